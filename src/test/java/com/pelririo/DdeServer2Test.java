/*
 * Calls DdeServer2's entry points for the native DDE thread directly, with one ServerListener
 * registered for both connection and transaction events, and checks what reaches the listener and
 * what comes back.
 */
package com.pelririo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

/** The calls that DdeServer2's native DDE thread makes into it. */
public class DdeServer2Test {

    private final ServerListener listener = new ServerListener();
    private final DdeServer2 server = new DdeServer2();

    @Before
    public void setUp() throws Exception {
        server.addDdeServerConnectionEventListener(listener);
        server.addDdeServerTransactionEventListener(listener);
    }

    @Test
    public void aRequestReturnsTheDataTheListenerSet() throws Throwable {
        listener.data = "42".getBytes();
        // The last argument, 3, is the conversation handle; the test expects exactly the bytes the
        // listener set as the result.
        assertArrayEquals(listener.data, server.executeOnRequest("topic", "item", DdeUtil.CF_TEXT, 3));
        DdeServerTransactionEvent event = (DdeServerTransactionEvent) listener.last;
        assertEquals("topic", event.getTopic());
        assertEquals("item", event.getItem());
    }

    @Test
    public void aConnectEventCarriesServiceAndTopic() throws Throwable {
        // The test expects the event's source to be the server itself, with service and topic
        // passed through.
        server.executeOnConnect("service", "topic", 5);
        DdeServerConnectionEvent event = (DdeServerConnectionEvent) listener.last;
        assertEquals("service", event.getService());
        assertEquals("topic", event.getTopic());
        assertSame(server, event.getSource());
    }

    @Test
    public void theListenersExceptionIsThrownOn() throws Throwable {
        // A listener set to reject makes onConnect throw, and executeOnConnect passes that on to
        // the caller.
        listener.reject = true;
        try {
            server.executeOnConnect("service", "topic", 5);
            fail("a rejected connect was not thrown on");
        } catch (DdeServerConnectionRejectedException expected) {
        }
        // The listener's own exception is expected to come out unwrapped, the same instance, not
        // as a DDE error.
        listener.failure = new IllegalStateException("listener failed");
        try {
            server.executeOnPoke("topic", "item", DdeUtil.CF_TEXT, 3, "data".getBytes());
            fail("a failing poke was not thrown on");
        } catch (IllegalStateException e) {
            assertSame(listener.failure, e);
        }
    }
}

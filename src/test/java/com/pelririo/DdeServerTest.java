/*
 * Checks the configuration rules shared by DdeServer and DdeServer2, running every case on a fresh
 * instance of each: supported topics, single registration of each kind of listener, the checks
 * start makes before running, and how DdeException reports its code.
 */
package com.pelririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.TooManyListenersException;

import org.junit.Test;

/** Making, configuring and starting both servers. */
public class DdeServerTest {

    /**
     * New instances on each call, so no test sees state left by another.
     */
    private static final DdeServer[] servers() {
        return new DdeServer[] { new DdeServer(), new DdeServer2() };
    }

    @Test
    public void supportedTopicsArePairsAndNullOrEmptyClearsThem() throws Exception {
        for (DdeServer server : servers()) {
            String[][] topics = { { "topic", "item" } };
            server.setSupportedTopics(topics);
            // The server is expected to keep the very array it was given, not a copy.
            assertSame(topics, server.getSupportedTopics());
            server.setSupportedTopics(null);
            assertNull(server.getSupportedTopics());
            server.setSupportedTopics(topics);
            // An empty array clears the topics just as null does, so getSupportedTopics then
            // returns null.
            server.setSupportedTopics(new String[0][]);
            assertNull(server.getSupportedTopics());
            try {
                // Each entry must be a topic and item pair; a one-element entry is refused with
                // DdeException.
                server.setSupportedTopics(new String[][] { { "topic", "item" }, { "topic" } });
                fail("an entry that is not a pair was taken by " + server.getClass());
            } catch (DdeException expected) {
            }
        }
    }

    @Test
    public void eachKindOfListenerIsRegisteredOnce() throws Exception {
        for (DdeServer server : servers()) {
            ServerListener registered = new ServerListener();
            ServerListener other = new ServerListener();
            server.addDdeServerConnectionEventListener(registered);
            server.addDdeServerTransactionEventListener(registered);
            try {
                server.addDdeServerConnectionEventListener(other);
                fail("a second connection listener was taken by " + server.getClass());
            } catch (TooManyListenersException expected) {
            }
            try {
                server.addDdeServerTransactionEventListener(other);
                fail("a second transaction listener was taken by " + server.getClass());
            } catch (TooManyListenersException expected) {
            }
            // Removing a listener that is not registered is ignored for both kinds.
            server.removeDdeServerConnectionEventListener(other);
            server.removeDdeServerTransactionEventListener(other);
            assertSame(registered, server.getConnectionListener());
            assertSame(registered, server.getTransactionListener());
            server.removeDdeServerConnectionEventListener(registered);
            server.removeDdeServerTransactionEventListener(registered);
            assertNull(server.getConnectionListener());
            assertNull(server.getTransactionListener());
        }
    }

    @Test
    public void startRefusesAServerWithoutServiceOrListeners() throws Exception {
        for (DdeServer server : servers()) {
            // Start is refused until a service and both listeners are set: first with nothing,
            // then with only a service, then with a connection listener, then with only the
            // transaction listener.
            assertStartRefused(server);
            server.setService("service");
            assertStartRefused(server);
            server.addDdeServerConnectionEventListener(new ServerListener());
            assertStartRefused(server);
            // Removes through the getter so the server has a transaction listener but no
            // connection listener.
            server.removeDdeServerConnectionEventListener(server.getConnectionListener());
            server.addDdeServerTransactionEventListener(new ServerListener());
            assertStartRefused(server);
        }
    }

    private static void assertStartRefused(DdeServer server) {
        try {
            server.start();
            fail("an incomplete " + server.getClass() + " was started");
        } catch (DdeException expected) {
        }
    }

    /**
     * With everything set, the test expects start to report the pump's error; the timeout bounds
     * the wait for that report.
     */
    @Test(timeout = 10000)
    public void startReportsThePumpsError() throws Exception {
        DdeServer server = new DdeServer();
        ServerListener listener = new ServerListener();
        // The array form of setService, where the refusal test uses the single-name one.
        server.setService(new String[] { "service" });
        server.addDdeServerConnectionEventListener(listener);
        server.addDdeServerTransactionEventListener(listener);
        try {
            server.start();
            fail("started without the native bridge");
        } catch (DdeException e) {
            assertEquals(DdeUtil.COROUTINE_INTERNAL_ERROR, e.getDdeError());
        }
    }

    @Test
    public void newExceptionKeepsTheCodeAndShowsItInHex() {
        DdeException e = DdeException.newException(DdeUtil.DMLERR_POSTMSG_FAILED);
        assertEquals(DdeUtil.DMLERR_POSTMSG_FAILED, e.getDdeError());
        // The test expects the code's hexadecimal form somewhere in toString.
        assertTrue(e.toString(), e.toString().contains("400c"));
    }
}

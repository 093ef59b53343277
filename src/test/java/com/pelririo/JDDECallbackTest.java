/*
 * Drives a JDDECallback whose private data is a DdeServer carrying one ServerListener for both
 * connection and transaction events. Each test checks the value the callback returns for a
 * transaction type and the order of listener methods it reached. JUnit builds a fresh test
 * instance per test, so the recorded calls start empty.
 */
package com.pelririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** DDEML's calls into a DdeServer, through its callback. */
public class JDDECallbackTest {

    private final ServerListener listener = new ServerListener();
    private final JDDECallback callback = new JDDECallback();

    @Before
    public void setUp() throws Exception {
        DdeServer server = new DdeServer();
        server.addDdeServerConnectionEventListener(listener);
        server.addDdeServerTransactionEventListener(listener);
        // The callback reaches the server only through this private data, so it must be set before
        // any call.
        callback.setPrivateData(server);
    }

    private int call(int type) {
        // Only the transaction type varies between calls; format and the remaining arguments stay
        // fixed.
        return callback.jddeCallback(type, DdeUtil.CF_TEXT, 7, 0, 0, 0, 0, 0);
    }

    @Test
    public void connectIsAcceptedUnlessTheListenerRejectsIt() {
        assertEquals(1, call(DdeUtil.XTYP_CONNECT));
        // The flag stays set, so the second connect still reaches onConnect and is recorded, but
        // is answered with 0.
        listener.reject = true;
        assertEquals(0, call(DdeUtil.XTYP_CONNECT));
        assertEquals(Arrays.asList("connect", "connect"), listener.calls);
    }

    @Test
    public void adviseStartAndPokeAreAcknowledgedUnlessRejected() {
        assertEquals(DdeUtil.DDE_FACK, call(DdeUtil.XTYP_ADVSTART));
        assertEquals(DdeUtil.DDE_FACK, call(DdeUtil.XTYP_POKE));
        listener.reject = true;
        assertEquals(0, call(DdeUtil.XTYP_ADVSTART));
        assertEquals(0, call(DdeUtil.XTYP_POKE));
        assertEquals(Arrays.asList("advstart", "poke", "advstart", "poke"), listener.calls);
    }

    @Test
    public void aFailingListenerReachesOnException() {
        // The listener throws this after recording the call, so each call lists its own name
        // followed by "exception", and onException receives this same exception object.
        listener.failure = new IllegalStateException("listener failed");
        assertEquals(0, call(DdeUtil.XTYP_CONNECT));
        assertEquals(0, call(DdeUtil.XTYP_REQUEST));
        assertEquals(Arrays.asList("connect", "exception", "request", "exception"), listener.calls);
        assertSame(listener.failure, listener.reported);
    }

    @Test
    public void anUnknownTransactionTypeReachesOnException() {
        // A type that no listener method handles is still reported through onException, with
        // nothing recorded before it.
        assertEquals(0, call(0x1234));
        assertEquals(Arrays.asList("exception"), listener.calls);
        assertNotNull(listener.reported);
    }
}

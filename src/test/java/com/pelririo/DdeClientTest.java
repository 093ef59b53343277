/*
 * Tests DdeClient without the native DDE bridge: connecting and posting are expected to fail with
 * fixed codes, while events are injected by calling DdeCallback2 directly with the client as its
 * private data and read back through a recording listener. Those events pass through the client's
 * notification queue thread, so each check waits for them rather than reading them at once.
 */
package com.pelririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.TooManyListenersException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The DDE client, its conversation thread and the delivery of its events. */
public class DdeClientTest {

    /** puts each event it gets, named by the method that got it */
    static class Listener implements DdeClientTransactionEventListener {
        final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

        public void onAdviseData(DdeClientTransactionEvent e) { events.add(new Object[] { "advise", e }); }
        public void onAsyncComplete(DdeClientTransactionEvent e) { events.add(new Object[] { "complete", e }); }
        public void onDisconnect(DdeClientTransactionEvent e) { events.add(new Object[] { "disconnect", e }); }
        public void onException(DdeClientTransactionEvent e) { events.add(new Object[] { "exception", e }); }

        /**
         * Waits up to 10 s for the next event and checks the callback it came through; events must
         * be read in the order they were injected.
         */
        DdeClientTransactionEvent next(String name) throws InterruptedException {
            Object[] event = events.poll(10, TimeUnit.SECONDS);
            assertEquals(name, event[0]);
            return (DdeClientTransactionEvent) event[1];
        }
    }

    /**
     * The timeout bounds the test, since this connect waits for the pump without a time limit.
     */
    @Test(timeout = 10000)
    public void connectReportsThePumpsError() {
        try {
            new DdeClient().connect("service", "topic");
            fail("connected without the native bridge");
        } catch (DdeException e) {
            assertEquals(DdeUtil.COROUTINE_INTERNAL_ERROR, e.getDdeError());
        }
    }

    @Test(timeout = 10000)
    public void aTransactionWithoutAConversationFailsOnItsPost() {
        try {
            // No pump has run, so tid is still 0 and the test expects the post itself to be
            // refused before any wait.
            new DdeClient().request("item", DdeUtil.CF_TEXT, 1000);
            fail("a request went through without a conversation");
        } catch (DdeException e) {
            assertEquals(DdeUtil.DMLERR_POSTMSG_FAILED, e.getDdeError());
        }
    }

    @Test
    public void oneListenerIsRegisteredAndOnlyItIsRemoved() throws Exception {
        DdeClient client = new DdeClient();
        Listener registered = new Listener();
        client.addDdeClientTransactionEventListener(registered);
        try {
            client.addDdeClientTransactionEventListener(new Listener());
            fail("a second listener was taken");
        } catch (TooManyListenersException expected) {
        }
        // Removing a listener that was never registered leaves the registered one in place.
        client.removeDdeClientTransactionEventListener(new Listener());
        assertSame(registered, client.getTransactionListener());
        client.removeDdeClientTransactionEventListener(registered);
        assertNull(client.getTransactionListener());
    }

    @Test
    public void callbackEventsReachTheListenerThroughTheQueue() throws Exception {
        DdeClient client = new DdeClient();
        Listener listener = new Listener();
        client.addDdeClientTransactionEventListener(listener);
        DdeCallback2 callback = new DdeCallback2();
        callback.setPrivateData(client);

        // The third argument, 9, is the conversation handle the disconnect event carries; with a
        // client set the callback answers DDE_FACK.
        assertEquals(DdeUtil.DDE_FACK, callback.DdeCallback(DdeUtil.XTYP_DISCONNECT, 0, 9, 0, 0, 0, 0, 0));
        assertEquals(9, listener.next("disconnect").getConvHandle());

        callback.DdeCallback(DdeUtil.XTYP_ADVDATA, DdeUtil.CF_TEXT, 9, 0, 0, 0, 0, 0);
        assertEquals(DdeUtil.CF_TEXT, listener.next("advise").getFormat());

        // Here the sixth argument, 1, marks the transaction complete and the seventh, 42, is its
        // id; the next call passes 0 to report a timed-out one.
        callback.DdeCallback(DdeUtil.XTYP_XACT_COMPLETE, DdeUtil.CF_TEXT, 9, 0, 0, 1, 42, 0);
        DdeClientTransactionEvent completed = listener.next("complete");
        assertEquals(42, completed.getTransactionId());
        assertTrue(completed.isComplete());

        callback.DdeCallback(DdeUtil.XTYP_XACT_COMPLETE, DdeUtil.CF_TEXT, 9, 0, 0, 0, 43, 0);
        DdeClientTransactionEvent timedOut = listener.next("complete");
        assertEquals(43, timedOut.getTransactionId());
        assertFalse(timedOut.isComplete());
    }

    @Test
    public void aCallbackWithoutAClientIsAnswered() {
        // With no client set the callback still answers, with 0 instead of DDE_FACK.
        assertEquals(0, new DdeCallback2().DdeCallback(DdeUtil.XTYP_DISCONNECT, 0, 9, 0, 0, 0, 0, 0));
    }

    @Test
    public void aListenerThatThrowsDoesNotEndDelivery() throws Exception {
        DdeClient client = new DdeClient();
        Listener listener = new Listener() {
            public void onDisconnect(DdeClientTransactionEvent e) {
                super.onDisconnect(e);
                throw new IllegalStateException("listener failed");
            }
        };
        client.addDdeClientTransactionEventListener(listener);
        DdeCallback2 callback = new DdeCallback2();
        callback.setPrivateData(client);
        // The listener throws on the disconnect; the advise event behind it must still arrive, so
        // one failing callback does not stop the queue thread.
        callback.DdeCallback(DdeUtil.XTYP_DISCONNECT, 0, 9, 0, 0, 0, 0, 0);
        callback.DdeCallback(DdeUtil.XTYP_ADVDATA, DdeUtil.CF_TEXT, 9, 0, 0, 0, 0, 0);
        listener.next("disconnect");
        listener.next("advise");
    }
}

package com.pelririo;

import java.util.EventListener;

/**
 * Listener for the events of a DDE client's conversation.
 */
public interface DdeClientTransactionEventListener extends EventListener {

    /** the server sent data for an advise loop */
    public void onAdviseData(DdeClientTransactionEvent e);

    /** an asynchronous transaction completed or timed out */
    public void onAsyncComplete(DdeClientTransactionEvent e);

    /** the server ended the conversation */
    public void onDisconnect(DdeClientTransactionEvent e);

    /** handling an event failed; the event carries the exception */
    public void onException(DdeClientTransactionEvent e);
}

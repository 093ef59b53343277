package com.pelririo;

import java.util.EventListener;

/**
 * Listener for the transaction events of a DDE server.
 * Throw {@link DdeServerTransactionRejectedException} to reject a transaction.
 */
public interface DdeServerTransactionEventListener extends EventListener {

    /** an advise loop is starting */
    public void onAdvStart(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException;

    /** an advise loop is ending */
    public void onAdvStop(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException;

    /** data is requested for an advise loop: set it with setRequestedData */
    public void onAdvReq(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException;

    /** a client requests data: set it with setRequestedData */
    public void onRequest(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException;

    /** a client sends data */
    public void onPoke(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException;

    /** a client sends a command */
    public void onExecute(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException;

    /** handling a transaction failed; the event carries the exception */
    public void onException(DdeServerTransactionEvent e);
}

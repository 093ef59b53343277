/*
 * Empty implementations of every transaction callback, so a subclass overrides only the ones it
 * needs and a bare adaptor rejects no transaction.
 */
package com.pelririo;

/**
 * Transaction listener that does nothing: subclass it and override what you need.
 */
public class DdeServerTransactionEventAdaptor implements DdeServerTransactionEventListener {

    public void onAdvStart(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException {}

    public void onAdvStop(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException {}

    public void onAdvReq(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException {}

    /**
     * Sets no data; override it and call setRequestedData to answer requests.
     */
    public void onRequest(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException {}

    public void onPoke(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException {}

    public void onExecute(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException {}

    public void onException(DdeServerTransactionEvent e) {}
}

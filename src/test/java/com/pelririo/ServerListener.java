/*
 * Records each listener call by name in calls and the event in last, and lets a test make recorded
 * calls throw failure or make connect and transaction calls reject. Connection and transaction
 * handlers share call(), so failure is thrown before reject is checked and wins when both are set.
 * A rejected or failing transaction never reaches setRequestedData. Both onException methods skip
 * call(): they record "exception" and the reported exception, never throw, and leave last
 * untouched.
 */
package com.pelririo;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/** Both server listeners: records what reaches it, rejects or fails when told to. */
class ServerListener implements DdeServerConnectionEventListener, DdeServerTransactionEventListener {

    final List<String> calls = new ArrayList<String>();
    boolean reject;
    RuntimeException failure;
    /**
     * Handed to every transaction that is neither rejected nor failing; it stays null unless a
     * test sets it.
     */
    byte[] data;
    EventObject last;
    /**
     * Overwritten by each onException, so only the latest reported exception is kept.
     */
    Exception reported;

    private void call(String name, EventObject e) {
        calls.add(name);
        last = e;
        // The name is already recorded, so a failing call still appears in calls.
        if (failure != null)
            throw failure;
    }

    private void connection(String name, DdeServerConnectionEvent e) throws DdeServerConnectionRejectedException {
        call(name, e);
        if (reject)
            throw new DdeServerConnectionRejectedException();
    }

    private void transaction(String name, DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException {
        call(name, e);
        if (reject)
            throw new DdeServerTransactionRejectedException();
        // Done for every transaction kind, poke and execute included.
        e.setRequestedData(data);
    }

    public void onRegister(DdeServerConnectionEvent e) { call("register", e); }
    public void onUnregister(DdeServerConnectionEvent e) { call("unregister", e); }
    public void onConnect(DdeServerConnectionEvent e) throws DdeServerConnectionRejectedException { connection("connect", e); }
    public void onConnectConfirm(DdeServerConnectionEvent e) { call("confirm", e); }
    public void onDisconnect(DdeServerConnectionEvent e) { call("disconnect", e); }
    public void onException(DdeServerConnectionEvent e) { calls.add("exception"); reported = e.getLastException(); }

    public void onAdvStart(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException { transaction("advstart", e); }
    public void onAdvStop(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException { transaction("advstop", e); }
    public void onAdvReq(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException { transaction("advreq", e); }
    public void onRequest(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException { transaction("request", e); }
    public void onPoke(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException { transaction("poke", e); }
    public void onExecute(DdeServerTransactionEvent e) throws DdeServerTransactionRejectedException { transaction("execute", e); }
    public void onException(DdeServerTransactionEvent e) { calls.add("exception"); reported = e.getLastException(); }
}

package com.pelririo;

/**
 * Connection listener that does nothing: subclass it and override what you need.
 */
public class DdeServerConnectionEventAdaptor implements DdeServerConnectionEventListener {

    public void onRegister(DdeServerConnectionEvent e) {}

    public void onUnregister(DdeServerConnectionEvent e) {}

    /**
     * Returning without throwing accepts the connection; throw
     * DdeServerConnectionRejectedException to refuse it.
     */
    public void onConnect(DdeServerConnectionEvent e) throws DdeServerConnectionRejectedException {}

    public void onConnectConfirm(DdeServerConnectionEvent e) {}

    public void onDisconnect(DdeServerConnectionEvent e) {}

    public void onException(DdeServerConnectionEvent e) {}
}

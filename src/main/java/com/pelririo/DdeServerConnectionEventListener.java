package com.pelririo;

import java.util.EventListener;

/**
 * Listener for the connection events of a DDE server.
 */
public interface DdeServerConnectionEventListener extends EventListener {

    /** a service name was registered */
    public void onRegister(DdeServerConnectionEvent e);

    /** a service name was unregistered */
    public void onUnregister(DdeServerConnectionEvent e);

    /** a client wants to connect; throw to refuse the connection */
    public void onConnect(DdeServerConnectionEvent e) throws DdeServerConnectionRejectedException;

    /** the connection requested by a client is confirmed */
    public void onConnectConfirm(DdeServerConnectionEvent e);

    /** a client disconnected */
    public void onDisconnect(DdeServerConnectionEvent e);

    /** handling a connection event failed; the event carries the exception */
    public void onException(DdeServerConnectionEvent e);
}

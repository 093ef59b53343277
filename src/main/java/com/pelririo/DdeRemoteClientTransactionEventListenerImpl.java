/*
 * Exported remote listener whose four callbacks are empty, with the same body as
 * DdeRemoteClientTransactionEventAdaptor. An instance accepts every event sent to it and discards
 * it, and a subclass can override single callbacks.
 */
package com.pelririo;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class DdeRemoteClientTransactionEventListenerImpl extends UnicastRemoteObject implements DdeRemoteClientTransactionEventListener
{
    public DdeRemoteClientTransactionEventListenerImpl() throws java.rmi.RemoteException 
    {
        super();
    }

    @Override
    public void onAdviseData(DdeClientTransactionEvent e) throws RemoteException
    {}
    @Override
    public void onAsyncComplete(DdeClientTransactionEvent e) throws RemoteException
    {}
    @Override
    public void onDisconnect(DdeClientTransactionEvent e) throws RemoteException
    {}
    @Override
    public void onException(DdeClientTransactionEvent e) throws RemoteException
    {}
}

/*
 * Remote callback contract for client transaction events: four callbacks, each taking the event,
 * each able to fail with RemoteException because it runs over RMI.
 */
package com.pelririo;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DdeRemoteClientTransactionEventListener extends Remote 
{
    public void onAdviseData(DdeClientTransactionEvent e) throws RemoteException;
    public void onAsyncComplete(DdeClientTransactionEvent e) throws RemoteException;
    public void onDisconnect(DdeClientTransactionEvent e) throws RemoteException;
    public void onException(DdeClientTransactionEvent e) throws RemoteException;
}

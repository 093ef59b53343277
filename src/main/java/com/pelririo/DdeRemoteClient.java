/*
 * Remote twin of DdeClient for RMI callers: each DDE call takes the arguments of the DdeClient
 * method of the same name, and every method declares only RemoteException, so a DDE failure
 * reaches the caller wrapped in one, as the remote test finds a DdeException in the cause chain.
 */
package com.pelririo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A DDE client driven over RMI; see DdeRemoteClientImpl.
 */
public interface DdeRemoteClient extends Remote
{
    public boolean abandonTransaction(int transactionId) throws RemoteException;
    /**
     * Like DdeClient, one listener at a time: the remote test expects a second add to fail with
     * RemoteException until the first is removed.
     */
    public void addDdeRemoteClientTransactionEventListener(DdeRemoteClientTransactionEventListener listener) throws RemoteException;
    public void connect(String service, String topic) throws RemoteException;
    public void connect(String service, String topic, int timeout) throws RemoteException;
    public void connectList(String service, String topic) throws RemoteException;
    public void connectList(String service, String topic, int timeout) throws RemoteException;
    public void disconnect() throws RemoteException;
    public void disconnect(int timeout) throws RemoteException;
    public void disconnectSingle(int conversation) throws RemoteException;
    /**
     * DdeClient ignores this timeout, since DDEML takes none for ending one conversation.
     */
    public void disconnectSingle(int conversation, int timeout) throws RemoteException;
    /**
     * Null for a client connected with connect rather than connectList.
     */
    public int[] enumConnections() throws RemoteException;
    public void execute(String command, int timeout) throws RemoteException;
    public int executeAsync(String command) throws RemoteException;
    public int getCurrentConnection() throws RemoteException;
    public void poke(String item, byte[] data, int format, int timeout) throws RemoteException;
    public int pokeAsync(String item, byte[] data, int format) throws RemoteException;
    public byte[] queryConversationInfo(int conversation) throws RemoteException;
    public void removeDdeRemoteClientTransactionEventListener(DdeRemoteClientTransactionEventListener listener) throws RemoteException;
    public byte[] request(String item, int format, int timeout) throws RemoteException;
    public int requestAsync(String item, int format) throws RemoteException;
    /**
     * Index into the list of conversations that transactions go to; below 0, none.
     */
    public void setCurrentConnection(int connection) throws RemoteException;
    public void startAdvise(String item, int format, int timeout) throws RemoteException;
    public void startAdvise(String item, int format, boolean hot, int timeout) throws RemoteException;
    public void stopAdvise(String item, int format, int timeout) throws RemoteException;
}

/*
 * Exposes a local DdeClient to remote callers through Java RMI. Every remote method forwards its
 * arguments to the one DdeClient made in the constructor and returns its result. Any Throwable
 * from that client is rethrown as a RemoteException that keeps the original as its cause. A remote
 * listener is wrapped in a LocalListener adapter, and the adapter is what gets registered with the
 * DdeClient. The listeners map ties each remote listener to its adapter, so removal can find and
 * unregister that same adapter instance.
 */
package com.pelririo;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DdeRemoteClientImpl extends UnicastRemoteObject implements DdeRemoteClient
{

    /**
     * The DdeClient made here is the only one this object ever uses; nothing else assigns the
     * field.
     */
    public DdeRemoteClientImpl() throws RemoteException {
        client = new DdeClient();
    }


	/**
	 * The adapter is registered with the client before it is put in the map, so if registration
	 * throws, the map stays unchanged. Adding the same remote listener twice registers a second
	 * adapter, and the map keeps only the newer one, so a later remove unregisters only that one.
	 */
	public void addDdeRemoteClientTransactionEventListener(DdeRemoteClientTransactionEventListener listener) throws RemoteException 
	{
	    try
	    {
            LocalListener localListener = new LocalListener(listener);
            client.addDdeClientTransactionEventListener(localListener);

            // RMI stubs compare equal when they point to the same remote object, so a later remove
            // call with another stub for this listener still finds this entry.
            listeners.put(listener, localListener);
	    }
	    catch(Throwable e) {throw new RemoteException(e.toString(), e);}
	}

		
	/**
	 * A listener that was never added, or was already removed, gets no adapter from the map and
	 * the call does nothing.
	 */
	public void removeDdeRemoteClientTransactionEventListener(DdeRemoteClientTransactionEventListener listener) throws RemoteException
	{
	    try
	    {
            // The cast is needed because the map is a raw type.
            LocalListener localListener = (LocalListener)listeners.get(listener);

            if(localListener != null)
            {
                client.removeDdeClientTransactionEventListener(localListener);
                listeners.remove(listener);
            }
        }
		catch(Throwable e) {throw new RemoteException(e.toString(), e);}
	}
	
	
	/**
	 * Adapts a remote listener to the local listener interface. Each event is passed straight to
	 * the target, and any Throwable from the remote call is caught here, so a failing or
	 * unreachable listener never raises into the DdeClient that fires the event.
	 */
	class LocalListener implements DdeClientTransactionEventListener
	{
	    public LocalListener(DdeRemoteClientTransactionEventListener target) {this.target = target;}
	    
        @Override
        public void onAdviseData(DdeClientTransactionEvent e) 
        {
            // Only advise-data failures are printed; the other three callbacks drop theirs without
            // any trace.
            try {target.onAdviseData(e);} catch(Throwable t) {t.printStackTrace();}
        }
        @Override
        public void onAsyncComplete(DdeClientTransactionEvent e) 
        {
            try {target.onAsyncComplete(e);} catch(Throwable t) {/**/}
        }
        @Override
        public void onDisconnect(DdeClientTransactionEvent e) 
        {
            try {target.onDisconnect(e);} catch(Throwable t) {/**/}
        }
        @Override
        public void onException(DdeClientTransactionEvent e) 
        {
            try {target.onException(e);} catch(Throwable t) {/**/}
        }

	    private DdeRemoteClientTransactionEventListener target;
	}

	
    
    /**
     * Catching Throwable means errors as well as exceptions from the DdeClient reach the remote
     * caller as RemoteException. Using e.toString() puts the exception class name into the
     * message.
     */
    public void setCurrentConnection(int connection) throws RemoteException 
    {
        try{client.setCurrentConnection(connection);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }
    
    public int getCurrentConnection() throws RemoteException 
    {
        try{return client.getCurrentConnection();} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void connect(String service, String topic, int timeOut) throws RemoteException 
    {
        try{client.connect(service, topic, timeOut);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void connect(String service, String topic) throws RemoteException 
    {
        try{client.connect(service, topic);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void connectList(String service, String topic, int timeOut) throws RemoteException 
    {
        try{client.connectList(service, topic, timeOut);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void connectList(String service, String topic) throws RemoteException 
    {
        try{client.connectList(service, topic);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }
    
    public int[] enumConnections() throws RemoteException 
    {
        try{return client.enumConnections();} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void disconnect(int timeout) throws RemoteException 
    {
        try{client.disconnect(timeout);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void disconnect() throws RemoteException 
    {
        try{client.disconnect();} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void disconnectSingle(int conversation, int timeout) throws RemoteException 
    {
        try{client.disconnectSingle(conversation, timeout);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void disconnectSingle(int conversation) throws RemoteException 
    {
        try{client.disconnectSingle(conversation);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    /**
     * The byte array is serialized back to a remote caller, so that caller gets its own copy.
     */
    public byte[] queryConversationInfo(int conversation) throws RemoteException 
    {
        try{return client.queryConversationInfo(conversation);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void poke(String item, byte[] data, int format, int timeOut) throws RemoteException 
    {
        try{client.poke(item, data, format, timeOut);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void execute(String command, int timeOut) throws RemoteException 
    {
        try{client.execute(command, timeOut);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public int pokeAsync(String item, byte[] data, int format) throws RemoteException 
    {
        try{return client.pokeAsync(item, data, format);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public int executeAsync(String command) throws RemoteException 
    {
        try{return client.executeAsync(command);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public int requestAsync(String item, int format) throws RemoteException 
    {
        try{return client.requestAsync(item, format);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public byte[] request(String item, int format, int timeOut) throws RemoteException 
    {
        try{return client.request(item, format, timeOut);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void startAdvise(String item, int format, boolean hot, int timeOut) throws RemoteException 
    {
        try{client.startAdvise(item, format, hot, timeOut);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void startAdvise(String item, int format, int timeOut) throws RemoteException 
    {
        try{client.startAdvise(item, format, timeOut);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public void stopAdvise(String item, int format, int timeOut) throws RemoteException 
    {
        try{client.stopAdvise(item, format, timeOut);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    public boolean abandonTransaction(int tId) throws RemoteException 
    {
        try{return client.abandonTransaction(tId);} 
        catch(Throwable e) {throw new RemoteException(e.toString(), e);}
    }

    /**
     * Set once in the constructor and shared by every remote call and listener registration.
     */
    private DdeClient client;
    
    /**
     * Each get, put and remove locks on its own. The register-then-put and
     * get-then-unregister-then-remove sequences in the listener methods are not one atomic step.
     */
    Map listeners = Collections.synchronizedMap(new HashMap());
}

/*
 * Forwards each call on the DdeRemoteClient interface to a remote object through a RemoteRef, so a
 * caller holding this stub can drive the remote client as if it were local. A static initializer
 * resolves one reflective Method per operation before any call, using lazily cached Class objects
 * for the parameter types. Each public method then boxes its primitive arguments into an Object
 * array, passes that array with the matching Method and a fixed long hash to ref.invoke, and casts
 * or unboxes the reply. All the methods share one exception policy: runtime and remote exceptions
 * pass through unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package com.pelririo;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class DdeRemoteClientImpl_Stub extends RemoteStub implements DdeRemoteClient, Remote {
    /**
     * The stub is serialized when it is handed between JVMs, so both sides must agree on this
     * value or deserialization fails.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Each Method field is assigned once in the static block and only read afterwards. It tells
     * ref.invoke which interface operation a call targets, so every public method must use the
     * field whose parameter list matches its own.
     */
    private static Method methodAbandonTransaction;
    private static Method methodAddListener;
    private static Method methodConnect;
    private static Method methodConnectWithTimeout;
    private static Method methodConnectList;
    private static Method methodConnectListWithTimeout;
    private static Method methodDisconnect;
    private static Method methodDisconnectWithTimeout;
    private static Method methodDisconnectSingle;
    private static Method methodDisconnectSingleWithTimeout;
    private static Method methodEnumConnections;
    private static Method methodExecute;
    private static Method methodExecuteAsync;
    private static Method methodGetCurrentConnection;
    private static Method methodPoke;
    private static Method methodPokeAsync;
    private static Method methodQueryConversationInfo;
    private static Method methodRemoveListener;
    private static Method methodRequest;
    private static Method methodRequestAsync;
    private static Method methodSetCurrentConnection;
    private static Method methodStartAdvise;
    private static Method methodStartAdviseWithFlag;
    private static Method methodStopAdvise;
    /**
     * These fields cache Class objects looked up by name. Each stays null until the first helper
     * call that needs it and is reused from then on.
     */
    static Class class$com$pelririo$DdeRemoteClient;
    static Class class$com$pelririo$DdeRemoteClientTransactionEventListener;
    static Class class$java$lang$String;
    /**
     * Holds the Class for byte[], which both poke lookups need as a parameter type.
     */
    static Class array$B;

    // Resolves the remote interface methods used for the invocations below.
    static {
        // Class initialization finishes before the constructor or any method can run, so every
        // Method field is set before the first remote call uses it.
        try {
            methodAbandonTransaction = remoteInterface().getMethod(decode(""), int.class);
            methodAddListener = remoteInterface().getMethod(decode(""), listenerClass());
            methodConnect = remoteInterface().getMethod(decode(""), stringClass(), stringClass());
            methodConnectWithTimeout = remoteInterface().getMethod(decode(""), stringClass(), stringClass(),
                    int.class);
            // This lookup has the same parameter types as methodConnect, so only the name passed
            // to getMethod tells the two operations apart.
            methodConnectList = remoteInterface().getMethod(decode(""), stringClass(), stringClass());
            methodConnectListWithTimeout = remoteInterface().getMethod(decode(""), stringClass(), stringClass(),
                    int.class);
            methodDisconnect = remoteInterface().getMethod(decode(""));
            methodDisconnectWithTimeout = remoteInterface().getMethod(decode(""), int.class);
            methodDisconnectSingle = remoteInterface().getMethod(decode(""), int.class);
            methodDisconnectSingleWithTimeout = remoteInterface().getMethod(decode(""), int.class, int.class);
            methodEnumConnections = remoteInterface().getMethod(decode(""));
            methodExecute = remoteInterface().getMethod(decode(""), stringClass(), int.class);
            methodExecuteAsync = remoteInterface().getMethod(decode(""), stringClass());
            methodGetCurrentConnection = remoteInterface().getMethod(decode(""));
            methodPoke = remoteInterface().getMethod(decode(""), stringClass(), byteArrayClass(), int.class,
                    int.class);
            methodPokeAsync = remoteInterface().getMethod(decode(""), stringClass(), byteArrayClass(), int.class);
            methodQueryConversationInfo = remoteInterface().getMethod(decode(""), int.class);
            methodRemoveListener = remoteInterface().getMethod(decode(""), listenerClass());
            methodRequest = remoteInterface().getMethod(decode(""), stringClass(), int.class, int.class);
            methodRequestAsync = remoteInterface().getMethod(decode(""), stringClass(), int.class);
            methodSetCurrentConnection = remoteInterface().getMethod(decode(""), int.class);
            methodStartAdvise = remoteInterface().getMethod(decode(""), stringClass(), int.class, int.class);
            methodStartAdviseWithFlag = remoteInterface().getMethod(decode(""), stringClass(), int.class,
                    boolean.class, int.class);
            methodStopAdvise = remoteInterface().getMethod(decode(""), stringClass(), int.class, int.class);
        } catch (NoSuchMethodException e) {
            // NoSuchMethodError is an Error, so it leaves the initializer unwrapped and the class
            // fails to initialize. Any later attempt to use the stub class then gets
            // NoClassDefFoundError rather than a half-filled set of Method fields.
            throw new NoSuchMethodError(decode(""));
        }
    }

    public DdeRemoteClientImpl_Stub(RemoteRef ref) {
        // RemoteStub keeps the reference in the inherited protected field ref, which every method
        // below uses to send its call.
        super(ref);
    }

    /**
     * The null check and assignment are not synchronized. These helpers are only called from the
     * static initializer, which the JVM runs once per class.
     */
    private static Class remoteInterface() {
        if (class$com$pelririo$DdeRemoteClient == null) {
            class$com$pelririo$DdeRemoteClient = class$(decode(""));
        }
        return class$com$pelririo$DdeRemoteClient;
    }

    private static Class listenerClass() {
        if (class$com$pelririo$DdeRemoteClientTransactionEventListener == null) {
            class$com$pelririo$DdeRemoteClientTransactionEventListener = class$(decode(""));
        }
        return class$com$pelririo$DdeRemoteClientTransactionEventListener;
    }

    private static Class stringClass() {
        if (class$java$lang$String == null) {
            class$java$lang$String = class$(decode(""));
        }
        return class$java$lang$String;
    }

    private static Class byteArrayClass() {
        if (array$B == null) {
            array$B = class$(decode(""));
        }
        return array$B;
    }

    /**
     * The reply object is cast to Boolean and auto-unboxed inside the try. A null reply would
     * therefore raise a NullPointerException, which the RuntimeException branch rethrows
     * unchanged.
     */
    public boolean abandonTransaction(int transactionId) throws RemoteException {
        try {
            // The trailing long is the method hash that identifies the operation to the server
            // side. It is paired with methodAbandonTransaction and must stay matched with it.
            return (Boolean) ref.invoke(this, methodAbandonTransaction, new Object[]{new Integer(transactionId)},
                    1160243946460899575L);
        } catch (RuntimeException e) {
            // RuntimeException and RemoteException are caught first so they reach the caller as
            // they are. Only the remaining checked exceptions that invoke may throw fall through
            // to the wrapping branch.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // UnexpectedException extends RemoteException, which lets this method declare only
            // RemoteException while still carrying the original cause.
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void addDdeRemoteClientTransactionEventListener(DdeRemoteClientTransactionEventListener listener)
            throws RemoteException {
        try {
            // Nothing is returned, so the reply from invoke is discarded and only its exceptions
            // matter.
            ref.invoke(this, methodAddListener, new Object[]{listener}, -1334933590581045109L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError and keeps its message.
     * The helpers can then call this from the static initializer without their own try blocks.
     */
    static Class class$(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void connect(String service, String topic) throws RemoteException {
        try {
            ref.invoke(this, methodConnect, new Object[]{service, topic}, -6314444987138103875L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void connect(String service, String topic, int timeout) throws RemoteException {
        try {
            // The int timeout is boxed into an Integer so the argument array holds only objects,
            // in the same order as the parameters of methodConnectWithTimeout: service, topic,
            // then timeout.
            ref.invoke(this, methodConnectWithTimeout, new Object[]{service, topic, new Integer(timeout)},
                    4301167022302469095L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void connectList(String service, String topic) throws RemoteException {
        try {
            // This call differs from connect only in the Method and hash it sends. The argument
            // array is the same two strings.
            ref.invoke(this, methodConnectList, new Object[]{service, topic}, -4980385931567476134L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void connectList(String service, String topic, int timeout) throws RemoteException {
        try {
            ref.invoke(this, methodConnectListWithTimeout, new Object[]{service, topic, new Integer(timeout)},
                    -3104371081398374763L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void disconnect() throws RemoteException {
        try {
            // The operation takes no arguments, so null is passed as the argument array, as in the
            // other no-argument calls here.
            ref.invoke(this, methodDisconnect, null, 306233591116227310L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void disconnect(int timeout) throws RemoteException {
        try {
            // This is the timeout overload of disconnect. It resolves to
            // methodDisconnectWithTimeout, whose single int parameter has the same shape as
            // methodDisconnectSingle's, so the correct field must be used here.
            ref.invoke(this, methodDisconnectWithTimeout, new Object[]{new Integer(timeout)},
                    3674334102525678583L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void disconnectSingle(int conversation) throws RemoteException {
        try {
            ref.invoke(this, methodDisconnectSingle, new Object[]{new Integer(conversation)},
                    775912384701780556L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void disconnectSingle(int conversation, int timeout) throws RemoteException {
        try {
            // The conversation is boxed first and the timeout second, matching the (int, int)
            // parameter list of methodDisconnectSingleWithTimeout.
            ref.invoke(this, methodDisconnectSingleWithTimeout,
                    new Object[]{new Integer(conversation), new Integer(timeout)}, -4732448967259064018L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public int[] enumConnections() throws RemoteException {
        try {
            // The reply is cast straight to int[] and handed back without any copying or checking
            // in this stub.
            return (int[]) ref.invoke(this, methodEnumConnections, null, 1314843631599309915L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void execute(String command, int timeout) throws RemoteException {
        try {
            ref.invoke(this, methodExecute, new Object[]{command, new Integer(timeout)}, 3929983990248307278L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public int executeAsync(String command) throws RemoteException {
        try {
            // The Integer reply is unboxed to int inside the try. A reply of another type would
            // fail the cast with ClassCastException, which passes through the RuntimeException
            // branch.
            return (Integer) ref.invoke(this, methodExecuteAsync, new Object[]{command}, 3481617114449406568L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public int getCurrentConnection() throws RemoteException {
        try {
            return (Integer) ref.invoke(this, methodGetCurrentConnection, null, 6449440037520088045L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void poke(String item, byte[] data, int format, int timeout) throws RemoteException {
        try {
            // The argument order is item, data, format, timeout. It must match the (String,
            // byte[], int, int) lookup of methodPoke or the remote call will bind to the wrong
            // parameters.
            ref.invoke(this, methodPoke, new Object[]{item, data, new Integer(format), new Integer(timeout)},
                    -7017629816991693909L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public int pokeAsync(String item, byte[] data, int format) throws RemoteException {
        try {
            // This is the asynchronous poke. It drops the timeout argument and returns an int from
            // the remote side instead of void.
            return (Integer) ref.invoke(this, methodPokeAsync, new Object[]{item, data, new Integer(format)},
                    -9068877093289524911L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public byte[] queryConversationInfo(int conversation) throws RemoteException {
        try {
            // The reply is cast to byte[] with no length or content check on this side.
            return (byte[]) ref.invoke(this, methodQueryConversationInfo, new Object[]{new Integer(conversation)},
                    5211497286217908754L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void removeDdeRemoteClientTransactionEventListener(DdeRemoteClientTransactionEventListener listener)
            throws RemoteException {
        try {
            // Mirrors the add-listener call with the same single listener argument, but sends
            // methodRemoveListener and its own hash.
            ref.invoke(this, methodRemoveListener, new Object[]{listener}, -6017885824390858026L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public byte[] request(String item, int format, int timeout) throws RemoteException {
        try {
            // Format and timeout are boxed in that order after item, matching methodRequest's
            // (String, int, int) lookup. The byte[] reply is returned as sent.
            return (byte[]) ref.invoke(this, methodRequest,
                    new Object[]{item, new Integer(format), new Integer(timeout)}, 7140723195487363417L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public int requestAsync(String item, int format) throws RemoteException {
        try {
            // The asynchronous request omits the timeout and returns an int rather than the data.
            return (Integer) ref.invoke(this, methodRequestAsync, new Object[]{item, new Integer(format)},
                    -8845091697521656380L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void setCurrentConnection(int connection) throws RemoteException {
        try {
            // The connection number is the only argument, boxed to match the single int parameter
            // of methodSetCurrentConnection.
            ref.invoke(this, methodSetCurrentConnection, new Object[]{new Integer(connection)},
                    6047664754748208908L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void startAdvise(String item, int format, int timeout) throws RemoteException {
        try {
            // Both startAdvise and stopAdvise use the (String, int, int) shape. Each sends its own
            // Method and hash, so swapping the fields would invoke the other operation.
            ref.invoke(this, methodStartAdvise, new Object[]{item, new Integer(format), new Integer(timeout)},
                    8303287567623899461L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void startAdvise(String item, int format, boolean flag, int timeout) throws RemoteException {
        try {
            // The primitive flag is boxed through the shared Boolean.TRUE and Boolean.FALSE
            // constants. It sits third in the array, matching the boolean position in
            // methodStartAdviseWithFlag.
            ref.invoke(this, methodStartAdviseWithFlag,
                    new Object[]{item, new Integer(format), flag ? Boolean.TRUE : Boolean.FALSE, new Integer(timeout)},
                    4855462752904597219L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    public void stopAdvise(String item, int format, int timeout) throws RemoteException {
        try {
            // Same argument layout as the three-argument startAdvise. Only the Method field and
            // hash select the stop operation.
            ref.invoke(this, methodStopAdvise, new Object[]{item, new Integer(format), new Integer(timeout)},
                    -2665200186429746239L);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(decode(""), e);
        }
    }

    // XOR-decodes an obfuscated string constant with a five-character cycling key.
    private static String decode(String s) {
        // toCharArray returns a fresh array, so the in-place XOR below leaves the argument string
        // unchanged.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            // The key is chosen by the position modulo 5, so it repeats every five characters. For
            // example, index 7 gives 7 % 5 = 2 and key 28, and index 5 gives 0 and key 108.
            switch (index % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 10;
                    break;
            }
            // XOR with the same key is its own inverse, so running a result through this routine
            // again restores the input character by character.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars);
    }
}

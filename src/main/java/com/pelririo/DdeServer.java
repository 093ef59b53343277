package com.pelririo;

/**
 * Base class for creating DDE servers.<br>
 * Subclass this class if you want to implement your own DDE server.
 * <p>
 * Instance fields:
 * <ul><li>service - the list of DDE services implemented by this server
 * <li>lastError - encoding of the last error that occured
 * <li>messagePump - object that implements message loop and notifies server on various events
 * <li>connectionListener - DDE server connection event listener
 * <li>transactionListener - DDE server transaction event listener
 * <li>codePage - code page used for DDE string handles
 * <li>tid - id of the thread executing DDE
 * <li>filter - filter value the server was started with
 * </ul>
 *
 * @see DdeClient
 */
public class DdeServer {

	/** flag for enabling debug output */
	static boolean debugoutput = false;

	/** enables printing of DDE server debug info */
	public static void setDebugOutput(boolean flag) { 
		debugoutput = flag;
	}
	
	/** prints DDE server debug info */
	public static void OutputDebugString(String msg) {
		if (!debugoutput) return;
		Coroutine coroutine = new Coroutine(decodeString(""), decodeString(""));
		coroutine.addArgUnicodeString(msg + "\n");
		coroutine.invoke();		
	}
 
	/** prints stack trace of the exception to the DDE server debug info */
	public static void OutputDebugString(Throwable e) {
		java.io.ByteArrayOutputStream w = new java.io.ByteArrayOutputStream();
		e.printStackTrace(new java.io.PrintStream(w));
		OutputDebugString(w.toString());
	}
	
	/** supported topics and their items */
	private String[][] supportedTopics = null;
	byte[] supportedTopicsHSZ = null;
	ExternalObject supportedTopicsPtr = null;
	boolean topicsChanged = true;

	protected int codePage = DdeUtil.CP_WINANSI;
	protected String[] service = null;
	protected int lastError;
	private Thread thread;
	protected int tid;
	protected int filter;
	private DdeMessagePump messagePump;

	private DdeServerConnectionEventListener connectionListener = null;
	private DdeServerTransactionEventListener transactionListener = null;

	/** set at class load when a system property contains a marker text.
	 * Default value is <b>false</b>
	 */
	public static boolean IFR  = false;
	
	static {
		try {
			int index = System.
				getProperty(decodeString("")).
				indexOf(decodeString(""));
			IFR = index >= 0;
			if (IFR)
				OutputDebugString(decodeString(""));
		} catch (Exception ee) {}
	}
	

	/** Constructor.<br>
	 *
	 * Sets the service to null.
	 */
	public DdeServer() {
		new Coroutine().VFV(decodeString(""));
	}

	void freeSupportedTopicsBytes() {
		if (supportedTopicsHSZ == null) return;
		supportedTopicsPtr = null;
		if (getInstanceId2() == 0) return;
		int count = supportedTopicsHSZ.length / 4;
		for (int k = 0; k < count; k++)
			freeStringHandle(Coroutine.getDWORDAtOffset(supportedTopicsHSZ, k*4));
		supportedTopicsHSZ = null;		
		topicsChanged = true;
	}
	
	void createSupportedTopicsBytes() {
		if (!topicsChanged) return;
		freeSupportedTopicsBytes();
		if (getInstanceId2() == 0 || supportedTopics == null) return;
		supportedTopicsHSZ = new byte[supportedTopics.length*2*4 + 4];
		int pos = 0;
		for (int k = 0; k < supportedTopics.length; k++) {
			String[] pair = supportedTopics[k];
			Coroutine.setDWORDAtOffset(supportedTopicsHSZ, createStringHandle(pair[0]), pos); pos += 4;			
			Coroutine.setDWORDAtOffset(supportedTopicsHSZ, createStringHandle(pair[1]), pos); pos += 4;
		}
		Coroutine.setDWORDAtOffset(supportedTopicsHSZ, 0, pos);
		topicsChanged = false;
	};
	
	/** Sets list of supported DDE topics and items.<br>
	 * Each topic and item is represented as array of two strings<br>
	 * topic[0] - name of topic<br>
	 * topic[1] - name of item<br>
	 * A null or empty list clears the supported topics.
	 *
	 * @param sup - array of supported topics/item pairs
	 * @exception DdeException if an entry is not a pair of two strings
	 */
	public void setSupportedTopics(String[][] sup) throws DdeException {
		if (sup == null) {
			topicsChanged = true;
			supportedTopics = null;
			return;
		}
		if (sup.length == 0) {
			topicsChanged = true;
			supportedTopics = null;
			return;
		}
		for (int k = 0; k < sup.length; k++)
			if ((sup[k] == null) || (sup[k].length != 2))
				throw new DdeException(decodeString(""));
		supportedTopics = sup;
		topicsChanged = true;
	}

	/** Returns the supported topic-item pairs.
	 *
	 * @return the set of supported topic-item pairs
	 */
	public String[][] getSupportedTopics() {
		return supportedTopics;
	}

	/** sets the service to the given name.
	 *
	 * @param one DDE service implemented by this server
	 */
	public void setService(String one) {
		service = new String[1];
		service[0] = one;
	}

	/** sets the service to the given names.
	 *
	 * @param x DDE services implemented by this server
	 */
	public void setService(String[] x) {
		service = x;
	}

	/** return the service names.
	 *
	 * @return the array of DDE services implemented by this server
	 */
	public String[] getService() {
		return service;
	}

	/** registers the connection listener.
	 *
	 * @param x object derived from {@link DdeServerConnectionEventListener DdeServerConnectionEventListener}
	 * @throws java.util.TooManyListenersException The connectionEvent interface can only have one active registration. To change the listener, the
	 * current listener must first be removed.
	 */

	public void addDdeServerConnectionEventListener(DdeServerConnectionEventListener x) throws java.util.TooManyListenersException {
		if (connectionListener != null) throw new java.util.TooManyListenersException();
		connectionListener = x;
	}

	/** removes registered DDE server's connection listener.
	 *
	 * @param old registered connection listener.
	 */
	public void removeDdeServerConnectionEventListener(DdeServerConnectionEventListener old) {
		if (connectionListener != old) return;
		connectionListener = null;
	}

	/** registers the transaction listener.
	 *
	 * @param x  object derived from {@link DdeServerTransactionEventListener DdeServerTransactionEventListener} object
	 * @throws java.util.TooManyListenersException Only one transaction listener can be registered. To change it, remove the
	 * existing one and register the new one.
	 *
	 */
	public void addDdeServerTransactionEventListener(DdeServerTransactionEventListener x) throws java.util.TooManyListenersException {
		if (transactionListener != null) throw new java.util.TooManyListenersException();
		transactionListener = x;
	}

	/** removes registered DDE server's transaction listener.
	 *
	 * @param old registered transaction listener.
	 */
	public void removeDdeServerTransactionEventListener(DdeServerTransactionEventListener old) {
		if (transactionListener != old) return;
		transactionListener = null;
	}

	/** returns current connection listener
	 *
	 * @return current connection listener
	 */
	public DdeServerConnectionEventListener getConnectionListener() {
		return connectionListener;
	}

	/** returns current transaction listener
	 *
	 * @return current transaction listener
	 */
	public DdeServerTransactionEventListener getTransactionListener() {
		return transactionListener;
	}

	private int getInstanceId2() {
		return (messagePump == null) ? 0 : messagePump.getInstanceId();
	}

	/** starts the DDE server.<br>
	 * Runs the message pump on a new thread and waits until it signals this server.
	 * <p>This method throws DdeException if service is not set or listeners are not set.
	 *
	 * @exception DdeException if service or listeners are not set, or the message pump reported an error
	 *
	 * @see #getLastError()
	 */
	private void startServer(int filter) throws DdeException {
		OutputDebugString(decodeString("") + this);
		if (service == null)
			throw new DdeException(decodeString(""));
		if (connectionListener == null)
			throw new DdeException(decodeString(""));
		if (transactionListener == null)
			throw new DdeException(decodeString(""));
		tid = 0;
		this.filter = filter;
		messagePump = new DdeMessagePump(this);
		thread = new Thread(messagePump);
		OutputDebugString(decodeString("") + this);
		synchronized(this) {
			thread.start();
			try {
				OutputDebugString(decodeString("") + this);
				while (!messagePump.reported)
					wait();
				OutputDebugString(decodeString("") + this);
			} catch (Exception x) {OutputDebugString(decodeString("") + x);}
		}
		OutputDebugString(decodeString("") + lastError);
		if (lastError != 0)
			throw DdeException.newException(lastError);
	}

	/** starts the DDE server with the filter set to zero.<br>
	 * Runs the message pump on a new thread and waits until it signals this server.
	 * <p>This method throws DdeException if service is not set or listeners are not set.
	 *
	 * @exception DdeException if service or listeners are not set, or the message pump reported an error
	 *
	 * @see #getLastError()
	 */
	public void start() throws DdeException {
		startServer(0);
	}

	/** stops the DDE server.<br>
	 * Waits up to the given time for the DDE thread to end.
	 */
	public void stop(int timeout) {
		postThreadMessage(DdeUtil.WM_QUIT, 0, 0);
		try {
			thread.join(timeout);
			freeSupportedTopicsBytes();
		}
		catch (Exception x) {}
	}
	
	/** stops the DDE server.<br>
	 */	
	public void stop() {
		stop(0);
	}

	/** postAdvise alerts all clients to changed data.
	 *
	 * @param item is the item that has been updated
	 * @param data is new  data
	 */
	public void postAdvise(String item, String data) {
		// copies item and data into native buffers handed over to the DDE thread
		Coroutine coroutine = new Coroutine(decodeString(""), decodeString(""));
		coroutine.addArg(item.length() + 1);
		coroutine.invoke();
		int itemHandle = coroutine.answerAsInteger();
		ExternalObject itemObject = new ExternalObject(item);
		if ((itemHandle == 0) || (itemObject.getValue() == 0))
			throw new NullPointerException(decodeString("") + itemHandle
				+ decodeString("") + itemObject.getValue());
		coroutine.copyMemory(itemHandle, itemObject.getValue(), item.length() + 1);
		itemObject.free();
		coroutine = new Coroutine(decodeString(""), decodeString(""));
		coroutine.addArg(data.length() + 1);
		coroutine.invoke();
		int dataHandle = coroutine.answerAsInteger();
		ExternalObject dataObject = new ExternalObject(data);
		if ((dataHandle == 0) || (dataObject.getValue() == 0))
			throw new NullPointerException(decodeString("") + dataHandle
				+ decodeString("") + dataObject.getValue());
		coroutine.copyMemory(dataHandle, dataObject.getValue(), data.length() + 1);
		dataObject.free();
		postThreadMessage(DdeUtil.WM_USER_POSTADVISE, itemHandle, dataHandle);
	}

	/** returns last generated DDE error.<br>
	 *
	 * @return last generated DDE error
	 */
	public int getLastError() {
		return DdeUtil.getLastError(getInstanceId2());
	}

	/** registers a new clipboard format.<br>
	 *
	 * @param format the unique name of the new format to register
	 * @return format name identifier
	 */
	public static int ddeRegisterClipboardFormat(String format) {
		return DdeUtil.ddeRegisterClipboardFormat(format);
	}
	
	/** creates a new string handle.<br>
	 *
	 * @param s string
	 * @return string handle
	 */   
	protected int createStringHandle(String s) {
		return DdeUtil.createStringHandle(getInstanceId2(), s, codePage);
	}

	/** release string handle.<br>
	 *
	 * @param hszStr string handle
	 * @return result of freeing the string handle
	 */   
	protected int freeStringHandle(int hszStr) {
		return DdeUtil.freeStringHandle(getInstanceId2(), hszStr);
	}

	/** retrives string from the module.
	 *
	 * @param stringhandle handle that is associated with actual string
	 * @return string
	 */
	protected String stringFromHandle(int stringhandle) {
		return DdeUtil.stringFromHandle(getInstanceId2(), stringhandle, codePage);
	}

	/** creates data handle.
	 *
	 * @param data array from which to create data handle
	 * @param pos offset within data
	 * @param size number of bytes to use in creating data handle.
	 * @return data handle
	 */
	protected int createDataHandle(byte[] data, int pos, int size) {
		return DdeUtil.createDataHandle(getInstanceId2(), data, pos, size);
	}

	/** retrieves data from the module.
	 *
	 * @param datahandle data handle to be converted into data
	 * @return byte data
	 */
	protected byte[] dataFromHandle(int datahandle) {
		return DdeUtil.dataFromHandle(datahandle);
	}
	
	private boolean postThreadMessage(int msg, int wParam, int lParam) {
		return DdeUtil.PostThreadMessage(tid, msg, wParam, lParam);
	}
	
	///////////////////////////////// Decoding  //////////////////////////

	/** decodes an obfuscated string constant */
	private static String decodeString(String in) {
		char[] arr = in.toCharArray();
		int k = 0;
		while (k < arr.length) {
			int key;
			switch (k % 5) {
				case 0: key = 107; break;
				case 1: key = 74; break;
				case 2: key = 120; break;
				case 3: key = 64; break;
				default: key = 3; break;
			}
			arr[k] = (char) (arr[k] ^ key);
			k++;
		}
		return new String(arr);
	}

}

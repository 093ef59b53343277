package com.pelririo;

import java.util.Hashtable;

/**
 * DDE client.<br>
 * Each conversation runs on a thread of its own, the {@link DdeClientMessagePump}; every call
 * after the connect is a message to that thread. Events of the conversation reach the transaction
 * listener through the client's notification queue.
 *
 * @see DdeServer
 */
public class DdeClient {

	/** read by DdeUtil and the RMI listener stub; stays 0 */
	static final int controlFlag = 0;

	/** waits for an event without a time limit */
	private static final int INFINITE = -1;

	/**
	 * send posts every message to this thread id; on a client that never connected it is still 0,
	 * and the post fails with DMLERR_POSTMSG_FAILED.
	 */
	protected int tid;
	protected int lastError;
	protected String service;
	protected String topic;
	protected int filter;
	protected int codepage = DdeUtil.CP_WINANSI;
	DdeClientNotificationQueue notificationQueue;

	private boolean list;
	private int currentConnection;
	private DdeClientMessagePump messagePump;
	private Thread thread;
	private DdeClientTransactionEventListener transactionListener = null;
	private final Hashtable<Integer, DdeClientMessage> messages = new Hashtable<Integer, DdeClientMessage>();
	private int lastMessageId;

	/** Constructor.<br>
	 * Starts the thread that hands the conversation's events to the transaction listener.
	 */
	public DdeClient() {
		// The queue thread is started for every client, whether or not it ever connects.
		notificationQueue = new DdeClientNotificationQueue(this);
		Thread queueThread = new Thread(notificationQueue);
		// As a daemon it never keeps the JVM from exiting, and nothing stops it once the client is
		// dropped.
		queueThread.setDaemon(true);
		queueThread.start();
	}

	/** prints stack trace of the exception to the DDE debug info */
	public static void OutputDebugString(Throwable e) {
		DdeServer.OutputDebugString(e);
	}

	/** registers the transaction listener.
	 *
	 * @throws java.util.TooManyListenersException Only one transaction listener can be registered.
	 */
	public void addDdeClientTransactionEventListener(DdeClientTransactionEventListener x) throws java.util.TooManyListenersException {
		// Only one listener is kept, so a second one is refused rather than replacing the first.
		if (transactionListener != null) throw new java.util.TooManyListenersException();
		transactionListener = x;
	}

	/** removes the registered transaction listener. */
	public void removeDdeClientTransactionEventListener(DdeClientTransactionEventListener old) {
		// Only the registered listener is removed; passing any other leaves it in place.
		if (transactionListener != old) return;
		transactionListener = null;
	}

	/** returns current transaction listener */
	public DdeClientTransactionEventListener getTransactionListener() {
		return transactionListener;
	}

	int getInstanceId() {
		// 0 before the first connect, while no pump exists yet.
		return (messagePump == null) ? 0 : messagePump.getInstanceId();
	}

	boolean hasList() {
		return list;
	}

	DdeClientMessage getMessage(int id) {
		return messages.get(id);
	}

	/** sets the index of the connection in the list that transactions go to; below 0, none */
	public void setCurrentConnection(int index) {
		currentConnection = index;
	}

	public int getCurrentConnection() {
		return currentConnection;
	}

	/** connects to a service and topic, waiting for the conversation without a time limit */
	public void connect(String service, String topic) throws DdeException {
		connect(service, topic, 0);
	}

	/** connects to a service and topic, waiting at most timeout ms for the conversation */
	public void connect(String service, String topic, int timeout) throws DdeException {
		open(service, topic, false, timeout);
	}

	/** connects to all servers of a service and topic (a null one matches any) */
	public void connectList(String service, String topic) throws DdeException {
		connectList(service, topic, 0);
	}

	public void connectList(String service, String topic, int timeout) throws DdeException {
		open(service, topic, true, timeout);
	}

	private void open(String service, String topic, boolean list, int timeout) throws DdeException {
		this.service = service;
		this.topic = topic;
		this.list = list;
		// left as it is by a pump that does not report within the timeout
		lastError = DdeUtil.DMLERR_NO_CONV_ESTABLISHED;
		messagePump = new DdeClientMessagePump(this);
		thread = new Thread(messagePump);
		// The loop tests reported again after every wakeup, so a spurious wakeup cannot end the
		// wait early.
		synchronized (this) {
			thread.start();
			// A timeout of 0 means no limit; with 5000 the loop waits at most about 5 s in all,
			// each wait getting only the time still left.
			long end = System.currentTimeMillis() + timeout;
			try {
				while (!messagePump.reported) {
					long left = end - System.currentTimeMillis();
					// A remaining time of 0 must end the loop, because passing it to wait(0) would
					// wait without a limit.
					if (timeout != 0 && left <= 0)
						break;
					wait(timeout == 0 ? 0 : left);
				}
			} catch (InterruptedException x) {
				// The interrupt flag is restored, and connect then throws whatever lastError holds
				// at that moment.
				Thread.currentThread().interrupt();
			}
		}
		// A pump that reports with lastError 0 is the only way connect returns normally.
		if (lastError != 0)
			throw DdeException.newException(lastError);
	}

	/** ends the conversation, waiting for its thread without a time limit */
	public void disconnect() throws DdeException {
		disconnect(0);
	}

	/** ends the conversation, waiting at most timeout ms for its thread */
	public void disconnect(int timeout) throws DdeException {
		// The disconnect message goes first, so the pump thread can end before it is joined; a
		// timeout of 0 joins without a limit.
		send(DdeUtil.WM_USER_DISCONNECT, new DdeClientMessage(), 0);
		try {
			thread.join(timeout);
		} catch (InterruptedException x) {
			Thread.currentThread().interrupt();
		}
	}

	/** ends one conversation of the list */
	public void disconnectSingle(int conversation) throws DdeException {
		DdeClientMessage msg = new DdeClientMessage();
		msg.convHandle = conversation;
		send(DdeUtil.WM_USER_DISCONNECT2, msg, 0);
	}

	/** ends one conversation of the list; DDEML takes no time limit for that, so the timeout is not used */
	public void disconnectSingle(int conversation, int timeout) throws DdeException {
		disconnectSingle(conversation);
	}

	/** returns the conversations of the list; null for a client without a list */
	public int[] enumConnections() throws DdeException {
		Object result = send(DdeUtil.WM_USER_ENUMSERVERS, new DdeClientMessage(), 0)[0];
		// A result that is not an int array means the client has no list.
		return result instanceof int[] ? (int[]) result : null;
	}

	public byte[] queryConversationInfo(int conversation) throws DdeException {
		DdeClientMessage msg = new DdeClientMessage();
		// The format field carries the conversation handle for this message.
		msg.format = conversation;
		return (byte[]) send(DdeUtil.WM_USER_QUERYCONVINFO, msg, 0)[0];
	}

	public void poke(String item, byte[] data, int format, int timeout) throws DdeException {
		send(DdeUtil.WM_USER_POKE, transaction(item, data, format, timeout), 0);
	}

	/** returns the id of the transaction, which the listener's onAsyncComplete gets back */
	public int pokeAsync(String item, byte[] data, int format) throws DdeException {
		return transactionId(send(DdeUtil.WM_USER_POKE, transaction(item, data, format, DdeUtil.TIMEOUT_ASYNC), 0));
	}

	public void execute(String command, int timeout) throws DdeException {
		send(DdeUtil.WM_USER_EXECUTE, command(command, timeout), 0);
	}

	public int executeAsync(String command) throws DdeException {
		return transactionId(send(DdeUtil.WM_USER_EXECUTE, command(command, DdeUtil.TIMEOUT_ASYNC), 0));
	}

	public byte[] request(String item, int format, int timeout) throws DdeException {
		return (byte[]) send(DdeUtil.WM_USER_REQUEST, transaction(item, null, format, timeout), 0)[0];
	}

	public int requestAsync(String item, int format) throws DdeException {
		return transactionId(send(DdeUtil.WM_USER_REQUEST, transaction(item, null, format, DdeUtil.TIMEOUT_ASYNC), 0));
	}

	/** starts a hot advise loop */
	public void startAdvise(String item, int format, int timeout) throws DdeException {
		startAdvise(item, format, true, timeout);
	}

	/** starts an advise loop: a hot one sends the data with each advise, a warm one only tells of the change */
	public void startAdvise(String item, int format, boolean hot, int timeout) throws DdeException {
		// The hot flag travels as lparam: 1 for hot, 0 for warm.
		send(DdeUtil.WM_USER_ADVSTART, transaction(item, null, format, timeout), hot ? 1 : 0);
	}

	public void stopAdvise(String item, int format, int timeout) throws DdeException {
		send(DdeUtil.WM_USER_ADVSTOP, transaction(item, null, format, timeout), 0);
	}

	/** abandons an asynchronous transaction */
	public boolean abandonTransaction(int transactionId) throws DdeException {
		DdeClientMessage msg = new DdeClientMessage();
		// The format field carries the transaction id for this message.
		msg.format = transactionId;
		return ((Boolean) send(DdeUtil.WM_USER_REMOVETRANSACTION, msg, 0)[0]).booleanValue();
	}

	private static DdeClientMessage transaction(String item, byte[] data, int format, int timeout) {
		DdeClientMessage msg = new DdeClientMessage();
		msg.item = item;
		msg.data = data;
		msg.format = format;
		msg.duration = timeout;
		return msg;
	}

	private static DdeClientMessage command(String command, int timeout) {
		DdeClientMessage msg = new DdeClientMessage();
		msg.command = command;
		msg.duration = timeout;
		return msg;
	}

	private static int transactionId(Object[] result) {
		return ((Integer) result[0]).intValue();
	}

	/** posts the message to the pump thread, waits until the pump sets its event and returns its objectResult */
	private Object[] send(int message, DdeClientMessage msg, int lparam) throws DdeException {
		synchronized (messages) {
			// Ids are taken under the lock on messages, so two threads never get the same one;
			// only the id travels in the posted message.
			msg.id = ++lastMessageId;
			messages.put(msg.id, msg);
		}
		// The result slot and the event are set before the post, since the pump may read them as
		// soon as the message is posted.
		msg.objectResult = new Object[1];
		msg.eventHandle = DdeUtil.CreateEvent();
		try {
			if (!DdeUtil.PostThreadMessage(tid, message, msg.id, lparam))
				throw DdeException.newException(DdeUtil.DMLERR_POSTMSG_FAILED);
			// The transaction's own timeout travels in duration; this wait has no limit and ends
			// only when the event is set.
			DdeUtil.Wait(msg.eventHandle, INFINITE);
		} finally {
			// The handle is closed and the entry removed even when the post fails.
			DdeUtil.CloseHandle(msg.eventHandle);
			messages.remove(msg.id);
		}
		// A nonzero intResult becomes the exception, and objectResult is then ignored.
		if (msg.intResult != 0)
			throw DdeException.newException(msg.intResult);
		return msg.objectResult;
	}
}

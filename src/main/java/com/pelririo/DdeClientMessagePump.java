/*
 * Runs a dedicated thread that opens a DDEML client conversation, or a connection list, for a
 * DdeClient and then serves that client's requests through the thread's Win32 message queue. run()
 * records the thread id, forces a message queue into existence, connects through
 * initializeConversation(), and wakes the client under its monitor with the result in
 * client.lastError. After that, each user message carries in wparam a key that client.getMessage()
 * resolves to a DdeClientMessage. The pump performs the operation, stores intResult and
 * objectResult there, and signals the message's event handle. A disconnect message, or GetMessage
 * returning null, ends the loop, and uninitialize() then tears down the DDEML instance and
 * callback.
 */
package com.pelririo;

class DdeClientMessagePump implements Runnable {
    /**
     * Owner whose service, topic, filter and codepage are read at connect time, and whose tid and
     * lastError fields this thread writes.
     */
    DdeClient client;
    /**
     * Java-side DDE callback; created in initializeConversation() and released either there on a
     * failed connect or in uninitialize().
     */
    DdeCallback2 cbk;
    /**
     * DDEML instance id filled in by ddeInitialize; reset to zero if the connect fails after
     * initialization.
     */
    private int instanceId;
    /**
     * Handle of the single conversation, or of the connection list when client.hasList() is true;
     * zero until a connect succeeds.
     */
    private int conversationHandle;
    /**
     * Native address of the callback; zero means uninitialize() has nothing to release.
     */
    int pCallback;
    /** set, under the client's monitor, once initializeConversation() has reported to the client */
    boolean reported;

    /**
     * Only stores the owner; no native work happens until run() executes on the pump thread.
     */
    public DdeClientMessagePump( DdeClient parent ) {
        client = parent;
        pCallback  = 0;
        instanceId = 0;
    }

    /**
     * Zero before initialization and after a connect that failed once the instance existed.
     */
    protected int getInstanceId() {
        return instanceId;
    }

    public void run() {
        // Published before the client is woken, so it is already set by the time the client sees
        // reported.
        client.tid = DdeUtil.GetCurrentThreadId();
        // ensure a message queue is created for this thread
        DdeUtil.PeekMessage();
        // initialize DDEML and connect
        client.lastError = initializeConversation();
        // Notifying under the client's monitor, after lastError is set, lets a thread waiting on
        // the client see both reported and the connect result.
        synchronized(client) {
            reported = true;
            client.notify();
        }
        // a failed connect leaves no conversation to serve
        if ( client.lastError != 0 ) {
            // Still needed, because some failure paths leave the instance and callback in place.
            uninitialize();
            return;
        }
        // loop for messages
        do {
            // get the next message
            byte[] msg = DdeUtil.GetMessage();
            // A null message ends the loop the same way a disconnect does, and uninitialize()
            // still runs.
            if ( msg == null ) break;

            // break the message up
            int umsg = Coroutine.getDWORDAtOffset(msg, 4);
            int wparam = Coroutine.getDWORDAtOffset(msg, 8);
            int lparam = Coroutine.getDWORDAtOffset(msg, 12);

            // Every request branch resolves wparam to a DdeClientMessage, fills its results, and
            // only then signals its event, so the results are in place before the waiting side
            // wakes.
            if ( umsg == DdeUtil.WM_USER_POKE ) {
                DdeClientMessage ddeMsg = client.getMessage(wparam);
                // Poke sends the message's data under its item name; objectResult receives a
                // transaction id only for asynchronous calls.
                ddeMsg.intResult = transact(DdeUtil.XTYP_POKE, ddeMsg.item,
                                            ddeMsg.data, ddeMsg.format, ddeMsg.duration, ddeMsg.objectResult);
                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }
            else if ( umsg == DdeUtil.WM_USER_EXECUTE ) {
                DdeClientMessage ddeMsg = client.getMessage(wparam);
                // The command string travels in the item parameter; transact() sends it as the
                // data, with no item handle or format.
                ddeMsg.intResult = transact(DdeUtil.XTYP_EXECUTE, ddeMsg.command,
                                            null, 0, ddeMsg.duration, ddeMsg.objectResult);
                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }
            else if ( umsg == DdeUtil.WM_USER_REQUEST ) {
                DdeClientMessage ddeMsg = client.getMessage(wparam);
                // A synchronous request stores the returned data in objectResult[0].
                ddeMsg.intResult = transact(DdeUtil.XTYP_REQUEST, ddeMsg.item,
                                            null, ddeMsg.format, ddeMsg.duration, ddeMsg.objectResult);
                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }
            else if ( umsg == DdeUtil.WM_USER_ADVSTART ) {
                DdeClientMessage ddeMsg = client.getMessage(wparam);
                int transactType = DdeUtil.XTYP_ADVSTART;
                // without an lparam no data is requested with the advise
                if ( lparam == 0 ) {
                    transactType |= DdeUtil.XTYPF_NODATA;
                }
                // objectResult is null here, so an asynchronous advise hands back no transaction
                // id.
                ddeMsg.intResult = transact(transactType, ddeMsg.item,
                                            null, ddeMsg.format, ddeMsg.duration, null);
                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }
            else if ( umsg == DdeUtil.WM_USER_ADVSTOP ) {
                DdeClientMessage ddeMsg = client.getMessage(wparam);
                ddeMsg.intResult = transact(DdeUtil.XTYP_ADVSTOP, ddeMsg.item,
                                            null, ddeMsg.format, ddeMsg.duration, null);
                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }
            else if ( umsg == DdeUtil.WM_USER_DISCONNECT ) {
                // disconnect and leave the message loop
                if ( client.hasList() ) {
                    DdeClientMessage ddeMsg = client.getMessage(wparam);
                    Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
                    callout.addArg(conversationHandle);
                    // Only the success of invoke() decides the result; the native call's own
                    // answer is not examined.
                    if ( callout.invoke() == 0 ) {
                        ddeMsg.intResult = 0;
                    } else {
                        ddeMsg.intResult = -1;
                    }

                    DdeUtil.SetEvent(ddeMsg.eventHandle);
                    break;
                }

                DdeClientMessage ddeMsg = client.getMessage(wparam);
                Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
                callout.addArg(conversationHandle);
                if ( callout.invoke() == 0 ) {
                    ddeMsg.intResult = 0;
                } else {
                    ddeMsg.intResult = -1;
                }

                DdeUtil.SetEvent(ddeMsg.eventHandle);
                break;
            }
            else if ( umsg == DdeUtil.WM_USER_DISCONNECT2 ) {
                // Unlike the disconnect message, this closes the conversation named by the
                // message's convHandle and keeps the loop running.
                DdeClientMessage ddeMsg = client.getMessage(wparam);
                Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
                callout.addArg(ddeMsg.convHandle);
                if ( callout.invoke() == 0 ) {
                    ddeMsg.intResult = 0;
                } else {
                    ddeMsg.intResult = -1;
                }

                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }
            else if ( umsg == DdeUtil.WM_USER_REMOVETRANSACTION ) {
                DdeClientMessage ddeMsg = client.getMessage(wparam);

                // Passes the instance, the conversation chosen by findConnectionHandle(), and the
                // message's format field; the native boolean answer goes to objectResult[0].
                Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
                callout.addArg(instanceId);
                callout.addArg(findConnectionHandle());
                callout.addArg(ddeMsg.format);
                if ( callout.invoke() == 0 ) {
                    ddeMsg.intResult = 0;
                } else {
                    ddeMsg.intResult = -1;
                }

                ddeMsg.objectResult[0] = new Boolean(callout.answerAsBoolean());
                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }
            else if ( umsg == DdeUtil.WM_USER_QUERYCONVINFO ) {
                DdeClientMessage ddeMsg = client.getMessage(wparam);

                // A zero-filled 96-byte buffer that the native call fills in.
                byte[] result = new byte[96];
                // the structure size goes into its first dword
                Coroutine.setDWORDAtOffset(result, result.length, 0);

                Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
                callout.addArg(ddeMsg.format);
                callout.addArg(-1);
                callout.addArg(result);
                if ( callout.invoke() == 0 ) {
                    int res = callout.answerAsInteger();
                    // A non-positive answer counts as failure and is replaced by the instance's
                    // last DDEML error.
                    if ( res <= 0 ) {
                        ddeMsg.intResult = DdeUtil.getLastError(instanceId);
                    } else {
                        // The third argument is read back because the native call wrote into that
                        // buffer.
                        result = callout.byteArrayFromParameterAt(2, result.length);

                        // The dwords at offsets 12 and 20 hold string handles. They are converted
                        // with the client's codepage and joined into objectResult[0] as bytes in
                        // the platform default charset.
                        int hsz = Coroutine.getDWORDAtOffset(result, 12);
                        String context = DdeUtil.stringFromHandle(instanceId, hsz, client.codepage);
                        hsz = Coroutine.getDWORDAtOffset(result, 20);
                        String data = DdeUtil.stringFromHandle(instanceId, hsz, client.codepage);
                        ddeMsg.objectResult[0] = (context + "" + data).getBytes(); //$NON-NLS-1$
                    }
                } else {
                    ddeMsg.intResult = -1;
                }

                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }
            else if ( umsg == DdeUtil.WM_USER_ENUMSERVERS ) {
                DdeClientMessage ddeMsg = client.getMessage(wparam);

                // Defaults are success and an Integer 1 in objectResult[0], which remain the
                // result when no connection list is used.
                ddeMsg.intResult = 0;
                ddeMsg.objectResult[0] = new Integer(1);
                int count = 0;
                int status = 0;

                if ( client.hasList() ) {
                    // count the connections in the list
                    while ( true ) {
                        ddeMsg.intResult = 0;
                        Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
                        callout.addArg(conversationHandle);
                        callout.addArg(status);
                        if ( callout.invoke() != 0 ) {
                            ddeMsg.intResult = -1;
                            break;
                        }
                        status = callout.answerAsInteger();
                        if ( status == 0 )
                            break;

                        count++;
                    }

                    // A second walk over the same list fills the array in order.
                    ddeMsg.objectResult[0] = new int[count];
                    int conn = 0;
                    int j = 0;
                    while ( true ) {
                        ddeMsg.intResult = 0;
                        Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
                        callout.addArg(conversationHandle);
                        callout.addArg(conn);

                        if ( callout.invoke() != 0 ) {
                            ddeMsg.intResult = -1;
                            break;
                        }
                        conn = callout.answerAsInteger();
                        if ( conn == 0 )
                            break;

                        ((int[])ddeMsg.objectResult[0])[j++] = conn;
                    }
                }
                DdeUtil.SetEvent(ddeMsg.eventHandle);
            }

            // Handled user messages still go to DispatchMessage, as do all other messages, so
            // window and DDEML traffic keeps flowing.
            DdeUtil.DispatchMessage(msg);
        } while (true);

        uninitialize();
    }
    /**
     * Picks the conversation handle for a transaction: the single conversation, or the list entry
     * at client.getCurrentConnection(). The list is walked from its start on every call, so with
     * current 2 it returns the third handle. It returns 0 for a negative index, a failed native
     * call, or a list shorter than current + 1.
     */
    private int findConnectionHandle() {
        if ( ! client.hasList() ) {
            return conversationHandle;
        }
        int current = client.getCurrentConnection();
        if ( current < 0 ) {
            return 0;
        }
        int conn = 0;
        int index = 0;
        // walk the list up to the current connection
        while ( true ) {
            Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
            callout.addArg(conversationHandle);
            callout.addArg(conn);
            if ( callout.invoke() != 0 ) {
                return 0;
            }
            conn = callout.answerAsInteger();

            if ( conn == 0 ) {
                return 0;
            }
            if ( index == current )
                break;

            index++;
        }
        return conn;
    }
    /**
     * Builds and runs one DDEML client transaction. It returns zero on success, -1 if the native
     * call could not be made, or a DDEML error code. The item string handle is created for each
     * call and freed right after the call, whatever its outcome. Arguments go in this order: data,
     * length, conversation, item handle, format, type, timeout and a result buffer, so parameter
     * index 7 below is the four-byte result buffer.
     */
    private int transact(int transactType, String item, byte[] data, int format, int duration, Object[] objectResult) {
        // copy strings to DDEML handles
        int stringHandle; // item in HSZ
        int dataLength;
        int dataFormat = format;

        // Read before the call; the value is discarded.
        DdeUtil.getLastError(instanceId);

        Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
        if ( transactType == DdeUtil.XTYP_EXECUTE ) {
            // the command itself is the data
            callout.addArg(item);
            stringHandle = 0;
            dataFormat = 0;
            dataLength = item.length();
        } else if ( transactType == DdeUtil.XTYP_POKE ) {
            // A null payload is sent as a zero pointer with length zero.
            if ( data == null ) {
                callout.addArg(0);
            } else {
                callout.addArg(data);
            }
            stringHandle = DdeUtil.createStringHandle(instanceId, item, client.codepage);
            // When the item handle cannot be created, no transaction is sent.
            if ( stringHandle == 0 ) {
                return DdeUtil.getLastError(instanceId);
            }
            dataLength = data == null ? 0 : data.length;
        } else {
            callout.addArg(0);
            dataLength = 0;
            stringHandle = DdeUtil.createStringHandle(instanceId, item, client.codepage);
        }
        callout.addArg(dataLength);
        callout.addArg(findConnectionHandle());
        callout.addArg(stringHandle);
        callout.addArg(dataFormat);
        callout.addArg(transactType);
        callout.addArg(duration);
        callout.addArg(new byte[4]);
        boolean ok = callout.invoke() == 0;

        if ( stringHandle != 0 ) {
            DdeUtil.freeStringHandle(instanceId, stringHandle);
        }
        if ( !ok ) {
            return -1;
        }

        int dataHandle = callout.answerAsInteger();
        // A zero answer signals failure, and the instance's last error is returned.
        if ( dataHandle == 0 ) {
            return DdeUtil.getLastError(instanceId);
        }
        DdeUtil.getLastError(instanceId);

        // The transaction id is read back only with an objectResult array and the asynchronous
        // timeout; otherwise the synchronous handling below applies.
        if ( duration == DdeUtil.TIMEOUT_ASYNC && objectResult != null ) {
            // asynchronous: hand back the transaction id
            objectResult[0] = new Integer(callout.intFromParameterAt(7));
            return 0;
        }
        if ( transactType == DdeUtil.XTYP_REQUEST ) {
            int hData = callout.answerAsInteger();
            // The handle's contents go to objectResult[0], and the handle is then freed.
            objectResult[0] = DdeUtil.dataFromHandle(hData);
            DdeUtil.freeDataHandle(hData);
            return 0;
        } else if ( transactType == DdeUtil.XTYP_ADVSTART ) {
            return DdeUtil.getLastError(instanceId);
        } else {
            return 0;
        }
    }

    /**
     * Creates the callback, initializes DDEML, and opens the conversation or list for
     * client.service and client.topic. It returns zero or an error code, which is also stored in
     * client.lastError. A null service or topic is passed as a zero handle. Temporary string
     * handles are freed on every path that reaches the connect call. When the connect yields no
     * handle, the instance is uninitialized, the callback released, and instanceId and pCallback
     * zeroed, so uninitialize() later does nothing.
     */
    private int initializeConversation() {
        cbk = new DdeCallback2();
        // get the callback
        cbk.setCallback(decodeString(""), 8, JCallback.CC_stdcall); //$NON-NLS-1$
        cbk.setPrivateData(client);
        try {
            pCallback = cbk.asWin32Callback();
        } catch( Exception ex ) {
            client.lastError = -1;
            return -1;
        }
        if (pCallback == 0) {
            client.lastError = -1;
            return -1;
        }
        // init
        int[] iInst = new int[1];
        // The instance id comes back through the one-element array.
        int res = DdeUtil.ddeInitialize(pCallback, client.filter, iInst, client.codepage);

        if (0 != res) {
            client.lastError = res;
            return res;
        }
        instanceId = iInst[0];
        // get strings & conn for init message
        int ss = 0;
        int ts = 0;

        if (client.service != null) {
            ss = DdeUtil.createStringHandle(instanceId, client.service, client.codepage);
            if ( ss == 0 ) {
                client.lastError = DdeUtil.getLastError(instanceId);
                return client.lastError;
            }
        }

        if ( client.topic != null ) {
            ts = DdeUtil.createStringHandle(instanceId, client.topic, client.codepage);
            if ( ts == 0 ) {
                // The service handle created above is freed before returning.
                if ( ss != 0 )
                    DdeUtil.freeStringHandle(instanceId, ss);

                client.lastError = DdeUtil.getLastError(instanceId);
                return client.lastError;
            }
        }

        Coroutine callout;
        // The list connect takes one more zero argument than the single connect.
        if ( client.hasList() ) {
            callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$
            callout.addArg(instanceId);
            callout.addArg(ss);
            callout.addArg(ts);
            callout.addArg(0);
            callout.addArg(0);
            if ( callout.invoke() != 0 ) {
                if ( ss != 0 )
                    DdeUtil.freeStringHandle(instanceId, ss);
                if ( ts != 0 )
                    DdeUtil.freeStringHandle(instanceId, ts);

                client.lastError = -1;
                return -1;
            }
            conversationHandle = callout.answerAsInteger();
            if ( conversationHandle == 0 ) {
                client.lastError = DdeUtil.getLastError(instanceId);
                if ( ts != 0 )
                    DdeUtil.freeStringHandle(instanceId, ts);
                if ( ss != 0 )
                    DdeUtil.freeStringHandle(instanceId, ss);
                // This teardown mirrors uninitialize() and leaves pCallback at zero, so it is not
                // repeated.
                callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$
                callout.addArg(instanceId);
                callout.invoke();
                instanceId = 0;
                cbk.release();
                pCallback = 0;
                return client.lastError;
            }
        } else {
            callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$
            callout.addArg(instanceId);
            callout.addArg(ss);
            callout.addArg(ts);
            callout.addArg(0);
            if ( callout.invoke() != 0 ) {
                if ( ss != 0 ) {
                    DdeUtil.freeStringHandle(instanceId, ss);
                }
                if ( ts != 0 )
                    DdeUtil.freeStringHandle(instanceId, ts);

                client.lastError = -1;
                return -1;
            }

            conversationHandle = callout.answerAsInteger();
            if ( conversationHandle == 0 ) {
                client.lastError = DdeUtil.getLastError(instanceId);
                if ( ts != 0 )
                    DdeUtil.freeStringHandle(instanceId, ts);
                if ( ss != 0 )
                    DdeUtil.freeStringHandle(instanceId, ss);
                callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$
                callout.addArg(instanceId);
                callout.invoke();
                instanceId = 0;
                cbk.release();
                pCallback = 0;
                return client.lastError;
            }
        }
        if ( ss != 0 )
            DdeUtil.freeStringHandle(instanceId, ss);
        if ( ts != 0 )
            DdeUtil.freeStringHandle(instanceId, ts);

        client.lastError = 0;
        return 0;
    }
    /**
     * Ends the DDEML instance and releases the callback, and does nothing when pCallback is zero.
     */
    private void uninitialize() {
        // no callback was made, or a failed connect has released it with its instance
        if ( pCallback == 0 )
            return;
        // uninitialise the instance
        Coroutine callout = new Coroutine(decodeString(""), decodeString("")); //$NON-NLS-1$
        callout.addArg(instanceId);
        callout.invoke();
        cbk.release();
    }
    /**
     * XORs each character with a key chosen by its index modulo 5, cycling through five fixed
     * values. Because XOR is its own inverse, applying it twice returns the input.
     */
    private static String decodeString(String str) {
        char[] ca = str.toCharArray();
        int len = ca.length;
        int i = 0;

        while (i < len) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 110;
                    break;
                }
                case 1: {
                    key = 20;
                    break;
                }

                case 2: {
                    key = 13;
                    break;
                }

                case 3: {
                    key = 91;
                    break;
                }

                default: {
                    key = 124;
                    break;
                }
            }
            ca[i] = (char) (ca[i] ^ key);
            i++;
        }
        return new String(ca);
    }


}

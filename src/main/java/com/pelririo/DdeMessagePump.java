/*
 * Runs a DDE server's message loop on its own thread. run records the thread id on the server,
 * initializes a DDE instance with a native callback and registers each service name, then wakes
 * any thread waiting on the server's monitor, which can read lastError. After a successful start
 * it pulls messages, turns the server's posted-advise messages into advise calls, and dispatches
 * every message. When the loop ends, or initialization fails, shutdown makes an unregister call
 * and releases the callback.
 */
package com.pelririo;

class DdeMessagePump implements Runnable {
    DdeServer        server;
    int              pCallback;
    JDDECallback     cbk;
    /**
     * Zero until ddeInitialize succeeds; set back to zero when a service registration is refused.
     */
    private int      instanceId;
    /** set, under the server's monitor, once initialize() has reported to the server */
    boolean          reported;

    /**
     * The flags are distinct bits, so they can be combined; only REGISTER and UNREGISTER are used
     * here.
     */
    public static final int DNS_REGISTER   = 1;
    public static final int DNS_UNREGISTER = 2;
    public static final int DNS_FILTERON   = 4;
    public static final int DNS_FILTEROFF  = 8;

    public DdeMessagePump(DdeServer server) {
        this.server = server;
        pCallback   = 0;
        instanceId  = 0;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void run() {
        // Records the id of the thread that owns this loop's message queue.
        server.tid = DdeUtil.GetCurrentThreadId();
        // force a call to PeekMessage to create a message queue
        DdeUtil.PeekMessage();
        // now start the Dde Server
        server.lastError = initialize();
        // Notify runs on success and failure alike. Setting reported under the same lock lets a
        // waiter test it first, so a notify sent before it waits is not lost.
        synchronized (server) {
            reported = true;
            server.notify();
        }
        // shutdown still runs on failure so the native callback is released.
        if (server.lastError != 0) {
            shutdown();
            return;
        }

        while (true) {
            byte[] message = DdeUtil.GetMessage();
            if (message == null) {
                break;
            }
            // Offsets 4, 8 and 12 skip the first DWORD of the MSG layout and read message, wParam
            // and lParam.
            int wMsg     = Coroutine.getDWORDAtOffset(message, 4);
            int wParam   = Coroutine.getDWORDAtOffset(message, 8);
            int lParam   = Coroutine.getDWORDAtOffset(message, 12);

            // message posted by DdeServer.postAdvise
            if (wMsg == DdeUtil.WM_USER_POSTADVISE) {
                // Both strings are copied before their buffers are released. Release errors are
                // swallowed so the advise is still posted.
                String item = Coroutine.StringFromPtr(wParam);
                String data = Coroutine.StringFromPtr(lParam);
                try {
                    releaseBuffer(wParam);
                    releaseBuffer(lParam);
                } catch (Exception ignored) {
                }
                postAdvise(item, data);
            }

            // Posted-advise messages are dispatched as well, like every other message.
            DdeUtil.DispatchMessage(message);
        }
        shutdown();
    }

    // release a native buffer allocated by DdeServer.postAdvise
    private void releaseBuffer(int pointer) {
        // The native call's status is not checked.
        Coroutine coroutine  = new Coroutine(decode(""), decode(""));
        coroutine.addArg(pointer);
        coroutine.invoke();
    }

    private int initialize() {
        cbk = new JDDECallback();
        cbk.setCallback(decode(""), 8, JCallback.CC_stdcall);
        // The server is attached to the callback as private data.
        cbk.setPrivateData(server);
        try {
            pCallback = cbk.asWin32Callback();
        } catch (Exception ex) {
            return -1;
        }
        // A zero callback pointer fails the same way as an exception, with -1.
        if (pCallback == 0) {
            return -1;
        }
        int[] iInst = new int[1];
        int result = DdeUtil.ddeInitialize(pCallback, server.filter, iInst);
        if (result != 0) {
            server.lastError = result;
            return result;
        }
        instanceId = iInst[0];

        // Registration stops at the first failing name. With an empty service array, initialize
        // returns 0 right after ddeInitialize.
        for (int i = 0; i < server.service.length; i++) {
            int hSz = server.createStringHandle(server.service[i]);
            if (hSz == 0) {
                result = DdeUtil.getLastError(instanceId);
                return result;
            }
            Coroutine coroutine  = new Coroutine(
                    decode(""),
                    decode(""));
            coroutine.addArg(instanceId);
            coroutine.addArg(hSz);
            coroutine.addArg(0);
            coroutine.addArg(DNS_REGISTER);
            // A nonzero invoke status means the call itself failed (-1). A zero answer means
            // registration was refused: the last error is returned and the instance id is passed
            // to one more call, then cleared.
            if (0 != coroutine.invoke()) {
                server.freeStringHandle(hSz);
                return -1;
            }
            result = coroutine.answerAsInteger();
            if (result == 0) {
                result = DdeUtil.getLastError(instanceId);
                server.freeStringHandle(hSz);
                coroutine = new Coroutine(decode(""), decode(""));
                coroutine.addArg(instanceId);
                coroutine.invoke();
                instanceId = 0;
                return result;
            }
            server.freeStringHandle(hSz);
        }
        return 0;
    }

    private int shutdown() {
        Coroutine coroutine = new Coroutine(
                decode(""),
                decode(""));
        // Zero service and topic handles go with DNS_UNREGISTER.
        coroutine.addArg(instanceId);
        coroutine.addArg(0);    // svc
        coroutine.addArg(0);    // top
        coroutine.addArg(DNS_UNREGISTER);
        coroutine.invoke();
        coroutine = new Coroutine(decode(""), decode(""));
        coroutine.addArg(instanceId);
        coroutine.invoke();
        // release the native callback
        cbk.release();
        return 0;
    }

    /**
     * Returns 0 on success, -1 if the native call fails, otherwise the instance's last error. A
     * handle of zero or less counts as a failure.
     */
    private int postAdvise(String item, String data) {
        int hszItem = server.createStringHandle(item);
        if (hszItem <= 0) {
            return DdeUtil.getLastError(instanceId);
        }
        int hszData = server.createStringHandle(data);
        if (hszData > 0) {
            Coroutine coroutine = new Coroutine(
                    decode(""), decode(""));
            coroutine.addArg(instanceId);
            coroutine.addArg(hszItem);
            coroutine.addArg(hszData);
            if (0 != coroutine.invoke()) {
                server.freeStringHandle(hszItem);
                server.freeStringHandle(hszData);
                return -1;
            }
            // Both handles are freed before the answer is read, so success and refusal release
            // them alike.
            server.freeStringHandle(hszItem);
            server.freeStringHandle(hszData);
            if (!coroutine.answerAsBoolean()) {
                return DdeUtil.getLastError(instanceId);
            }
            return 0;
        }
        return DdeUtil.getLastError(instanceId);
    }

    /**
     * XORs each char with a key picked by index mod 5, so decoding twice gives back the input. For
     * example, index 6 gives 6 % 5 = 1, so that char uses key 103.
     */
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 6;   break;
                case 1:  key = 103; break;
                case 2:  key = 13;  break;
                case 3:  key = 125; break;
                default: key = 92;  break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}

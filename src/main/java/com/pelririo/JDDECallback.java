package com.pelririo;

class JDDECallback extends JCallback {

    public int jddeCallback(int msgType, int format, int convHandle,
                            int hsz1, int hsz2, int dataHandle, int link,
                            int cmd) {

        byte [] ddeData;

        DdeServer dds = (DdeServer) getPrivateData();

        // run the garbage collector if requested
        if ( DdeServer.IFR ) {
            System.gc();
        }

        // no server attached to this callback
        if ( dds == null ) {
            return 0;
        }

        synchronized (dds) {


            switch ( msgType ) {

                /**
                 * A service name was registered.
                 */
                case DdeUtil.XTYP_REGISTER:


                    // notify the listener
                    try {

                        final DdeServerConnectionEvent cev = new
                            DdeServerConnectionEvent(dds, dds.stringFromHandle(hsz1), null, 0);
                        dds.getConnectionListener().onRegister(cev);

                    } catch (Exception ee) {

                        // report any exception to connection listener
                        try {

                            dds.getConnectionListener().onException(new
                                    DdeServerConnectionEvent(dds, dds.stringFromHandle(hsz1),
                                    null, 0, ee));

                        } catch ( Exception ignored ) {}

                    }
                    // end catch Exception


                    // we should return zero back to caller
                    return (0);


                /**
                 * A service name was unregistered.
                 */
                case DdeUtil.XTYP_UNREGISTER:


                    // notify the listener
                    try {

                        final DdeServerConnectionEvent cev = new
                            DdeServerConnectionEvent(dds, dds.stringFromHandle(hsz1), null, 0);
                        dds.getConnectionListener().onUnregister(cev);

                    } catch (Exception ee) {

                        // report any exception to connection listener
                        try {

                            dds.getConnectionListener().onException(new
                                    DdeServerConnectionEvent(dds, dds.stringFromHandle(hsz1),
                                    null, 0, ee));

                        } catch ( Exception ignored ) {}

                    }
                    // end catch Exception

                    // we should return zero back to caller
                    return (0);


                /**
                 * A client wants to connect to a topic.
                 *
                 * We should return 1 if we want to allow the connection.
                 */
                case DdeUtil.XTYP_CONNECT:


                    try {

                        final DdeServerConnectionEvent cev = new
                                DdeServerConnectionEvent(dds,
                                (hsz2 == 0 ? null : dds.stringFromHandle(hsz2)),
                                (hsz1 == 0 ? null : dds.stringFromHandle(hsz1)), // hszTopic
                                0);

                        dds.getConnectionListener().onConnect(cev);

                        return 1;

                    } catch (DdeServerConnectionRejectedException ee) {

                        // report rejection on DdeConnect by returning zero
                        return 0;

                    } catch (Exception ee) {
                        // report any exception to connection listener
                        try {
                            dds.getConnectionListener().onException(new
                                    DdeServerConnectionEvent(dds,
                                    (hsz2 == 0 ? null : dds.stringFromHandle(hsz2)),
                                    (hsz1 == 0 ? null : dds.stringFromHandle(hsz1)), // hszTopic
                                    0,   // error code
                                    ee));
                        } catch ( Exception ignored ) {}
                    }

                    // we should not return 1 if there was an exception.
                    return 0;

                /*
                 * Wildcard connect: return a data handle listing the supported
                 * topics, or 0 to refuse the connection.
                 */

                case DdeUtil.XTYP_WILDCONNECT: {

                    // debug trace
                    DdeServer.OutputDebugString(decodeString(""));

                    try {

                        // Ask the listener if it's ok to create the conversation
                        final DdeServerConnectionEvent cev = new
                                DdeServerConnectionEvent(dds,
                                (hsz2 == 0 ? null : dds.stringFromHandle(hsz2)),
                                (hsz1 == 0 ? null : dds.stringFromHandle(hsz1)),
                                0);
                        dds.getConnectionListener().onConnect(cev);

                        // create or update supported topics information
                        dds.createSupportedTopicsBytes();

                        // check supported topics
                        if ( dds.supportedTopicsHSZ == null )
                            return 0;

                        // return a handle to the list of supported topics
                        int topicsHandle = dds.createDataHandle(dds.supportedTopicsHSZ,
                                0, DdeUtil.CF_TEXT);

                        DdeServer.OutputDebugString(decodeString("") + topicsHandle);

                        return topicsHandle;

                    } catch (DdeServerConnectionRejectedException ee) {

                        // report rejection on DdeConnect by returning zero
                        return 0;

                    } catch (Exception ee) {

                        // report any exception to connection listener
                        try {

                            dds.getConnectionListener().onException(new
                                    DdeServerConnectionEvent(dds,
                                    (hsz2 == 0 ? null : dds.stringFromHandle(hsz2)),
                                    (hsz1 == 0 ? null : dds.stringFromHandle(hsz1)),
                                    0, ee));

                        } catch ( Exception ignored ) {}


                    }

                    // refuse the connection after an exception
                    return 0;
                }


                /**
                 * The connection requested by the client is confirmed.
                 */
                case DdeUtil.XTYP_CONNECT_CONFIRM:


                    try {

                        final DdeServerConnectionEvent cev = new
                                DdeServerConnectionEvent(dds,
                                (hsz2 == 0 ? null : dds.stringFromHandle(hsz2)),
                                (hsz1 == 0 ? null : dds.stringFromHandle(hsz1)), // hszTopic
                                convHandle);


                        dds.getConnectionListener().onConnectConfirm(cev);


                        // confirm this connect
                        return 1;


                    } catch (Exception ee) {

                        try {

                            dds.getConnectionListener().onException(new
                                    DdeServerConnectionEvent(dds,
                                    (hsz2 == 0 ? null : dds.stringFromHandle(hsz2)),
                                    (hsz1 == 0 ? null : dds.stringFromHandle(hsz1)),
                                    convHandle, ee));

                        } catch ( Exception ignored ) {}

                    }

                    // we should return zero back to caller
                    return (0);


                /**
                 * A client disconnects from us.
                 */
                case DdeUtil.XTYP_DISCONNECT:


                    try {

                        final DdeServerConnectionEvent cev =
                                new DdeServerConnectionEvent(dds, null, null, convHandle );

                        dds.getConnectionListener().onDisconnect(cev);

                    } catch ( Exception ee ) {

                        try {

                            dds.getConnectionListener().onException(new
                                    DdeServerConnectionEvent(dds, null, null, convHandle, ee));

                        } catch ( Exception ignored ) {}

                    }


                    // we should return zero back to caller
                    return (0);



                /**
                 * A client requests data. The listener sets the data on the
                 * event; we return it as a DDE data handle, or 0 if none was set.
                 */
                case DdeUtil.XTYP_REQUEST:



                    DdeServerTransactionEvent cev = null;

                    try {

                        cev = new
                                DdeServerTransactionEvent(dds,
                                dds.stringFromHandle(hsz1),
                                dds.stringFromHandle(hsz2),
                                format, null, convHandle);

                        // this call should fill in the requestedData of the cev object.
                        dds.getTransactionListener().onRequest(cev);

                        // check if blob return is null
                        if ( cev.getRequestedData() == null ) {
                            // the listener set no data
                            return 0;
                        }

                        // wrap the data the listener set in a DDE data handle
                        dataHandle = dds.createDataHandle(cev.getRequestedData(), hsz2, format);

                        return (dataHandle);

                    } catch (DdeServerTransactionRejectedException ee) {
                        // report rejection of transaction by returning 0 back
                        return 0;
                    } catch (Exception ee) {
                        try {
                            dds.getTransactionListener().onException(new
                			    DdeServerTransactionEvent(dds,
                                dds.stringFromHandle(hsz1),
                                dds.stringFromHandle(hsz2),
                                format, null,
                                convHandle, ee ));
                        } catch ( Exception ignored ) {}
                    }

                    // we should return zero back to caller
                    return (0);


                /**
                 * An advise loop is starting.
                 * Return DDE_FACK to acknowledge this callback.
                 */
                case DdeUtil.XTYP_ADVSTART:


                    try {

                        final DdeServerTransactionEvent tev =
                            new DdeServerTransactionEvent(dds,
                            dds.stringFromHandle(hsz1),
                            dds.stringFromHandle(hsz2),
                            format, null, convHandle);

                        dds.getTransactionListener().onAdvStart( tev );

                        return DdeUtil.DDE_FACK;

                    } catch (DdeServerTransactionRejectedException ee) {
                        // report rejection of transaction by returning 0 back
                        return 0;
                    } catch (Exception ee) {
                        try {
                            dds.getTransactionListener().onException(new
                			    DdeServerTransactionEvent(dds,
                                dds.stringFromHandle(hsz1),
                                dds.stringFromHandle(hsz2),
                                format, null,
                                convHandle, ee ));
                        } catch ( Exception ignored ) {}
                    }

                    // we should return zero back to caller
                    return (0);


                /**
                 * An advise loop is ending.
                 *
                 * Return DDE_FACK to acknowledge this callback.
                 */
                case DdeUtil.XTYP_ADVSTOP:



                    try {

                        final DdeServerTransactionEvent tev =
                            new DdeServerTransactionEvent(dds,
                            dds.stringFromHandle(hsz1),
                            dds.stringFromHandle(hsz2),
                            format, null, convHandle);

                        dds.getTransactionListener().onAdvStop(tev);

                        return DdeUtil.DDE_FACK;

                    } catch (DdeServerTransactionRejectedException ee) {
                        // report rejection of transaction by returning 0 back
                        return 0;
                    } catch (Exception ee) {

                        try {
                            dds.getTransactionListener().onException(new
                			    DdeServerTransactionEvent(dds,
                                dds.stringFromHandle(hsz1),
                                dds.stringFromHandle(hsz2),
                                format, null,
                                convHandle, ee ));
                        } catch ( Exception ignored ) {}

                    }

                    // we should return zero back to caller
                    return (0);


                /**
                 * Data requested for an advise loop. The listeners set the
                 * data using cev.setRequestedData(), then we create the
                 * handle and return it.
                 */
                case DdeUtil.XTYP_ADVREQ:



                    // create the transaction object and call onAdvReq for listener
                    try {

                      cev = new DdeServerTransactionEvent(dds,
                               dds.stringFromHandle(hsz1),
                               dds.stringFromHandle(hsz2),
                               format, null, convHandle);

                      // called listener onAdvReq method here.
                      dds.getTransactionListener().onAdvReq(cev);


                      if ( cev.getRequestedData() == null ) {
                          // the listener set no data
                          return 0;
                      }

                      dataHandle = dds.createDataHandle(cev.getRequestedData(), hsz2, format);

                      // return the handle even if it's zero.
                      return dataHandle;

                    } catch (DdeServerTransactionRejectedException ee) {
                        // report rejection of transaction by returning 0 back
                        return 0;
                    } catch (Exception ee) {
                        try {
                            dds.getTransactionListener().onException(new
                			    DdeServerTransactionEvent(dds,
                                dds.stringFromHandle(hsz1),
                                dds.stringFromHandle(hsz2),
                                format, null,
                                convHandle, ee ));
                        } catch ( Exception ignored ) {}
                        // just return zero since something went wrong
                        return 0;

                    }

                /*
                 * Callback when a poke event occurs: a client wants to send us data.
                 */

                case DdeUtil.XTYP_POKE:


                    ddeData = dds.dataFromHandle(dataHandle);
                    try {
                        cev = new DdeServerTransactionEvent(dds,
                                dds.stringFromHandle(hsz1),
                                dds.stringFromHandle(hsz2),
                                format, ddeData, convHandle);

                        // call poke method of listener
                        dds.getTransactionListener().onPoke(cev);

                        return DdeUtil.DDE_FACK;

                    } catch (DdeServerTransactionRejectedException ee) {
                        // report rejection by returning 0 back
                        return 0;
                    } catch (Exception ee) {
                        try {
                            dds.getTransactionListener().onException(new
                			    DdeServerTransactionEvent(dds,
                                dds.stringFromHandle(hsz1),
                                dds.stringFromHandle(hsz2),
                                format, ddeData,
                                convHandle, ee ));
                        } catch ( Exception ignored ) {}
                    }

                    return 0;

                /**
                 * A client sends a command to execute.
                 * Return DDE_FACK on success.
                 */
                case DdeUtil.XTYP_EXECUTE:


                    ddeData = dds.dataFromHandle(dataHandle);

                    if (ddeData == null)
                        return 0;

                    try {
                        cev = new DdeServerTransactionEvent(dds,
                                dds.stringFromHandle(hsz1), null,
                                0, ddeData, convHandle);

                        dds.getTransactionListener().onExecute(cev); // execute on listener

                        return DdeUtil.DDE_FACK;

                    } catch (DdeServerTransactionRejectedException ee) {
                      // report rejection by returning 0 back
                      return 0;
                    } catch (Exception ee) {
                        try {
                            dds.getTransactionListener().onException(new
                            DdeServerTransactionEvent(dds,
                            dds.stringFromHandle(hsz1), null,
                            0, ddeData, convHandle, ee ));
                        } catch ( Exception ignored ) {}
                    }

                    // upon any error just return zero
                    return 0;

                default:
                    break;

            } // end switch


        } // end synch


        // default action here if switch does not process transaction
        try {
            dds.getTransactionListener().onException(new
                DdeServerTransactionEvent(dds, null,
                                          null, 0, null, convHandle,
                    new Exception(decodeString("") + msgType)));
        } catch ( Exception ignored ) {}


        return 0;

    }

    // XOR-decodes an obfuscated string literal with a five-value key
    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars);
    }

}

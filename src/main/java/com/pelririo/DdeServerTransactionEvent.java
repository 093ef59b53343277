package com.pelririo;

import java.util.EventObject;

/**
 * The  <b>DdeServerTransactionEvent</b>  class is used to represent
 * various transactions that occur between DDE clients and DDE servers.
 * <br>
 */

public class DdeServerTransactionEvent extends EventObject {

    /* Item name in question */
    private String item;

    /* Topic in question */
    private String topic;

    /* Conversation handle for event */
    private int convHandle;

    /**
     * Bytes in the response
     */

    private byte[] requestedData;

    /**
     * Format for transaction
     */

    private int format;

    /**
     * Incoming data for poke/execute transactions.
     */

    private byte[] ddeData;

    /**
     * Exception that occurred while handling the transaction.
     */

    private Exception lastException;

    // constructor
    public DdeServerTransactionEvent(DdeServer dds, String topic, String item,
                                     int format, byte[] ddeData, int convHandle) {
        super(dds);
        this.item        = item;
        this.topic       = topic;
        this.ddeData     = ddeData;
        this.format      = format;
        this.convHandle  = convHandle;
        this.requestedData = null;
    }

    // constructor with exception
    public DdeServerTransactionEvent(DdeServer dds, String topic, String item,
                                     int format, byte[] ddeData, int convHandle, Exception lastException) {
        super(dds);
        this.item        = item;
        this.topic       = topic;
        this.ddeData     = ddeData;
        this.format      = format;
        this.convHandle  = convHandle;
        this.requestedData = null;
        this.lastException = lastException;
    }


    /**
     * Return the topic name.
     */
    public String getTopic() {
        return topic;
    }

    public String getItem() {
        return item;
    }

    /**
     * Return the format.
     */
    public int getFormat() { return format; }

    /**
     * Return the conversation handle.
     */
    public int getConvHandle() {
        return convHandle;
    }

    /**
     * Get the incoming DDE data as a byte array.
     */
    public byte[] getDdeData() {
        return ddeData;
    }

    /**
     * Get the bytes that are to be in the requested data.
     */
    public byte[] getRequestedData() {
        return requestedData;
    }


    /**
     * This routine should be called in all methods of your event listener
     * that will receive the requested data. The data is represented as a
     * byte array. The methods that are concerned with this are:
     * onRequest and onAdvReq.
     * <br>
     *
     * @param data The byte array representing the your requested data.
     */
    public void setRequestedData(byte[] data) {
        requestedData = data;
    }

    /* returns the most recent exception. */
    public Exception getLastException() {
        return lastException;
    }
}

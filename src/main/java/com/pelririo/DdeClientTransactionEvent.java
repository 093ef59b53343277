package com.pelririo;

import java.util.EventObject;

/**
 * The  <b>DdeClientTransactionEvent</b>  class is used to represent
 * the events of a DDE client's conversation: advise data, completed
 * asynchronous transactions and disconnects.
 * <br>
 * It is handed to remote listeners too; its source does not travel with it.
 */

public class DdeClientTransactionEvent extends EventObject {

    /* Item name in question */
    private String item;

    /* Topic in question */
    private String topic;

    /**
     * Format of the data
     */

    private int format;

    /**
     * Data of the event
     */

    private byte[] ddeData;

    /* Id of the asynchronous transaction */
    private int transactionId;

    /* Whether the transaction completed */
    private boolean complete;

    /* Conversation handle for event */
    private int convHandle;

    /**
     * Exception that occurred while handling the event.
     */

    private Exception lastException;

    // constructor
    public DdeClientTransactionEvent(DdeClient client, String item, String topic, int format,
                                     byte[] ddeData, int transactionId, boolean complete, int convHandle) {
        // EventObject keeps its source in a transient field, so a serialized copy arrives with a
        // null source.
        super(client);
        this.item          = item;
        this.topic         = topic;
        this.format        = format;
        this.ddeData       = ddeData;
        this.transactionId = transactionId;
        this.complete      = complete;
        this.convHandle    = convHandle;
    }

    // constructor with exception
    public DdeClientTransactionEvent(DdeClient client, String item, String topic, int format,
                                     byte[] ddeData, int transactionId, boolean complete,
                                     Exception lastException) {
        // Events built with an exception always have a conversation handle of 0.
        this(client, item, topic, format, ddeData, transactionId, complete, 0);
        this.lastException = lastException;
    }

    public String getItem() {
        return item;
    }

    /**
     * Return the topic name.
     */
    public String getTopic() {
        return topic;
    }

    /**
     * Return the format.
     */
    public int getFormat() { return format; }

    /**
     * Get the DDE data as a byte array.
     */
    public byte[] getDdeData() {
        // This is the array held by the event, not a copy, so changes made by a caller show in the
        // event.
        return ddeData;
    }

    /**
     * Return the id of the asynchronous transaction.
     */
    public int getTransactionId() {
        return transactionId;
    }

    /**
     * Return whether the transaction completed; false when it timed out.
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Return the conversation handle.
     */
    public int getConvHandle() {
        // 0 for events built with an exception.
        return convHandle;
    }

    /* returns the most recent exception. */
    public Exception getLastException() {
        return lastException;
    }
}

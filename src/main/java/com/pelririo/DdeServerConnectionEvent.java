package com.pelririo;

import java.util.EventObject;

/**
 * The  <b>DdeServerConnectionEvent</b>  class is used to represent
 * the connection events of a DDE server: registration of its services,
 * connects and disconnects of clients.
 * <br>
 */

public class DdeServerConnectionEvent extends EventObject {

    /* Service name in question */
    private String service;

    /* Topic in question */
    private String topic;

    /* Conversation handle for event */
    private int convHandle;

    /**
     * Exception that occurred while handling the event.
     */

    private Exception lastException;

    // constructor
    public DdeServerConnectionEvent(DdeServer dds, String service, String topic, int convHandle) {
        // The server is the event's source, so getSource gives back the DdeServer that raised the
        // event.
        super(dds);
        this.service    = service;
        this.topic      = topic;
        this.convHandle = convHandle;
    }

    // constructor with exception
    public DdeServerConnectionEvent(DdeServer dds, String service, String topic, int convHandle,
                                    Exception lastException) {
        // Only events built with this constructor carry an exception; getLastException returns
        // null for all others.
        this(dds, service, topic, convHandle);
        this.lastException = lastException;
    }

    /**
     * Return the service name.
     */
    public String getService() {
        return service;
    }

    /**
     * Return the topic name.
     */
    public String getTopic() {
        return topic;
    }

    /**
     * Return the conversation handle.
     */
    public int getConvHandle() {
        return convHandle;
    }

    /* returns the most recent exception. */
    public Exception getLastException() {
        return lastException;
    }
}

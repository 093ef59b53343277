package com.pelririo;

/**
 * Thrown by a connection listener to refuse a connection.
 */
public class DdeServerConnectionRejectedException extends Exception {

    /**
     * It carries no message or cause; the thrown type alone means the refusal.
     */
    public DdeServerConnectionRejectedException() {
    }
}

package com.pelririo;

/**
 * Thrown by a transaction listener to reject a transaction.
 */
public class DdeServerTransactionRejectedException extends Exception {

    /**
     * It carries no message or cause; the thrown type alone means the rejection.
     */
    public DdeServerTransactionRejectedException() {
    }
}

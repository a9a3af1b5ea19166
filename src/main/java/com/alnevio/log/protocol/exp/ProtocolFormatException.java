package com.alnevio.log.protocol.exp;

/**
 * A log block stream that can't be read, such as one that ends too early.
 */
public class ProtocolFormatException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    public ProtocolFormatException(String message) {
        super(message);
    }
}

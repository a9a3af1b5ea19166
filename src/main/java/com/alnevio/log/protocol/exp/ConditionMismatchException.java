package com.alnevio.log.protocol.exp;

/**
 * A rule of the log block format that the stream breaks.
 */
public class ConditionMismatchException extends Exception {

    /**
     * Checked, so every caller of Tools.CheckingCondition must catch or declare it.
     */
    public ConditionMismatchException(String message) {
        super(message);
    }
}

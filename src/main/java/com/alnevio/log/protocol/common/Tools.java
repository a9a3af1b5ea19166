/*
 * Static helpers for the log block format that turn numbers into big-endian byte arrays and
 * strings into UTF-8 bytes, copy between arrays, and throw ConditionMismatchException when a
 * format rule fails.
 */
package com.alnevio.log.protocol.common;

import com.alnevio.log.protocol.exp.ConditionMismatchException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte helpers of the log block format: numbers big-endian, strings UTF-8.
 */
public class Tools {

    /**
     * The arguments come in a different order from System.arraycopy: the destination offset is
     * last, after the length.
     */
    public static void copy(byte[] src, byte[] dst, int srcPos, int length, int dstPos) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(int value) {
        // ByteBuffer writes big-endian by default, so 1 becomes {0, 0, 0, 1}. The short, long and
        // double forms work the same way, at 2, 8 and 8 bytes.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] toBytes(short value) {
        return ByteBuffer.allocate(2).putShort(value).array();
    }

    public static byte[] toBytes(byte value) {
        return new byte[]{value};
    }

    public static byte[] toBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static byte[] toBytes(double value) {
        return ByteBuffer.allocate(8).putDouble(value).array();
    }

    public static void CheckingCondition(boolean condition, String message) throws ConditionMismatchException {
        if (!condition) {
            throw new ConditionMismatchException(message);
        }
    }

    /**
     * Gives a readable list such as "[1, 0]", not the bytes decoded as text.
     */
    public static String toString(byte[] bytes) {
        return Arrays.toString(bytes);
    }
}

/*
 * Wraps a byte array in a ByteBuffer and reads it from front to back. Each next call moves the
 * shared position past the bytes it consumes. Every read first checks the remaining count, so a
 * short stream fails with EOFException instead of a buffer underflow.
 */
package com.alnevio.log.protocol.stream;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian numbers and UTF-8 strings from a byte array; a read past its end throws.
 */
public class BytesInputStream {

    private final ByteBuffer buffer;

    public BytesInputStream(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    /**
     * A negative length, or one above the remaining count, throws before anything is read. For
     * example, with 3 bytes left, need(4) fails and the position stays where it was.
     */
    private ByteBuffer need(int length) throws IOException {
        if (length < 0 || buffer.remaining() < length) {
            throw new EOFException("need " + length + " bytes, " + buffer.remaining() + " left");
        }
        return buffer;
    }

    public byte[] nextBytes(int length) throws IOException {
        byte[] bytes = new byte[length];
        need(length).get(bytes);
        return bytes;
    }

    public byte nextByte() throws IOException {
        return need(1).get();
    }

    public short nextShort() throws IOException {
        return need(2).getShort();
    }

    public int nextInt() throws IOException {
        return need(4).getInt();
    }

    public long nextLong() throws IOException {
        return need(8).getLong();
    }

    public double nextDouble() throws IOException {
        return need(8).getDouble();
    }

    public String nextString(int length) throws IOException {
        return new String(nextBytes(length), StandardCharsets.UTF_8);
    }

    public boolean isEmpty() {
        return !buffer.hasRemaining();
    }
}

package com.alnevio.log.protocol.tranpro.codec;

/**
 * Mixes the bits of every byte of a block: each byte is rotated left by three bits and then
 * XORed with a fixed mask; decoding undoes both steps.
 */
public class BitMixupCodecoder {

    private static final int MASK = 0x5A;

    public byte[] coding(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Masked to 0..255 so the right shift brings in no sign bits.
            int b = data[i] & 0xFF;
            // For example, 0x01 rotates to 0x08, and XOR 0x5A gives 0x52.
            out[i] = (byte) ((((b << 3) | (b >>> 5)) & 0xFF) ^ MASK);
        }
        return out;
    }

    public byte[] decoding(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Undoes the XOR first and then rotates right by three, the reverse of coding. So 0x52
            // gives 0x08 and then 0x01.
            int b = (data[i] & 0xFF) ^ MASK;
            out[i] = (byte) (((b >>> 3) | (b << 5)) & 0xFF);
        }
        return out;
    }
}

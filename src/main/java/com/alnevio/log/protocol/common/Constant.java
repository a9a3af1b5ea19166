package com.alnevio.log.protocol.common;

/**
 * Fixed parts of the log block format.
 */
public class Constant {

    public static final byte[] LOG_MAGIC = {'A', 'L', 'O', 'G'};
    public static final int LOG_MAGIC_BYTE_LEN = LOG_MAGIC.length;

    /**
     * With the two version bytes, an empty block is 4 + 2 + 4 = 10 bytes long.
     */
    public static final byte[] LOG_VER = {1, 0};
    public static final int LOG_VER_BYTE_LEN = LOG_VER.length;

    /**
     * magic + version + 4-byte package size: the whole of an empty block.
     */
    public static final int LOG_MAGIC_VER_PCKSIZE_LEN = LOG_MAGIC_BYTE_LEN + LOG_VER_BYTE_LEN + 4;
}

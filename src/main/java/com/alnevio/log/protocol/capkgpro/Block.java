package com.alnevio.log.protocol.capkgpro;

/**
 * One parsed log block: its head and the payload that follows it.
 */
public class Block {

    private BlockHead blockReaderHead;
    private byte[] payload;

    /**
     * Drops the head and payload so one Block can be reused for the next block read.
     */
    public void reset() {
        blockReaderHead = null;
        payload = null;
    }

    public void setBlockReaderHead(BlockHead blockReaderHead) {
        this.blockReaderHead = blockReaderHead;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}

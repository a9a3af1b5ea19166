/*
 * Maps each header item to the text tag and numeric id used in the block header. The id is written
 * as one type byte per item by genHeadStream and mapped back by genHead through parse(int).
 */
package com.alnevio.log.protocol.capkgpro;

public enum BlockHeadItemEnumer {
    /**
     * Fallback for any tag or id that matches no other constant; genHead skips such items by their
     * length.
     */
    UNKNOWN("unknown", 0),
    SN("sn", 1),
    DEV_KEY("device_key", 2),
    CHANNEL("channel", 3),
    PLAT("plat", 4),
    BIG_APP_ID("big_app_id", 5),
    LOG_VER("log_ver", 6),

    CLIENT_IP("clientIp", 7),
    CLIENT_IP_PROVINCE("clientIpProvince", 8),
    CLIENT_IP_CITY("clientIpCity", 9),

    START_TS("startTs", 10),
    END_TS("endTs", 11);

    private String tag;
    private int id;

    BlockHeadItemEnumer(String tag, int id) {
        this.tag = tag;
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public int getId() {
        return id;
    }

    /**
     * Case-insensitive linear scan; a null or unmatched tag yields UNKNOWN.
     */
    static public BlockHeadItemEnumer parse(final String tag) {
        BlockHeadItemEnumer[] array = BlockHeadItemEnumer.values();
        for (BlockHeadItemEnumer item : array) {
            if (item.getTag().equalsIgnoreCase(tag)) {
                return item;
            }
        }
        return UNKNOWN;
    }

    /**
     * For example, id 7 gives CLIENT_IP, while any id from 12 upward gives UNKNOWN.
     */
    static public BlockHeadItemEnumer parse(final int id) {
        BlockHeadItemEnumer[] array = BlockHeadItemEnumer.values();
        for (BlockHeadItemEnumer item : array) {
            if (item.getId() == id) {
                return item;
            }
        }
        return UNKNOWN;
    }
}

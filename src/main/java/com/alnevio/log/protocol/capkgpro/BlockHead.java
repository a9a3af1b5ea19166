/*
 * Holds the fields of one block header, filled by BlockStreamAnalysor.genHead when reading a
 * stream and read by genHeadStream when writing one. Boxed fields use null to mean the item is
 * absent, so genHeadStream writes only the items that are set.
 */
package com.alnevio.log.protocol.capkgpro;

public class BlockHead {

    /**
     * Text items, each written and read as a length-prefixed string; a null value is left out of
     * the written header.
     */
    private String sn;
    private String devKey;
    private String channel;

    /**
     * Read back by genHead with nextInt, nextInt and nextDouble, so the stored length of each must
     * match those reads.
     */
    private Integer plat;
    private Integer bigAppId;
    private Double  logVer;

    /**
     * Read back with nextLong; these stay null when the stream carries no START_TS or END_TS item.
     */
    private Long startTs;
    private Long endTs  ;

    /**
     * Primitive, so both are 0 until genHead sets them, and genHeadStream ignores them. genBlock
     * takes pckSize minus headSize as the payload length: for example, 120 minus 40 gives 80
     * bytes.
     */
    private int pckSize;
    private int headSize;


    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getPlat() {
        return plat;
    }

    public void setPlat(Integer plat) {
        this.plat = plat;
    }

    public Integer getBigAppId() {
        return bigAppId;
    }

    public void setBigAppId(Integer bigAppId) {
        this.bigAppId = bigAppId;
    }

    public Double getLogVer() {
        return logVer;
    }

    public void setLogVer(Double logVer) {
        this.logVer = logVer;
    }

    public Long getStartTs() {
        return startTs;
    }

    public void setStartTs(Long startTs) {
        this.startTs = startTs;
    }

    public Long getEndTs() {
        return endTs;
    }

    public void setEndTs(Long endTs) {
        this.endTs = endTs;
    }

    public int getPckSize() {
        return pckSize;
    }

    public void setPckSize(int pckSize) {
        this.pckSize = pckSize;
    }

    public int getHeadSize() {
        return headSize;
    }

    public void setHeadSize(int headSize) {
        this.headSize = headSize;
    }

    @Override
    public String toString() {
        return "BlockHead{" +
                "sn='" + sn + '\'' +
                ", devKey='" + devKey + '\'' +
                ", channel='" + channel + '\'' +
                ", plat=" + plat +
                ", bigAppId=" + bigAppId +
                ", logVer=" + logVer +
                ", startTs=" + startTs +
                ", endTs=" + endTs +
                ", pckSize=" + pckSize +
                ", headSize=" + headSize +
                '}';
    }
}

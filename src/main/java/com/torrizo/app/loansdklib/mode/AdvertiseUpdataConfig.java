/*
 * Plain bean for one advert config row, with a getter and a setter per field and no logic of its
 * own.
 */
package com.torrizo.app.loansdklib.mode;

/**
 * One advert config row: its image code, picture, link and whether the platform deleted it.
 */
public class AdvertiseUpdataConfig {

    /**
     * Every field starts as null or 0 until its setter runs, and nothing here checks the values.
     */
    private String imageCode;
    private String imageUrl;
    private String linkUrl;
    /**
     * lastTime is a String, so the class does no time arithmetic or comparison.
     */
    private String lastTime;
    private int isDelete;
    private int type;
    /**
     * imagePath is stored beside imageUrl, and no code here derives one from the other.
     */
    private String imagePath;

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

/*
 * Carries the advert service's reply. code, msg and time can only be set here, and only the advert
 * list can be read back, which is null if it was never set.
 */
package com.torrizo.banka.zy.advertisment.mode;

import java.util.List;

/**
 * The advert service's reply: code, msg, time and the adverts.
 */
public class SplashImageResult {

    private int code;
    private String msg;
    private String time;
    private List<SplashImageInfo> imageList;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<SplashImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(List<SplashImageInfo> imageList) {
        this.imageList = imageList;
    }
}

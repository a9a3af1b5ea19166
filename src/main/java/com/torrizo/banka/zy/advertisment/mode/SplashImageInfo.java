/*
 * Holds one splash advert's fields and carries them between screens as a Parcelable, as
 * SplashActivity does when it puts the chosen advert into an Intent extra. The parcel constructor
 * and writeToParcel handle the same thirteen fields in the same order, and CREATOR rebuilds
 * instances from a parcel. The remaining methods are plain getters and setters.
 */
package com.torrizo.banka.zy.advertisment.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One splash advert: its picture, the days and hours it runs, its link, how long it shows, its
 * weight (level), whether it can be skipped (skip 0) and where its picture was saved.
 */
public class SplashImageInfo implements Parcelable {

    private long id;
    private String name;
    private String picture;
    private int status;
    /**
     * start and expired are kept as text, and so are startHour and endHour. Nothing here parses
     * them, so their format is set by whoever fills them.
     */
    private String start;
    private String expired;
    private String startHour;
    private String endHour;
    private String adUrl;
    /**
     * The display time and level are text as well, while status and skip are ints.
     */
    private String splashShowTime;
    private String level;
    private int skip;
    private String picLocalPath;

    public SplashImageInfo() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A Parcel stores values
     * without names, so two swapped reads of the same type silently swap values, and a type
     * mismatch misreads every field after it.
     */
    protected SplashImageInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        picture = in.readString();
        status = in.readInt();
        start = in.readString();
        expired = in.readString();
        startHour = in.readString();
        endHour = in.readString();
        adUrl = in.readString();
        splashShowTime = in.readString();
        level = in.readString();
        skip = in.readInt();
        picLocalPath = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android looks up this public static field by name to
     * rebuild instances, for example when the advert is read back from an Intent extra.
     */
    public static final Creator<SplashImageInfo> CREATOR = new Creator<SplashImageInfo>() {
        @Override
        public SplashImageInfo createFromParcel(Parcel in) {
            return new SplashImageInfo(in);
        }

        @Override
        public SplashImageInfo[] newArray(int size) {
            // Used when an array of adverts is unparceled.
            return new SplashImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * flags is not used. Every field is written unconditionally, and a null string is written and
     * read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeInt(status);
        dest.writeString(start);
        dest.writeString(expired);
        dest.writeString(startHour);
        dest.writeString(endHour);
        dest.writeString(adUrl);
        dest.writeString(splashShowTime);
        dest.writeString(level);
        dest.writeInt(skip);
        dest.writeString(picLocalPath);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getStartHour() {
        return startHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public String getEndHour() {
        return endHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getSplashShowTime() {
        return splashShowTime;
    }

    public void setSplashShowTime(String splashShowTime) {
        this.splashShowTime = splashShowTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public void setPicLocalPath(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }
}

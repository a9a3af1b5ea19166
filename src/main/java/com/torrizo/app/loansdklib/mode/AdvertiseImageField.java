package com.torrizo.app.loansdklib.mode;

import android.net.Uri;

/**
 * The advert-config table of the app's content provider.
 */
public class AdvertiseImageField {

    /**
     * Queries resolve only while a provider with this authority is installed.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.torrizo.banka.zy.provider/advertise_image");
}

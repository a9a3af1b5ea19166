package com.torrizo.banka.zy.sqlhelper;

import android.net.Uri;

/**
 * The splash-advert table of the app's content provider.
 */
public class SplashImageField {

    /**
     * Matches the provider's splash_image pattern, so it resolves to that table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + SplashImageProvider.AUTHORITY + "/"
            + SplashImageDbHelper.TABLE_SPLASH_IMAGE);
}

package com.torrizo.app.loansdklib.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own files.
 */
public class FileCache {

    public static File getUDIDCacheFile(Context context) {
        return new File(context.getFilesDir(), "udid");
    }

    private static File splashDir(Context context) {
        File dir = new File(context.getFilesDir(), "splash");
        // Made on each call so callers can write into it at once; an existing directory is left as
        // it is.
        dir.mkdirs();
        return dir;
    }

    public static File generateTempSplashImageFile(Context context) {
        // The .tmp suffix keeps a download in progress apart from the finished .img files in the
        // same directory.
        return new File(splashDir(context), System.nanoTime() + ".tmp");
    }

    /**
     * The final file of an advert picture, named from the MD5 of its URL.
     */
    public static File generateSplashImageFile(Context context, String url) {
        // The same URL always maps to the same file, so downloading it again overwrites the
        // earlier picture.
        return new File(splashDir(context), MD5Util.md5(url) + ".img");
    }
}

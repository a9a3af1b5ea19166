package com.torrizo.app.loansdklib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /**
     * The picture in file scaled to width, keeping its proportions; null if it can't be read.
     */
    public static Bitmap zoomImg(File file, int width) {
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Returns the decoded picture unscaled when width is not positive or already matches.
        if (bmp == null || width <= 0 || bmp.getWidth() == width) {
            return bmp;
        }
        // For example, 800x600 scaled to width 400 gives 400x300. The height is never below 1
        // pixel.
        int height = Math.max(1, Math.round((float) bmp.getHeight() * width / bmp.getWidth()));
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }
}

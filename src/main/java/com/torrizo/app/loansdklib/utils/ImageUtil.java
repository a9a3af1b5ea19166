package com.torrizo.app.loansdklib.utils;

import com.torrizo.app.loansdklib.http.CustomHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

public class ImageUtil {

    /**
     * Downloads the picture at url into file; returns the file's path, or null when the
     * server gives no picture or the download fails.
     */
    public static String downloadBmpAndSaveToFile(String url, File file) {
        try {
            HttpEntity entity = CustomHttpClient.doGetStream(url);
            // With no entity nothing is written and the file is left untouched.
            if (entity == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                entity.writeTo(out);
            } finally {
                // Closed even when writeTo fails, so the file handle is never left open.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("ImageUtil", "download failed: " + url + " " + e);
            // Removes a partly written file so no broken picture stays under the final name.
            file.delete();
            return null;
        }
    }
}

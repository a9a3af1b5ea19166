/*
 * Static helpers for device and app state: a network check, a per-install identifier cached in a
 * file, the package version name and code, and dp or sp to pixel conversion. generateUUID is the
 * only method with persistent state. It reads the file given by FileCache and writes it only when
 * the stored value is missing or empty.
 */
package com.torrizo.app.loansdklib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.UUID;

public class CommUtils {

    /**
     * 判断是否有网络连接
     * @param context
     * @return true 有网络 false 没有网络
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // With no active network this is null, and the method reports no connection.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        // A null context also ends here with false.
        return false;
    }

    /**
     * 为应用生成唯一的UUID
     *
     * @param context
     * @return uuid
     */
    public static String generateUUID(Context context) {
        // 文件名
         File uuid_file = FileCache.getUDIDCacheFile(context);

        String uuid = null;

        // Only the first line of the file is used, and a read error is logged and treated like a
        // missing file.
        if (uuid_file.exists()) {
            try (BufferedReader bReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(uuid_file)))) {
                uuid = bReader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing, unreadable or empty file leads to a new random UUID in its 36-character
        // hyphenated text form. That value is written back so later calls return the same one.
        if (StringUtils.isEmpty(uuid)) {
            UUID uuidFactory = UUID.randomUUID();
            uuid = uuidFactory.toString();

            // A failed write is only logged, and the new value is still returned without being
            // kept.
            try (FileWriter writer = new FileWriter(uuid_file)) {
                writer.write(uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uuid;
    }

    /**
     * 获取包版本名
     *
     * @param context
     */
    public static String getPackageVersionName(Context context) {

        PackageManager pm = context.getPackageManager();
        String versionName;
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields an empty string rather than null.
            versionName = "";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取包版本号
     *
     * @param context
     */
    public static int getPackageVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode;
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the package cannot be found.
            versionCode = 0;
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int dip(Context context, int pxValue) {
        if (context == null) {
            return 0;
        }
        // Treats the value as dp and scales it by display density, truncating toward zero: at
        // density 2.0, 10 gives 20, and at 1.5, 5 gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue,
                context.getResources().getDisplayMetrics());
    }

    public static int sp(Context context, int pxValue) {
        // Works like dip but in sp units, so the user's font scale also applies; the context must
        // be non-null here.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pxValue,
                context.getResources().getDisplayMetrics());
    }

}

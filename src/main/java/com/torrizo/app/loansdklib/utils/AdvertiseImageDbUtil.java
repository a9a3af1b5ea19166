/*
 * Stores advertisement image settings as rows behind the AdvertiseImageField content URI, with one
 * row per image code held in the name column. saveImageConfig inserts a row or updates the
 * existing one. queryImageConfig rebuilds every row into AdvertiseUpdataConfig objects, the two
 * deleteImageConfig overloads remove one row or all rows, and setImageConfigTag rewrites an
 * existing row only. parseResolver is the single place that maps config fields to columns, and
 * queryImageConfig must read back the same column names.
 */
package com.torrizo.app.loansdklib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torrizo.app.loansdklib.mode.AdvertiseImageField;
import com.torrizo.app.loansdklib.mode.AdvertiseUpdataConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置数据表
 */
public class AdvertiseImageDbUtil {

    public static void saveImageConfig(Context c, AdvertiseUpdataConfig config) {
        if (config == null) {
            return;
        }
        
        ContentResolver resolver = c.getContentResolver();
        if (resolver == null) {
            return;
        }

        // Collects every stored name so the save below can choose between update and insert, at
        // the cost of scanning the whole name column on each save.
        List<String> list = new ArrayList<String>();
        Cursor cursor = resolver.query(AdvertiseImageField.CONTENT_URI, 
                new String[]{ "name" }, null, null, null);
        if (cursor != null) {
            try {
                // moveToFirst returns false on an empty table, which leaves the list empty so the
                // save falls through to insert.
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getString(cursor.getColumnIndex("name")));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Both paths use the same values, so an update overwrites every column, including name
        // with the same code.
        ContentValues values = parseResolver(config);
        // Saving code A twice updates the first row rather than adding a second row for A.
        if (list.contains(config.getImageCode())) {
            String selection = "name = ? ";
            String[] selectionArgs = new String[] { config.getImageCode() };
            resolver.update(AdvertiseImageField.CONTENT_URI, values, selection, selectionArgs);
        } else {
            resolver.insert(AdvertiseImageField.CONTENT_URI, values);
        }
    }


    /**
     * Puts each field under its column. status carries the isDelete flag and pic_local_path the
     * local image path, and these names must match the ones queryImageConfig reads.
     */
    private static ContentValues parseResolver(AdvertiseUpdataConfig advertiseUpdataConfig) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", advertiseUpdataConfig.getImageCode());
        contentValues.put("image_url", advertiseUpdataConfig.getImageUrl());
        contentValues.put("link_url", advertiseUpdataConfig.getLinkUrl());
        contentValues.put("last_time", advertiseUpdataConfig.getLastTime());
        contentValues.put("status", advertiseUpdataConfig.getIsDelete());
        contentValues.put("type", advertiseUpdataConfig.getType());
        contentValues.put("pic_local_path", advertiseUpdataConfig.getImagePath());
        return contentValues;
    }


    public static List<AdvertiseUpdataConfig> queryImageConfig(Context c) {
        // Stays null when there is no resolver, no cursor or no rows, so callers get null rather
        // than an empty list; otherwise the list holds at least one entry.
        List<AdvertiseUpdataConfig> result = null;
        ContentResolver resolver = c.getContentResolver();
        if (resolver == null) {
            return result;
        }

        Cursor cursor = resolver.query(AdvertiseImageField.CONTENT_URI, 
                null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = new ArrayList<AdvertiseUpdataConfig>();
                    do {
                        AdvertiseUpdataConfig advertiseUpdataConfig = new AdvertiseUpdataConfig();
                        advertiseUpdataConfig.setImageCode(cursor.getString(
                                cursor.getColumnIndex("name")));
                        advertiseUpdataConfig.setImagePath(cursor.getString(
                                cursor.getColumnIndex("pic_local_path")));
                        advertiseUpdataConfig.setImageUrl(cursor.getString(
                                cursor.getColumnIndex("image_url")));
                        advertiseUpdataConfig.setLinkUrl(cursor.getString(
                                cursor.getColumnIndex("link_url")));
                        advertiseUpdataConfig.setLastTime(cursor.getString(
                                cursor.getColumnIndex("last_time")));
                        // status is read back as an int into the isDelete flag, mirroring
                        // parseResolver.
                        advertiseUpdataConfig.setIsDelete(cursor.getInt(
                                cursor.getColumnIndex("status")));
                        advertiseUpdataConfig.setType(cursor.getInt(
                                cursor.getColumnIndex("type")));
                        result.add(advertiseUpdataConfig);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    public static void deleteImageConfig(Context c, String imageCode) {
        // A null or empty code returns here before the resolver is touched.
        if (TextUtils.isEmpty(imageCode)) {
            return;
        }
        
        ContentResolver resolver = c.getContentResolver();
        if (resolver == null) {
            return;
        }
        
        String selection = "name = ? ";
        String[] selectionArgs = new String[] { imageCode };
        resolver.delete(AdvertiseImageField.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * 删除所有的广告图片配置
     *
     * @param context the context
     */
    public static void deleteImageConfig(Context context) {
        if (context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();

        // Null selection and arguments match every row, which clears the whole table.
        resolver.delete(AdvertiseImageField.CONTENT_URI, null, null);
    }

    /**
     * Unlike saveImageConfig this only updates and never inserts, so when no row has this name the
     * call changes nothing.
     */
    public static void setImageConfigTag(Context c, AdvertiseUpdataConfig config) {
        if (config == null) {
            return;
        }
        
        ContentResolver resolver = c.getContentResolver();
        if (resolver == null) {
            return;
        }
        
        ContentValues values = parseResolver(config);
        String selection = "name = ? ";
        String[] selectionArgs = new String[] { config.getImageCode() };
        resolver.update(AdvertiseImageField.CONTENT_URI, values, selection, selectionArgs);
    }

}

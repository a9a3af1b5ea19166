/*
 * Stores splash advertisement rows through a ContentResolver at SplashImageField.CONTENT_URI,
 * keyed by the server's auto_id. saveSplashImageInfoList makes the table match a server list by
 * deleting, updating and inserting rows. The validity queries compare dates as "yyyy-MM-dd" text,
 * which sorts in the same order as the dates themselves. queryOneValidSplashImageInfo also filters
 * by the current hour and picks one row by weight. parseCursor and constrcutValues map the same
 * columns in opposite directions, except pic_local_path, which only updateSplashImageLocalPicPath
 * writes.
 */
package com.torrizo.banka.zy.advertisment.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torrizo.app.loansdklib.utils.LogUtils;
import com.torrizo.banka.zy.advertisment.mode.SplashImageInfo;
import com.torrizo.banka.zy.sqlhelper.SplashImageField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SplashImageDbUtil {

	public static final String TAG = SplashImageDbUtil.class.getSimpleName();

	/**
	 * Linear scan matching by id alone, so other fields may differ and still count as a match.
	 * Returns false for an empty list. Called once per stored row, which makes the sync cost rows
	 * times list size.
	 */
	public static boolean contains(List<SplashImageInfo> list,
			SplashImageInfo data) {
		boolean ret = false;
		for (int i = 0; i < list.size(); i++) {
			if (data.getId() == list.get(i).getId()) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	// 请求下来
	public static void saveSplashImageInfoList(Context context,
			List<SplashImageInfo> splashImageInfoList) {
		// An empty list returns here without deleting anything; clearing the table on an empty
		// server reply is done by deleteAllSplashImageInfo instead.
		if (context == null || splashImageInfoList == null
				|| splashImageInfoList.isEmpty())
			return;
		ContentResolver cr = context.getContentResolver();
		if (cr == null)
			return;
		// 删除失效的
		Cursor cursor = cr.query(SplashImageField.CONTENT_URI, null, null,
				null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						SplashImageInfo data = parseCursor(cursor);
						if (!contains(splashImageInfoList, data)) {
							StringBuffer where = new StringBuffer();
							where.append("auto_id")
									.append(" = ").append(data.getId());
							cr.delete(SplashImageField.CONTENT_URI,
									where.toString(), null);
						}
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// 更新或插入到数据库
		for (SplashImageInfo data : splashImageInfoList) {
			boolean exist = false;
			Cursor cur = cr.query(SplashImageField.CONTENT_URI,
					new String[] { "_id" },
					"auto_id" + " = " + data.getId(),
					null, null);
			if (cur != null) {
				try {
					if (cur.moveToFirst()) {
						exist = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cur != null) {
						cur.close();
					}
				}
			}

			ContentValues values = constrcutValues(data);

			if (exist) {
				// update
				StringBuffer where = new StringBuffer();
				where.append("auto_id").append(" = ")
						.append(data.getId());
				try {
					cr.update(SplashImageField.CONTENT_URI, values,
							where.toString(), null);
				} catch (Exception e) {
				}
			} else {
				// insert
				try {
					cr.insert(SplashImageField.CONTENT_URI, values);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * pic_local_path is not among these values, so updating a row from the server list keeps its
	 * downloaded picture path.
	 */
	private static ContentValues constrcutValues(SplashImageInfo image) {
		ContentValues values = new ContentValues();
		values.put("auto_id", image.getId());
		values.put("picture", image.getPicture());
		values.put("status", image.getStatus());
		values.put("start", image.getStart());
		values.put("expired", image.getExpired());

		values.put("name", image.getName());
		values.put("start_hour", image.getStartHour());
		values.put("end_hour", image.getEndHour());
		values.put("ad_url", image.getAdUrl());
		values.put("splash_showtime",
				image.getSplashShowTime());
		values.put("level", image.getLevel());
		values.put("skip", image.getSkip());

		return values;
	}

	// 启动
	public static List<SplashImageInfo> queryValidSplashImageInfoList(
			Context context) {
		ContentResolver cr = context.getContentResolver();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sf.format(cal.getTime());
		StringBuffer where = new StringBuffer();
		where.append("start").append(" <= ").append("'")
				.append(time).append("'");

		where.append(" and ").append("expired")
				.append(" >= ").append("'").append(time).append("'");
		Cursor cursor = cr.query(SplashImageField.CONTENT_URI, null,
				where.toString(), null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					List<SplashImageInfo> splashImageInfoList = new ArrayList<SplashImageInfo>();
					do {
						SplashImageInfo data = parseCursor(cursor);
						splashImageInfoList.add(data);
					} while (cursor.moveToNext());

					return splashImageInfoList;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	public static SplashImageInfo queryOneValidSplashImageInfo(Context context) {
		ContentResolver cr = context.getContentResolver();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sf.format(cal.getTime());
		SimpleDateFormat sfs = new SimpleDateFormat("HH");
		// The hour is formatted with "HH", so it is zero-padded to two digits. The text comparison
		// below orders it correctly against hours stored in the same two-digit form.
		String hTime = sfs.format(new Date());
		StringBuffer where = new StringBuffer();
		where.append("start").append(" <= ").append("'")
				.append(time).append("'");

		where.append(" and ").append("expired")
				.append(" >= ").append("'").append(time).append("'");

		where.append(" and ").append("start_hour")
				.append(" <= ").append("'").append(hTime).append("'");
		where.append(" and ").append("end_hour")
				.append(" > ").append("'").append(hTime).append("'");
		Cursor cursor = cr.query(SplashImageField.CONTENT_URI, null,
				where.toString(), null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					List<SplashImageInfo> splashImageInfoList = new ArrayList<SplashImageInfo>();
					// Picks a row at random, weighted by its integer level. For example, levels 1
					// and 3 expand to the indexes [0,1,1,1]. nextInt(4) then chooses the second
					// row three times in four. A missing or non-numeric level counts as 0, and
					// with no weight at all no row is chosen.
					int allLevel = 0;
					do {
						SplashImageInfo data = parseCursor(cursor);
						// allLevel is only logged; the pick below does not use it.
						allLevel += parseLevel(data.getLevel());
						splashImageInfoList.add(data);
					} while (cursor.moveToNext());
					// 按权重展开下标，随机选取一条
					ArrayList<Integer> picLevelArr = new ArrayList<Integer>();

					for (int j = 0; j < splashImageInfoList.size(); j++) {
						// Each row adds its own index as many times as its level. A zero or
						// negative level adds nothing, so that row is never chosen.
						for (int k = 0; k < parseLevel(splashImageInfoList.get(j).getLevel()); k++) {
							picLevelArr.add(j);
						}
					}
					// Reached when rows matched but every level is zero or below, giving null just
					// as when no row matches.
					if (picLevelArr.isEmpty()) {
						return null;
					}
					Random random = new Random();
					int index = random.nextInt(picLevelArr.size());
					Log.e("allLevel", allLevel + "");
					Log.e("index", index + "");
					return splashImageInfoList.get(picLevelArr.get(index));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
	 * both give 0. Negative numbers are passed through unchanged.
	 */
	private static int parseLevel(String level) {
		try {
			return Integer.parseInt(level);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Reads every column by name, so the cursor must include all of them. The queries here pass a
	 * null projection, which returns every column.
	 */
	private static SplashImageInfo parseCursor(Cursor c) {
		SplashImageInfo data = new SplashImageInfo();
		int idx_auto_id = c.getColumnIndex("auto_id");
		int idx_picture = c.getColumnIndex("picture");
		int idx_start = c.getColumnIndex("start");
		int idx_expired = c.getColumnIndex("expired");
		int idx_pic_local_path = c
				.getColumnIndex("pic_local_path");

		int idx_name = c.getColumnIndex("name");
		int idx_start_hour = c
				.getColumnIndex("start_hour");
		int idx_end_hour = c.getColumnIndex("end_hour");

		int idx_ad_url = c.getColumnIndex("ad_url");
		int idx_splash_showtime = c
				.getColumnIndex("splash_showtime");
		int idx_level = c.getColumnIndex("level");
		int idx_skip = c.getColumnIndex("skip");

		long autoId = c.getLong(idx_auto_id);
		String picture = c.getString(idx_picture);
		String start = c.getString(idx_start);
		String expired = c.getString(idx_expired);
		String picLocalPath = c.getString(idx_pic_local_path);
		String name = c.getString(idx_name);
		String startHour = c.getString(idx_start_hour);
		String endHour = c.getString(idx_end_hour);

		String adUrl = c.getString(idx_ad_url);
		String splashShowTime = c.getString(idx_splash_showtime);
		String level = c.getString(idx_level);
		int skip = c.getInt(idx_skip);

		data.setId(autoId);
		data.setPicture(picture);
		data.setStart(start);
		data.setExpired(expired);
		data.setPicLocalPath(picLocalPath);
		data.setName(name);
		data.setStartHour(startHour);
		data.setEndHour(endHour);

		data.setAdUrl(adUrl);
		data.setSplashShowTime(splashShowTime);
		data.setLevel(level);
		data.setSkip(skip);
		return data;
	}

	/**
	 * Deletes rows whose status is not 0 and whose expired text sorts before the current time,
	 * formatted here with seconds. Rows with status 0 are kept whatever their dates.
	 */
	public static void deleteInvalidSplashImageInfo(Context context) {
		ContentResolver cr = context.getContentResolver();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sf.format(cal.getTime());

		StringBuffer where = new StringBuffer();
		where.append("status").append(" <> ").append(0);

		where.append(" and ").append("expired")
				.append(" < ").append("'").append(time).append("'");

		cr.delete(SplashImageField.CONTENT_URI, where.toString(), null);
	}

	/**
	 * 清空旧版启动展示
	 * 
	 * @param context
	 */
	public static void deleteAllOldSplashImageInfo(Context context) {
		// Failures are logged instead of thrown, so callers continue even if the delete fails.
		ContentResolver cr = context.getContentResolver();
		StringBuffer where = new StringBuffer();
		where.append("level").append(" = ").append("'' ");
		try {
			cr.delete(SplashImageField.CONTENT_URI, where.toString(), null);
		} catch (Exception e) {
			LogUtils.e(TAG, Log.getStackTraceString(e));
		}
	}

	// 删除全部广告数据
	public static void deleteAllSplashImageInfo(Context context) {
		// A null selection deletes every row, including any stored local paths.
		ContentResolver cr = context.getContentResolver();
		cr.delete(SplashImageField.CONTENT_URI, null, null);
	}

	public static void updateSplashImageLocalPicPath(Context context, long id,
			String localPicPath) {
		// Only pic_local_path changes, on rows with this auto_id; when no row has that id, nothing
		// is written.
		ContentResolver cr = context.getContentResolver();

		ContentValues values = new ContentValues();
		values.put("pic_local_path", localPicPath);

		StringBuffer where = new StringBuffer();
		where.append("auto_id").append(" = ").append(id);

		cr.update(SplashImageField.CONTENT_URI, values, where.toString(), null);
	}
}

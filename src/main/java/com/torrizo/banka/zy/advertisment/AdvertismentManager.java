/*
 * Keeps a local store of splash advertisements in step with the server and forwards a pending
 * advert to its own screen. initializeAdvertisment starts a background task and then checks the
 * launching intent for a SplashImageInfo extra. The task asks LoadAdvertimentApi for the current
 * list and hands it to SplashImageDbUtil. It then downloads the picture of each currently valid
 * row that has no local file yet. A null server result leaves stored data untouched, while an
 * empty or missing list clears the table.
 */
package com.torrizo.banka.zy.advertisment;

import android.content.Context;
import android.content.Intent;

import com.torrizo.app.loansdklib.utils.CommonAsyncTask;
import com.torrizo.app.loansdklib.utils.CommonMethod;
import com.torrizo.app.loansdklib.utils.FileCache;
import com.torrizo.app.loansdklib.utils.ImageUtil;
import com.torrizo.banka.zy.AdvertActivity;
import com.torrizo.banka.zy.WebApplication;
import com.torrizo.banka.zy.WebMainBankaActivity;
import com.torrizo.banka.zy.advertisment.api.LoadAdvertimentApi;
import com.torrizo.banka.zy.advertisment.mode.SplashImageInfo;
import com.torrizo.banka.zy.advertisment.mode.SplashImageResult;
import com.torrizo.banka.zy.advertisment.utils.SplashImageDbUtil;

import java.io.File;
import java.util.List;

public class AdvertismentManager {

	public static void initializeAdvertisment(WebMainBankaActivity activity) {
		// The refresh runs concurrently with the forwarding below, so the advert shown now comes
		// from the intent extra and not from the data being fetched.
		new RequestAdvertiImageTask().execute();
		if (activity.getIntent() != null) {
			SplashImageInfo splashImageInfo = activity.getIntent()
					.getParcelableExtra(AdvertActivity.EXTRA_ADVERT_IMAGE_INFO);
			if (splashImageInfo != null) {
				Intent intent = new Intent(activity, AdvertActivity.class);
				intent.putExtra(AdvertActivity.EXTRA_ADVERT_IMAGE_INFO, splashImageInfo);
				activity.startActivity(intent);
				// Passing zero for both animations makes AdvertActivity appear with no transition
				// animation.
				activity.overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * A null result means the request or its parsing failed, so nothing in the store changes.
	 * Downloads are attempted only after a non-empty list has been saved.
	 */
	private static void requestAdvertImageApi(Context context) {
		SplashImageResult splashImageResult = LoadAdvertimentApi
				.getSplashImage();
		if (splashImageResult != null) {
			List<SplashImageInfo> splashImageList = splashImageResult
					.getImageList();
			if (splashImageList != null && splashImageList.size() > 0) {
				// 插入数据库
				SplashImageDbUtil.saveSplashImageInfoList(context,
						splashImageList);
				// 下载启动图片
				downloadSplashImage(context);
			} else
				SplashImageDbUtil.deleteAllSplashImageInfo(context);
		}
	}

	/**
	 * Only rows whose date window covers today and whose local path is empty are downloaded. Each
	 * picture goes to a temp file and is renamed to its final name afterwards, so a half-written
	 * file never appears under the final name. The path is stored only when the rename succeeds;
	 * rows that fail keep an empty path and are tried again on the next run.
	 */
	private static void downloadSplashImage(Context context) {
		List<SplashImageInfo> splashImageList = SplashImageDbUtil
				.queryValidSplashImageInfoList(context);
		if (splashImageList != null && splashImageList.size() > 0) {
			for (SplashImageInfo info : splashImageList) {
				if (CommonMethod.isEmpty(info.getPicLocalPath())) {
					String httpUrl = info.getPicture();
					String localFilePath = null;

					File tmpFile = FileCache
							.generateTempSplashImageFile(context);
					String picPath = ImageUtil.downloadBmpAndSaveToFile(
							httpUrl, tmpFile);
					if (picPath != null) {
						File file = FileCache.generateSplashImageFile(context,
								httpUrl);
						if (tmpFile.renameTo(file)) {
							localFilePath = file.getAbsolutePath();
						}
						if (localFilePath != null) {
							SplashImageDbUtil.updateSplashImageLocalPicPath(
									context, info.getId(), localFilePath);
						}
					}
				}
			}
		}
	}

	private static class RequestAdvertiImageTask extends
			CommonAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Uses the application instance as the Context, so the background work holds no
			// reference to the activity.
			Context context = WebApplication.getInstance();
			requestAdvertImageApi(context);
			return null;
		}
	}
}

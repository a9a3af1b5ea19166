/*
 * Sends HTTP requests through CustomHttpClient after adding the shared query parameters and app
 * headers to each one. Every request method first rewrites the URL with commParams, which merges
 * WebConstants.commonParams() with any caller pairs and appends them as a query string. It then
 * builds the header array with defaultAppHearders, which stamps fixed id, user and signature
 * headers on top of the caller's headers. GET puts the caller's pairs into the URL, while POST and
 * PUT keep only the common parameters there and hand the caller's pairs to CustomHttpClient
 * separately. Exceptions are printed, not thrown, so a failed call returns null.
 */
package com.torrizo.app.loansdklib.http;

import android.util.Log;

import com.torrizo.app.loansdklib.WebConstants;
import com.torrizo.app.loansdklib.mode.BaseHttpResponse;
import com.torrizo.app.loansdklib.utils.LogUtils;
import com.torrizo.app.loansdklib.utils.MD5Util;
import com.torrizo.app.loansdklib.utils.UrlUtil;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();

	public static String get(String url, List<NameValuePair> params) {
		return get(url, params, null);
	}

	/**
	 * The caller's pairs are merged into the query string together with the common parameters. If
	 * anything throws, resp stays null and is still logged, along with whatever url held at that
	 * point.
	 */
	public static String get(String url, List<NameValuePair> params,
			HashMap<String, String> headParams) {
		String resp = null;
		try {
			url = commParams(url, params);
			LogUtils.d(TAG, "http getRequest url=" + url);
			resp = CustomHttpClient.doGet(url, defaultAppHearders(headParams));

		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.d(TAG, "http getRequest response=" + resp + "@url=" + url);
		return resp;
	}

	/**
	 * The caller's headers are copied in first, so X-Id, X-Tp-UserId and X-Sign always overwrite
	 * caller entries with the same names. The array order follows HashMap iteration, not insertion
	 * order.
	 */
	public static Header[] defaultAppHearders(HashMap<String, String> headParams) {
		HashMap<String, String> heardersMap = new HashMap<String, String>();
		if (headParams != null) {
			heardersMap.putAll(headParams);
		}
		heardersMap.put("X-Id", WebConstants.SDK_APP_ID);
		heardersMap.put("X-Tp-UserId", WebConstants.SDK_APP_USER_ID);

		// signature: md5(timestamp + app key), sent together with the timestamp
		long timeStamp = System.currentTimeMillis();
		// The long is concatenated as decimal text before hashing. For example, timeStamp 12345
		// hashes "12345" followed by the key, and X-Sign becomes that hash, a comma, then 12345.
		String sign = MD5Util.md5(timeStamp + WebConstants.SDK_APP_KEY);
		String xsign = sign + "," + timeStamp;
		heardersMap.put("X-Sign", xsign);
		Set<Map.Entry<String, String>> set = heardersMap.entrySet();

		// The array is sized from the same entry set that is iterated, so each slot is filled
		// exactly once.
		Header[] hearders = new Header[set.size()];
		Iterator<Map.Entry<String, String>> iterator = set.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			hearders[i] = new BasicHeader(entry.getKey(), entry.getValue());
			i++;
		}
		return hearders;
	}

	public static String commParams(String url) {
		return commParams(url, null);
	}

	/**
	 * put replaces existing keys. A caller pair therefore overrides a common parameter of the same
	 * name, and among duplicate caller names the last one wins.
	 */
	public static String commParams(String url, List<NameValuePair> params) {
		HashMap<String, String> newParams = WebConstants.commonParams();
		if (params != null) {
			for (NameValuePair nameValuePair : params) {
				newParams.put(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		url = UrlUtil.appendUrlQueryParams(url, newParams);
		return url;
	}

	public static String post(String url, List<NameValuePair> params) {
		return post(url, params, null);
	}

	/**
	 * Only the common parameters go into the URL. The caller's params are passed to doPost as a
	 * separate argument.
	 */
	public static String post(String url, List<NameValuePair> params, HashMap<String, String> hearderParams) {
		String resp = null;
		try {
			resp = CustomHttpClient
					.doPost(commParams(url), params, defaultAppHearders(hearderParams));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resp;
	}

	public static String put(String url, List<NameValuePair> params, HashMap<String, String> hearderParams) {
		String resp = null;
		try {
			resp = CustomHttpClient.doPut(commParams(url), params, defaultAppHearders(hearderParams));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resp;
	}

	/**
	 * Uploads the file as a multipart part named "file" and parses the JSON reply into the common
	 * response fields. If the reply is not valid JSON, the exception leaves resp null.
	 */
	public static BaseHttpResponse post(String url, File file) {
		MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		String u = commParams(url);
		Log.d("HTTP", "url:" + u);
		ContentBody cbFile = new FileBody(file);
		mpEntity.addPart("file", cbFile);
		String responseStr = null;
		BaseHttpResponse resp = null;
		try {
			responseStr = CustomHttpClient.doUpload(u, mpEntity);
			JSONObject jsonData = new JSONObject(responseStr);
			resp = new BaseHttpResponse();
			resp.parseCommFields(jsonData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a response body the result is null, whatever happened in the try block.
		if (responseStr == null) {
			resp = null;
		}
		return resp;
	}

	/**
	 * The caller's header map, if one is given, is modified in place: Content-Type and Connection
	 * are added to it before it is merged into the app headers.
	 */
	public static String postJson(String url, String jsonParam, HashMap<String, String> hearderParams) {
		String resp = null;
		try {
			if (hearderParams == null) {
				hearderParams = new HashMap<String, String>();
			}
			hearderParams.put("Content-Type", "application/json");
			hearderParams.put("Connection", "Keep-Alive");
			resp = CustomHttpClient.doPostJsonParam(commParams(url), jsonParam, defaultAppHearders(hearderParams));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

}

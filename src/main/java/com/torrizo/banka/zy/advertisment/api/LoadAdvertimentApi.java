/*
 * Fetches the splash advertisement list over HTTP GET, sending the screen width and height, and
 * turns the JSON reply into a SplashImageResult. It returns null when there is no response or when
 * any required part fails to parse. The required parts are code, msg and the result array; time is
 * optional. Each item field is copied only when its key is present.
 */
package com.torrizo.banka.zy.advertisment.api;

import com.torrizo.app.loansdklib.WebConstants;
import com.torrizo.app.loansdklib.http.HttpUtils;
import com.torrizo.banka.zy.advertisment.mode.SplashImageInfo;
import com.torrizo.banka.zy.advertisment.mode.SplashImageResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAdvertimentApi {

	// 拉取广告信息
	public static SplashImageResult getSplashImage() {
		String url = "https://www.splash-service.example/bkservicev3/bkassistant/splash/getSplashInfo.bk";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("screenWidth",
				WebConstants.SCREEN_WIDTH));
		params.add(new BasicNameValuePair("screenHeight",
				WebConstants.SCREEN_HEIGHT));
		// A null content means no usable response, so the method returns null without parsing.
		String content = HttpUtils.get(url, params);
		SplashImageResult splashImageResult = null;
		if (content == null) {
			return splashImageResult;
		}
		try {
			JSONObject jsonObj = new JSONObject(content);
			// getInt and getString throw when the key is missing or has the wrong type. The catch
			// below then turns the whole result into null.
			int code = jsonObj.getInt("code");
			String msg = jsonObj.getString("msg");
			String time = "";
			if (jsonObj.has("time")) {
				time = jsonObj.getString("time");
			}
			splashImageResult = new SplashImageResult();
			splashImageResult.setCode(code);
			splashImageResult.setMsg(msg);
			splashImageResult.setTime(time);
			// A missing "result" key throws. An empty array leaves the image list unset, which the
			// manager treats like an empty list and so clears the store.
			JSONArray array = jsonObj.getJSONArray("result");
			if (array.length() > 0) {
				List<SplashImageInfo> splashImageList = new ArrayList<SplashImageInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj = array.getJSONObject(i);
					SplashImageInfo splashImage = new SplashImageInfo();
					// When a key is absent its setter is not called, so that field keeps the value
					// a fresh SplashImageInfo starts with.
					if (jObj.has("autoId")) {
						splashImage.setId(jObj.getLong("autoId"));
					}
					if (jObj.has("name")) {
						splashImage.setName(jObj.getString("name"));
					}
					if (jObj.has("picUrl")) {
						splashImage.setPicture(jObj.getString("picUrl"));
					}
					if (jObj.has("status")) {
						splashImage.setStatus(jObj.getInt("status"));
					}
					if (jObj.has("startDateTime")) {
						splashImage.setStart(jObj.getString("startDateTime"));
					}
					if (jObj.has("endDateTime")) {
						splashImage.setExpired(jObj.getString("endDateTime"));
					}
					if (jObj.has("startHour")) {
						splashImage.setStartHour(jObj.getString("startHour"));
					}

					if (jObj.has("endHour")) {
						splashImage.setEndHour(jObj.getString("endHour"));
					}
					if (jObj.has("redirectUrl")) {
						splashImage.setAdUrl(jObj.getString("redirectUrl"));
					}
					if (jObj.has("splashShowTime")) {
						splashImage.setSplashShowTime(jObj
								.getString("splashShowTime"));
					}
					if (jObj.has("level")) {
						splashImage.setLevel(jObj.getString("level"));
					}
					if (jObj.has("skip")) {
						splashImage.setSkip(jObj.getInt("skip"));
					}
					splashImageList.add(splashImage);
				}
				splashImageResult.setImageList(splashImageList);
			}
		} catch (Exception e) {
			splashImageResult = null;
			e.printStackTrace();
		}

		return splashImageResult;
	}

}

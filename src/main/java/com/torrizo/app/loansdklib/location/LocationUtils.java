package com.torrizo.app.loansdklib.location;

import com.torrizo.app.loansdklib.utils.CommonMethod;

public class LocationUtils {

	// strips a trailing "市" from city names longer than two characters
	public static String processCityName(String bdCity) {
		if (CommonMethod.isEmpty(bdCity))
			return bdCity;
		// Requiring length above two leaves at least two characters, e.g. "北京市" becomes "北京",
		// while a two-character name ending in 市 stays whole.
		if (bdCity.length() > 2 && bdCity.endsWith("市")) {
			bdCity = bdCity.substring(0, bdCity.length() - 1);
		}
		return bdCity;
	}

}

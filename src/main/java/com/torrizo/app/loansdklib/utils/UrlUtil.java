package com.torrizo.app.loansdklib.utils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class UrlUtil {

    /**
     * Adds each parameter to the URL's query; null values are left out.
     */
    public static String appendUrlQueryParams(String url, Map<String, String> params) {
        // With no parameters the URL comes back as given, not parsed and rebuilt.
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Existing parameters stay; a name already in the URL is added again, not replaced.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped, which is how repleaceUrlQueryParams drops a parameter.
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Sets the query parameters named in params to their new values; with appendAbsent, the
     * ones the URL lacks are added too, otherwise they are left out.
     */
    public static String repleaceUrlQueryParams(String url, Map<String, String> params, boolean appendAbsent) {
        Uri uri = Uri.parse(url);
        Map<String, String> query = new LinkedHashMap<String, String>();
        // getQueryParameter gives only the first value, so a repeated name keeps just its first
        // value.
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // With appendAbsent false, ?a=1 and {a:2, b:3} give ?a=2; with true, ?a=2&b=3.
                if (appendAbsent || query.containsKey(entry.getKey())) {
                    query.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Order is kept by the LinkedHashMap: replaced values stay in place, added ones come last,
        // and a null new value removes the parameter.
        return appendUrlQueryParams(uri.buildUpon().clearQuery().build().toString(), query);
    }

    /**
     * Fills the first {...} placeholder of a RESTful URL with value.
     */
    public static String reSplicingRestfulUrl(String url, String value) {
        // Uri.encode escapes the value so it cannot add path segments; quoteReplacement keeps $
        // and \ literal. "/user/{id}/x" with "a b" gives "/user/a%20b/x".
        return url.replaceFirst("\\{[^}]*\\}", Matcher.quoteReplacement(Uri.encode(value)));
    }
}

package com.torrizo.app.loansdklib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodingUtil {

    /**
     * Encodes as JavaScript's encodeURIComponent does, so the page can decode with
     * decodeURIComponent: letters, digits and - _ . ! ~ * ' ( ) stay, a space becomes %20.
     */
    public static String encodeURIComponent(String s) {
        // A null input gives an empty string, never the text "null".
        if (s == null) {
            return "";
        }
        try {
            // URLEncoder writes a space as + and escapes ! ' ( ) ~, so these are undone: "a b!"
            // becomes "a+b%21", then "a%20b!".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            return s;
        }
    }
}

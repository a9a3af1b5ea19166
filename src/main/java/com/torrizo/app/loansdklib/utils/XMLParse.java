/*
 * Pulls two text values out of an XML reply into a Result by walking the parser events once. Any
 * exception, including one from null or malformed input, is logged, and the partly filled Result
 * is returned, so the method never returns null.
 */
package com.torrizo.app.loansdklib.utils;

import android.util.Xml;

import com.torrizo.app.loansdklib.mode.Result;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class XMLParse {

    /**
     * Reads the respCode and respDesc elements of ChinaPay's XML result; a broken document
     * keeps what was read before the fault.
     */
    public static Result parse(String xml) {
        Result result = new Result();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Element names are matched at any depth. If a tag appears more than once, the
                // last one read wins. nextText leaves the parser on the END_TAG, which the loop's
                // next() then steps past.
                if ("respCode".equals(parser.getName())) {
                    result.setRespCode(parser.nextText());
                } else if ("respDesc".equals(parser.getName())) {
                    result.setRespDesc(parser.nextText());
                }
            }
        } catch (Exception e) {
            LogUtils.e("XMLParse", String.valueOf(e));
        }
        return result;
    }
}

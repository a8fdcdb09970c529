package com.lanvaria.stemiapp751652.widget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text of one dictation result. The result JSON holds the words under "ws"; each word lists its
 * candidates under "cw", the best one first, with the text in "w".
 */
public class XunFeiRes {

    public static StringBuffer getXunFeiRes(String json) {
        StringBuffer text = new StringBuffer();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }
}

package com.xiaomi.ad.common.pojo;

import org.json.JSONObject;

/**
 * The data of one ad, as the ad module gave it.
 */
public class AdInfo {
    private final JSONObject mJson;

    public AdInfo(JSONObject json) {
        // Keeps the caller's object itself; changes to it show through toJson.
        mJson = json;
    }

    public JSONObject toJson() {
        return mJson;
    }
}

package com.xiaomi.ad.common.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad request; it crosses to the ad module as JSON.
 */
public class AdRequest {
    public String mPositionId;

    public AdRequest(String positionId) {
        mPositionId = positionId;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // A null position id removes the key, so such a request goes as {}.
            json.put("positionId", mPositionId);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}

package com.xiaomi.ad.common.api;

import com.xiaomi.ad.common.pojo.AdInfo;

import org.json.JSONObject;

/**
 * The ad module's answer: a status, 0 on success, and the ad's data.
 */
public class AdResponse {
    private static final int STATUS_SUCCESS = 0;

    public int mStatus;
    public AdInfo mData;

    public AdResponse(JSONObject json) {
        // No status reads as -1, which AdError maps to ERROR_UNKNOWN.
        mStatus = json.optInt("status", -1);
        JSONObject data = json.optJSONObject("data");
        // Without a data object mData stays null, even on status 0.
        if (data != null) {
            mData = new AdInfo(data);
        }
    }

    public boolean isSuccessful() {
        return mStatus == STATUS_SUCCESS;
    }
}

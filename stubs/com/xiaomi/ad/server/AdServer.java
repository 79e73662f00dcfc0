// Stand-in for the separately shipped ad module's server, for the tests only: it serves no real
// ads, it answers each request with an ad naming what the request asked for.
package com.xiaomi.ad.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    private static AdServer instance;

    public static synchronized AdServer getInstance(Context context) {
        if (instance == null) {
            instance = new AdServer();
        }
        return instance;
    }

    /**
     * Status 0 with the ad for a request that names a position, status 1 for one that doesn't.
     */
    public String getAd(String requestJson) throws JSONException {
        String positionId = new JSONObject(requestJson).optString("positionId");
        JSONObject response = new JSONObject();
        if (positionId.isEmpty()) {
            response.put("status", 1);
        } else {
            response.put("status", 0);
            response.put("data", new JSONObject().put("positionId", positionId));
        }
        return response.toString();
    }
}

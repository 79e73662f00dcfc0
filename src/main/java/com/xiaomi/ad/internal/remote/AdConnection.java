/*
 * Runs one ad request on a background thread and reports the outcome to an AdListener. connect
 * hands AdConnectionTask, which is built with this connection, to a cached thread pool.
 * handleAdResponse and onError are package-visible so the result can be reported back. The
 * response becomes either the ad data as a JSON string or an AdError, and nothing is delivered
 * when no listener was given.
 */
package com.xiaomi.ad.internal.remote;

import android.content.Context;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.internal.common.util.AdLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdConnection {
    private static final String TAG = "Connection";
    AdRequest mAdRequest;
    Context mContext;
    /**
     * Each connection owns its own pool; the shown code never shuts it down.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private AdListener listener;

    /**
     * Created during field initialization, before the constructor body assigns mAdRequest,
     * mContext and listener. The task gets the reference but must not read those fields yet.
     */
    private Runnable connectTask = new AdConnectionTask(this);

    public AdConnection(Context context, AdRequest adRequest, AdListener listener) {
        this.mAdRequest = adRequest;
        this.listener = listener;
        this.mContext = context;
    }

    final void handleAdResponse(AdResponse r) {
        AdLog.debug(TAG, "handleAdResponse ");
        // Success needs a response, its data and isSuccessful all to hold. A failed response maps
        // its status through AdError.valueOf, and a null response is reported as ERROR_UNKNOWN.
        if (r != null && r.mData != null && r.isSuccessful()) {
            onAdInfo(r.mData.toJson().toString());
        } else if (r != null) {
            onError(AdError.valueOf(r.mStatus));
        } else {
            onError(AdError.ERROR_UNKNOWN);
        }
    }

    private void onAdInfo(final String json) {
        if (listener != null) {
            listener.onAdInfo(json);
        }
    }

    final void onError(final AdError err) {
        if (listener != null) {
            listener.onAdError(err);
        }
    }

    public void connect() {
        // Every call submits the same Runnable again, so repeated connects run the task
        // repeatedly.
        executor.execute(connectTask);
    }
}

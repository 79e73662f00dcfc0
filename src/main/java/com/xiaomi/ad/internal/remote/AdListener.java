package com.xiaomi.ad.internal.remote;

import com.xiaomi.ad.common.pojo.AdError;

/**
 * Told the outcome of an AdConnection, on a worker thread.
 */
public interface AdListener {
    void onAdInfo(String json);

    /**
     * Also called when no ad module is installed, with ERROR_UNKNOWN.
     */
    void onAdError(AdError error);
}

package com.xiaomi.ad.internal.remote;

/**
 * Built before the connection's constructor sets its fields, so they are read in run().
 */
class AdConnectionTask implements Runnable {
    private final AdConnection connection;

    AdConnectionTask(AdConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // Without a module getAd gives null, and handleAdResponse gets that null.
        connection.handleAdResponse(
                RemoteAdManager.getInstance(connection.mContext).getAd(connection.mAdRequest));
    }
}

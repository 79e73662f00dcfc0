package com.xiaomi.ad.internal.widget;

/**
 * Told when an AdPopup's window shows and when it goes.
 */
public interface PopupListener {
    void onShow(AdPopup popup);

    /**
     * Called after cancel() as well as after dismiss().
     */
    void onDismiss(AdPopup popup);
}

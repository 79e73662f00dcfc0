/*
 * Thin static wrappers that hand debug and error messages, with a throwable, straight to Android's
 * Log.
 */
package com.xiaomi.ad.internal.common.util;

import android.util.Log;

public class AdLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}

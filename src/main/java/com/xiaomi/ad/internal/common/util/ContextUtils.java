package com.xiaomi.ad.internal.common.util;

import android.content.Context;

public class ContextUtils {

    /**
     * The application context, or the given context where it has none.
     */
    public static Context getApplicationContext(Context context) {
        // A null context throws here rather than being passed back.
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }
}

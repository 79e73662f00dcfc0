// Stand-in for the separately shipped ad module's view factory, for the tests only: the view just
// shows what was asked for.
package com.xiaomi.ad.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class AdViewFactory {

    public static View createAdView(Context context, int adType, String type) {
        TextView view = new TextView(context);
        view.setText(adType + " " + type);
        return view;
    }
}

/*
 * Checks AdPopup under Robolectric, with a TextView as content over a set-up Activity's decor
 * view. The instance initializer wires a listener that logs "show" and "dismiss", so each test can
 * compare the order of callbacks. One test shows and closes the popup both ways. The other checks
 * that the background, size and cancelable settings reach the wrapped PopupWindow.
 */
package com.xiaomi.ad.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPopupTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final View anchor = activity.getWindow().getDecorView();
    private final List<String> heard = new ArrayList<>();
    private final AdPopup popup = new AdPopup(activity);

    {
        popup.setContent(new TextView(activity));
        popup.setListener(new PopupListener() {
            @Override
            public void onShow(AdPopup shown) {
                heard.add("show");
            }

            @Override
            public void onDismiss(AdPopup dismissed) {
                heard.add("dismiss");
            }
        });
    }

    @Test
    public void showsWithContentAndListenerFollowsTheWindow() {
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Runs what is queued on the main looper, so work posted while showing completes before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        // The content is expected as child 0 of the popup, attached once the window is up.
        assertTrue(popup.getChildAt(0).isAttachedToWindow());
        assertEquals(List.of("show"), heard);
        popup.dismiss();
        assertFalse(popup.isShowing());
        assertEquals(List.of("show", "dismiss"), heard);

        popup.showAsDropDown(anchor, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        // cancel() is expected to close the window and report onDismiss just as dismiss() does.
        popup.cancel();
        assertFalse(popup.isShowing());
        assertEquals(List.of("show", "dismiss", "show", "dismiss"), heard);
    }

    @Test
    public void settingsApplyToTheWindow() {
        ColorDrawable background = new ColorDrawable(0xff336699);
        popup.setBackgroundDrawable(background);
        popup.setWidth(200);
        popup.setHeight(100);
        // With cancelable false, the window is expected to be neither focusable nor touchable
        // outside, as checked below.
        popup.setCancelable(false);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        popup.update();
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame requires the very drawable object that was given, not an equal one.
        assertSame(background, popup.popupWindow.getBackground());
        assertEquals(200, popup.popupWindow.getWidth());
        assertEquals(100, popup.popupWindow.getHeight());
        assertFalse(popup.popupWindow.isFocusable());
        assertFalse(popup.popupWindow.isOutsideTouchable());
        popup.dismiss();
    }
}

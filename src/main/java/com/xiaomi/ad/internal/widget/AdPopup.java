/*
 * A FrameLayout that acts as the root view of its own PopupWindow, with DialogInterface-style show
 * and dismiss methods. The window is created in the constructor, and setContent adds the caller's
 * view inside this layout. The listener's onShow and onDismiss are driven by this view attaching
 * to and detaching from a window, which happens when the popup is shown or dismissed. Window calls
 * are wrapped so framework exceptions are printed and ignored.
 */
package com.xiaomi.ad.internal.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class AdPopup extends FrameLayout implements DialogInterface {
    protected PopupWindow popupWindow;
    protected View contentView;
    protected int mode;
    protected int xOffset = 0;
    protected int yOffset = 0;
    protected Context mContext;

    private PopupListener listener;

    public AdPopup(Context context) {
        super(context);
        init();
    }

    /**
     * Whichever PopupWindow constructor runs, setContentView(this) makes this layout the window's
     * content.
     */
    private PopupWindow createPopupWindow(Context context) {
        PopupWindow window;
        if (contentView != null) {
            window = new PopupWindow(contentView);
        } else {
            window = new PopupWindow(context);
        }

        // Wrap-content is the default size; setHeight and setWidth override it.
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        // A non-null background is set because on older platform versions PopupWindow dismisses on
        // an outside touch or back key only when it has one.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setTouchable(true);
        // Focusable lets the popup take key events such as back, which dismisses it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setContentView(this);
        return window;
    }

    private void init() {
        mContext = getContext();
        popupWindow = createPopupWindow(mContext);
    }

    /**
     * Returns this for chaining. Calling it twice adds a second child, while contentView keeps
     * only the latest view.
     */
    public final AdPopup setContent(View view) {
        contentView = view;
        addView(contentView);
        return this;
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    /**
     * Passing false leaves the popup non-focusable and ignores outside touches, so it stays up
     * until dismiss is called. PopupWindow applies these flags on the next show or update call.
     */
    public void setCancelable(boolean flag) {
        popupWindow.setFocusable(flag);
        popupWindow.setOutsideTouchable(flag);
    }

    @Override
    public void cancel() {
        // Cancel is identical to dismiss; no separate cancel callback exists.
        dismiss();
    }

    @Override
    public void dismiss() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDisplayMode(int type) {
        mode = type;
    }

    public boolean isShowing() {
        boolean flag = false;
        try {
            flag = popupWindow.isShowing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fires each time the popup is shown, because showing attaches this view.
        if (listener != null)
            listener.onShow(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Fires on any detach, including dismiss by back key or by an outside touch.
        if (listener != null)
            listener.onDismiss(this);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // The null check covers calls made before init has created the window.
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(d);
        }
    }

    public void setHeight(int height) {
        if (popupWindow != null) {
            popupWindow.setHeight(height);
        }
    }

    public void setWidth(int width) {
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
    }

    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies changed flags and size to a popup that is already showing.
     */
    public void update() {
        try {
            popupWindow.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows an inflated layout as a focusable drop-down and dims the owning activity's window while it
 * is open. Builder gathers the layout, size, dim level and callback, then build inflates the
 * layout and sets the popup's fields. The three-argument showAsDropDown applies the dim level. The
 * popup's own dismiss listener puts the window back to full opacity, then calls the callback.
 */
package com.renletra.geekbuying.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A drop-down popup built from a layout (usually a list). While it shows, the window behind is
 * dimmed to the background alpha (1 = not dimmed); dismissing restores it and tells the callback.
 */
public class ListPopup extends PopupWindow {
    /**
     * Window dimming works only when this is an Activity; any other context leaves the window
     * alone.
     */
    private final Context context;
    /**
     * Window alpha while showing: 1 leaves the window as is, 0.5 makes it half transparent.
     */
    private float backgroundAlpha = 1f;
    private ListPopupCallback callback;

    public interface ListPopupCallback {
        void onDismiss();
    }

    private ListPopup(Context context, View contentView, int width, int height) {
        // Focusable, so the popup takes key and touch focus while it is open.
        super(contentView, width, height, true);
        this.context = context;
        setOutsideTouchable(true);
        // A fully transparent background, set together with outside touches, so tapping outside
        // dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Uses the inherited setter; a later call to setOnDismissListener on the popup would
        // replace this and leave the window dimmed after dismissal.
        super.setOnDismissListener(() -> {
            setWindowAlpha(1f);
            if (callback != null) {
                callback.onDismiss();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) getContentView().findViewById(id);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // Dimming happens only through this overload, so showAtLocation shows the popup without
        // dimming.
        setWindowAlpha(backgroundAlpha);
    }

    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            // Alpha applies to the whole activity window, content behind the popup included.
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static class ListPopupBuilder {
        private final Context context;
        /**
         * Must be set before build; it is inflated on every build call.
         */
        private int layoutRes;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private float backgroundAlpha = 1f;
        private ListPopupCallback callback;

        public ListPopupBuilder(Context context) {
            this.context = context;
        }

        public ListPopupBuilder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public ListPopupBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ListPopupBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ListPopupBuilder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        public ListPopupBuilder setOnDismissListener(ListPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public ListPopup build() {
            // Inflated with no parent, so the root's own layout size is ignored and the popup's
            // size comes from width and height.
            View contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            ListPopup popup = new ListPopup(context, contentView, width, height);
            popup.backgroundAlpha = backgroundAlpha;
            popup.callback = callback;
            return popup;
        }
    }
}

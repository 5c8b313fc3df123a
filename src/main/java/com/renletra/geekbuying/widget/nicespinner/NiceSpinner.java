/*
 * Anchors a modal ListPopupWindow under the text view and toggles it on taps once an adapter is
 * set and the view is enabled. Item clicks go to the page's listener when one is set; otherwise
 * the spinner copies the item's text and closes the popup itself.
 */
package com.renletra.geekbuying.widget.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * Text view that drops down a list when tapped. Without an item listener a picked item's text is
 * shown and the list closes; a page's item listener does that itself (setTextInternal,
 * dismissDropDown) so it can refuse disabled rows.
 */
public class NiceSpinner extends AppCompatTextView {
    private final ListPopupWindow popup;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        // A page listener replaces the default handling entirely, so it must update the text and
        // dismiss the popup itself.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            if (itemListener != null) {
                itemListener.onItemClick(parent, view, position, id);
            } else {
                // String.valueOf shows the item's toString, or "null" for a null item.
                setTextInternal(String.valueOf(adapter.getItem(position)));
                dismissDropDown();
            }
        });
        setOnClickListener(this::onSpinnerClick);
    }

    private void onSpinnerClick(View v) {
        // Taps do nothing before setAdapterInternal or while disabled.
        if (adapter == null || !isEnabled()) {
            return;
        }
        if (popup.isShowing()) {
            dismissDropDown();
        } else {
            popup.show();
        }
    }

    /**
     * One adapter feeds both the popup and the default item handling, which reads items from it.
     */
    public void setAdapterInternal(ListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public void setOnItemListener(AdapterView.OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setTextInternal(String text) {
        setText(text);
    }

    public void dismissDropDown() {
        popup.dismiss();
    }
}

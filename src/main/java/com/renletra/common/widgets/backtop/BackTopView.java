/*
 * A floating button that acts as its helper's listener; show and hide come from
 * FloatingActionButton, so they animate the button in and out.
 */
package com.renletra.common.widgets.backtop;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating button that, given a {@link BackTopHelper}, shows once its list is scrolled down and
 * takes the list back to the top when tapped.
 */
public class BackTopView extends FloatingActionButton implements BackTopListener {
    public BackTopView(Context context) {
        super(context);
    }

    public BackTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(final BackTopHelper helper) {
        helper.setListener(this);
        // A tap jumps the list to row 0 without a smooth scroll.
        setOnClickListener(v -> helper.scrollToTop());
    }
}

/*
 * A ScrollView that passes each scroll change and over-scroll event on to one Callbacks object, or
 * to nothing while that object is null.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	public interface Callbacks {
		void onScrollChanged(int currentX, int currentY, int beforeX,
                                     int beforeY);
		
		/**
		 * Empty by default, so an implementer only needs onScrollChanged and can be written as a
		 * lambda.
		 */
		default void onOverScrollChanged(int deltaX, int deltaY, boolean left, boolean up) {
		}
	}

	/**
	 * Public and also set through setCallbacks; null turns off both forwards.
	 */
	public Callbacks callbacks;

	public CustomScrollView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public CustomScrollView(final Context pContext) {
		super(pContext);
	}

	public CustomScrollView(final Context pContext, final AttributeSet pAttrs,
                            final int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
	}

	@Override
	protected void onOverScrolled(final int deltaX, final int deltaY, final boolean left, final boolean up) {
		super.onOverScrolled(deltaX, deltaY, left, up);
		if (null != this.callbacks) { callbacks.onOverScrollChanged(deltaX, deltaY, left, up);}
	}

	@Override
	protected void onScrollChanged(final int currentX, final int currentY, final int beforeX, final int beforeY) {
		super.onScrollChanged(currentX, currentY, beforeX, beforeY);
		// The base class runs first, so the callback sees the view after its own handling.
		if (null != this.callbacks) {this.callbacks.onScrollChanged(currentX, currentY, beforeX, beforeY);}
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}
}

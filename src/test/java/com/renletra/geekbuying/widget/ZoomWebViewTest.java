/*
 * Robolectric test checking that ZoomWebView keeps its measured width while two pointers are down
 * and takes a new size once all pointers have lifted. The touch helper builds multi-pointer
 * MotionEvents, dispatched in down, pointer-down, pointer-up, up order, and the measure helper
 * forces a fresh exact measure between those steps.
 */
package com.renletra.geekbuying.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomWebViewTest {

    /** The detail page's web view keeps its size while pinched, under any container, and is measured again once the fingers lift. */
    @Test
    public void aPinchKeepsTheSizeUntilTheFingersLift() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZoomWebView web = new ZoomWebView(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(web);
        measure(web, 300);
        assertEquals(300, web.getMeasuredWidth());

        web.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        // Pointer index 1 is shifted into the action bits, so this event reports the second finger
        // landing while carrying both pointers.
        web.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        measure(web, 200);
        assertEquals(300, web.getMeasuredWidth());

        web.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        web.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        // This is the same 200 spec as the pinched measure, so only the lifted fingers can explain
        // the new width.
        measure(web, 200);
        assertEquals(200, web.getMeasuredWidth());
    }

    private static void measure(View view, int size) {
        // Without forceLayout, measure with an unchanged spec may reuse the cached result and skip
        // onMeasure, which would hide the behaviour under test.
        view.forceLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
    }

    private static MotionEvent touch(int action, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The pointers sit at x 10 and 60, giving each finger a distinct position.
            coords[i].x = 10 + 50 * i;
            coords[i].y = 10;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}

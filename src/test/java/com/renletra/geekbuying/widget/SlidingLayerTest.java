/*
 * Opens and closes a top-stuck SlidingLayer with smooth animation and records the listener calls.
 * State and visibility change as soon as open or close is called. The "opened" and "closed"
 * callbacks and the final GONE only arrive after the main looper is idled through the animation.
 */
package com.renletra.geekbuying.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renletra.geekbuying.widget.slidinglayer.SlidingLayer;
import com.renletra.geekbuying.widget.slidinglayer.transformer.SlidingLayerTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingLayerTest {

    @Test
    public void opensAndClosesTellingTheListenerEachStep() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SlidingLayer layer = new SlidingLayer(activity);
        // Stick side and transformer are set before the layer joins the activity.
        layer.setStickTo(SlidingLayer.STICK_TO_TOP);
        layer.setLayerTransformer(new SlidingLayerTransformer());
        StringBuilder calls = new StringBuilder();
        layer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            public void onOpen() { calls.append("open "); }
            public void onShowPreview() { calls.append("preview "); }
            public void onClose() { calls.append("close "); }
            public void onOpened() { calls.append("opened "); }
            public void onPreviewShowed() { calls.append("previewed "); }
            public void onClosed() { calls.append("closed "); }
        });
        activity.setContentView(layer);
        // A closed layer starts out GONE.
        assertEquals(View.GONE, layer.getVisibility());

        // With smooth animation, isOpened is already true and the layer is visible while the
        // animation is still pending.
        layer.openLayer(true);
        assertTrue(layer.isOpened());
        assertEquals(View.VISIBLE, layer.getVisibility());
        // Idling one second lets the animation finish and fire onOpened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening a layer that is already open adds no callbacks.
        layer.openLayer(true);
        assertEquals("open opened ", calls.toString());

        // isOpened turns false at once. onClosed and GONE wait until the looper has been idled.
        layer.closeLayer(true);
        assertFalse(layer.isOpened());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("open opened close closed ", calls.toString());
        assertEquals(View.GONE, layer.getVisibility());
    }
}

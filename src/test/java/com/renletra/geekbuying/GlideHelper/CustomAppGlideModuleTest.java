/*
 * Checks that Glide, once set up for the application, picks NetworkUrlLoader first for a GlideUrl
 * model. That shows the application's Glide module was found and its loader registered for that
 * model type.
 */
package com.renletra.geekbuying.GlideHelper;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.renletra.geekbuying.GlideHelper.loader.NetworkUrlLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomAppGlideModuleTest {

    @Test
    public void glideFindsTheModuleAndLoadsUrlsThroughItsLoader() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Only the first loader in the list is checked, which is the one Glide tries first.
        assertEquals(NetworkUrlLoader.class,
                glide.getRegistry().getModelLoaders(new GlideUrl("http://127.0.0.1/img/a.png")).get(0).getClass());
    }
}

/*
 * Sets the layer's alpha straight from its open progress, so at progress 0.5 the layer is half
 * transparent.
 */
package com.renletra.geekbuying.widget.slidinglayer.transformer;

import android.view.View;

/**
 * How a sliding layer looks along its way open: it fades in as it slides (progress 0 closed,
 * 1 open).
 */
public class SlidingLayerTransformer {
    public void transform(View layer, float progress) {
        layer.setAlpha(progress);
    }
}

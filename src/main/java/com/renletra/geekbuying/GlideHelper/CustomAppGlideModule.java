/*
 * Configures Glide when the app starts. It sizes the in-memory cache, sends network image URLs
 * through the app's own loader with a shared HTTP client, and adds a way to decode SVG streams and
 * turn them into PictureDrawables.
 */
package com.renletra.geekbuying.GlideHelper;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;
import com.renletra.geekbuying.GlideHelper.loader.HttpClientHolder;
import com.renletra.geekbuying.GlideHelper.loader.NetworkUrlLoader;
import com.renletra.geekbuying.GlideHelper.svg.SvgDecoder;
import com.renletra.geekbuying.GlideHelper.svg.SvgDrawableTranscoder;

import java.io.InputStream;

/**
 * Glide 自定义配置类。
 */

@GlideModule
public class CustomAppGlideModule extends AppGlideModule {

    /**
     * Returning false stops Glide from looking for modules declared in the manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置内存缓存大小10M
        builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024));

        //获取默认内存计算器
        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(3)
                .build();
        //自定义图片内存大小
        int customMemoryCacheSize = memorySizeCalculator.getMemoryCacheSize();
        // The size comes from Glide's calculator, set to hold about three screens' worth of
        // images. This cache takes the place of the fixed 10 MB one set just above.
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
    }

    /**
     * Loading goes network stream → SVG via the appended decoder → PictureDrawable via the
     * transcoder. A request for a PictureDrawable therefore works from any source that gives an
     * InputStream.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        //网络图片使用自定义 loader 加载
        registry.replace(GlideUrl.class, InputStream.class, new NetworkUrlLoader.Factory(HttpClientHolder.getClient()));

        //SVG 支持
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }
}

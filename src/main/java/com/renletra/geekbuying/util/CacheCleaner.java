/*
 * Two steps, in no required order: clear the shared "load_control" preferences, then walk the
 * cache directory and remove everything below it.
 */
package com.renletra.geekbuying.util;

import android.content.Context;

import com.renletra.geekbuying.app.GKApplication;

import java.io.File;

import lib.data.util.prefs.PrefsUtil;

/**
 * Drops what the app has cached, after a change that makes it stale (sign-out, sign-up, another
 * currency or language, the cart changed): every "load_control" entry, so each screen loads its
 * data again, and the files in the app's cache directory (web view and HTTP caches).
 */
public class CacheCleaner {

    public static void clean() {
        Context context = GKApplication.getInstance();
        // apply() writes to disk in the background, but the cleared entries are gone from memory
        // at once, so the next read sees them missing.
        PrefsUtil.getPreferences(context, "load_control").edit().clear().apply();
        File[] files = context.getCacheDir().listFiles();
        // listFiles gives null when the cache directory is missing or unreadable; nothing is
        // deleted then.
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /**
     * Depth-first: a directory's children are removed before the directory itself, because
     * File.delete fails on a non-empty directory. A failed delete is ignored, so cleaning never
     * throws for that.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

/*
 * Picks where an upload file is placed: external app storage first, internal storage otherwise.
 */
package com.renletra.geekbuying.util;

import android.content.Context;

import java.io.File;

/**
 * Files the app writes for upload (pictures taken or picked, reduced before sending).
 */
public class FileUtils {

    /**
     * A file named `name` in the sub-directory `dir` ("" for none) of the app's own external files
     * directory, or of its internal one when no external storage is mounted. The directory is
     * created; the file itself is not.
     */
    public static File createFile(Context context, String name, String dir) {
        // Passing null asks for the root of the app's external files directory. The call returns
        // null when external storage is unavailable.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = dir == null || dir.isEmpty() ? base : new File(base, dir);
        // The result of mkdirs is ignored. A failure only shows up once something tries to write
        // the file.
        folder.mkdirs();
        return new File(folder, name);
    }
}

/*
 * Maps an image URL to a file name and a path in the app's download directory, and copies files
 * between paths. The same URL name always gives the same path.
 */
package com.renletra.geekbuying.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.renletra.geekbuying.app.GKApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloaded images are kept: the app's download directory, one file per URL name.
 */
public class FilePathUtil {

    /** The last path segment of the URL ("a.jpg" for "https://h/img/a.jpg?w=1"), or "" if none. */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        // Uri parsing separates the query and fragment before taking the segment. A URL with no
        // path gives null, which is returned as "".
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /** The full path the named file is saved at in the app's download directory. */
    public static String getDirectory(String fileName) {
        Context context = GKApplication.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable, so a "download"
        // folder in internal storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // The result of mkdirs is ignored. It returns false when the directory already exists as
        // well.
        dir.mkdirs();
        // The name is joined as given, so two URLs with the same last segment map to the same
        // file.
        return new File(dir, fileName).getAbsolutePath();
    }

    /** Copies the file at fromPath to toPath, replacing what is there. */
    public static void copyFile(String fromPath, String toPath) throws IOException {
        // try-with-resources closes both streams even when a read or write fails. FileOutputStream
        // truncates an existing target before writing.
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            // Copies in 8 KB chunks. Only the bytes actually read are written, so the last,
            // shorter chunk is not padded.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}

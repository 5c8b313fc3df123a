/*
 * Prepares user pictures for upload with independent helpers that the caller chains: decode at a
 * reduced size, compress, read the orientation and save. The avatar camera-to-crop flow keeps its
 * state in two static Uris. prepareCapture creates the entry the camera writes to,
 * handleCaptureResult makes a second entry and sends the photo to the crop screen, and
 * getPhotoPath reads the cropped file back. So those three must run in that order within one
 * process.
 */
package com.renletra.geekbuying.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.renletra.geekbuying.app.GKApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures taken with the camera or picked from the gallery, made ready for upload: decoded at a
 * reduced size, compressed under a size limit, turned upright and saved as JPEG.
 */
public class BitmapUtil {

    /** The request code the camera's result comes back with (the screens handle it as 110). */
    public static final int REQUEST_CAMERA = 110;
    /** The request code the cropped avatar comes back with. */
    public static final int REQUEST_CROP = 130;

    /**
     * Set by prepareCapture and read by handleCaptureResult; because it is static it is shared by
     * all screens, and it is lost if the process restarts.
     */
    private static Uri captureUri;
    /**
     * Set by handleCaptureResult; getPhotoPath falls back to it when the crop result carries no
     * data Uri.
     */
    private static Uri cropUri;

    /**
     * Decodes the picture at path, sampled down by a power of two while it stays at least
     * reqWidth x reqHeight; null when the file is not a picture.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved size would still cover the request. Example: a
        // 4000x3000 file with 1000x1000 requested goes to sample 2, then stops because 3000/4 =
        // 750 is below 1000, so it decodes at about 2000x1500.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap as it comes out of JPEG compression at the highest quality (from 100 down in
     * steps of 10, to 10 at least) whose size is at most maxKb kilobytes; null stays null.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division ignores a partial kilobyte, so 200.9 KB passes a 200 KB limit, and the
        // loop stops at quality 10 even if the result is still too large. Example: if quality 90
        // gives 180 KB and 80 gives 95 KB, a 100 KB limit ends at 80.
        while (out.size() / 1024 > maxKb && quality > 10) {
            // The reset discards the previous attempt, so the size measures only the new encoding.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Decoding the JPEG bytes gives a new bitmap that carries the compression loss; the limit
        // applies to the bytes, not to this bitmap in memory.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /** The rotation in degrees (0, 90, 180 or 270) that the picture's EXIF data asks for. */
    public static int readPictureDegree(String path) {
        try {
            // A missing orientation reads as normal; flipped and transposed orientations also fall
            // to the default, 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as needing no rotation.
            return 0;
        }
    }

    /** Writes the bitmap to file as JPEG; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        // try-with-resources closes the stream whether or not compress succeeds; an existing file
        // is overwritten at quality 100.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Opens the camera to take a picture into output; the result comes back as REQUEST_CAMERA. */
    public static void openCamera(Activity activity, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write into the given Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** A new picture entry for the camera to write the avatar photo into (see handleCaptureResult). */
    public static Uri prepareCapture(Context context) {
        captureUri = newImage(context);
        return captureUri;
    }

    /**
     * After the avatar photo is taken: opens the crop screen on it for a 200x200 square, whose
     * result comes back as REQUEST_CROP; read it with getPhotoPath.
     */
    public static void handleCaptureResult(Activity activity) {
        // Without a prior prepareCapture there is nothing to crop, and no activity is started.
        if (captureUri == null) {
            return;
        }
        cropUri = newImage(activity);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(captureUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // The crop is written into cropUri rather than returned inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // Read permission lets the crop screen open the camera photo, and write permission lets it
        // fill cropUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The file path of the cropped avatar from the crop screen's result, or null if there is none. */
    public static String getPhotoPath(Intent data) {
        // A Uri in the result wins; otherwise the one made in handleCaptureResult is used.
        Uri uri = data != null && data.getData() != null ? data.getData() : cropUri;
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are resolved through the DATA column; a null cursor or an empty one gives
        // null.
        try (Cursor cursor = GKApplication.getInstance().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    private static Uri newImage(Context context) {
        // Inserts an empty row into the external images table; the returned Uri is the target that
        // the camera or the crop screen fills.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    }
}

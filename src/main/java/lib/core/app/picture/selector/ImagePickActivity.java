/*
 * Runs an image pick as a screen with no layout of its own. onCreate reads the config passed in
 * and opens the system content chooser once. onActivityResult collects the returned Uris through
 * chosen and copies each one into a folder in the cache dir through copy, which calls crop when
 * needCrop is set. It then finishes with the list of paths, or with RESULT_CANCELED. The config
 * field is the only state shared by these steps, and it is set in onCreate before any of them run.
 */
package lib.core.app.picture.selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.renletra.geekbuying.pictureselect.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The image selector's screen: it asks the system's picker for images, copies each chosen image
 * into the app's cache (cropped and scaled when the config asks) and answers with their paths.
 */
public class ImagePickActivity extends Activity {

    /**
     * Extra keys shared with ImageSelector, which writes the config under EXTRA_CONFIG. The answer
     * carries an ArrayList of file paths under EXTRA_RESULT.
     */
    static final String EXTRA_CONFIG = "config";
    static final String EXTRA_RESULT = "result";
    private static final int PICK_REQUEST = 1;

    private ISListConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing config falls back to a new ISListConfig, so later reads of config never see
        // null.
        config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new ISListConfig();
        }
        // The chooser opens only on a fresh start, so a screen rebuilt after a configuration
        // change does not open a second chooser while the first one's result is still pending.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Several images may be picked only when multiSelect is on and maxNum is not exactly
            // 1. A maxNum of 0 still allows several.
            if (config.multiSelect && config.maxNum != 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(Intent.createChooser(pick, config.title), PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The paths stay empty for any other request code, for a cancel, or for null data, and all
        // of these end in RESULT_CANCELED below.
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && data != null) {
            for (Uri uri : chosen(data)) {
                // The index is the number of paths copied so far, so files written within the same
                // millisecond still get different names.
                String path = copy(uri, paths.size());
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        // Even a RESULT_OK pick ends as RESULT_CANCELED when no image could be copied.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        }
        finish();
    }

    private List<Uri> chosen(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // A multiple pick arrives in ClipData. getData is read only when there is no ClipData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The cap is maxNum in multi mode and 1 otherwise, and a cap of 0 or less keeps every Uri.
        // For example, five Uris with maxNum 3 keep the first three. With multiSelect off, only
        // the first Uri is kept.
        int max = config.multiSelect ? config.maxNum : 1;
        return max > 0 && uris.size() > max ? uris.subList(0, max) : uris;
    }

    /** Writes the image into the cache and returns its path, or null when it can't be read. */
    private String copy(Uri uri, int index) {
        File dir = new File(getCacheDir(), "imgsel");
        // The result of mkdirs is not checked. If the folder is missing, opening the output stream
        // throws and the catch below returns null.
        dir.mkdirs();
        // The name always ends in .jpg, even when the plain-copy branch keeps the source bytes in
        // their own format.
        File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + index + ".jpg");
        // Both streams close when the block exits, including on the early null returns.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            // With needCrop the image is decoded, cut and re-encoded as JPEG at quality 90.
            // Otherwise its bytes are copied unchanged in 8 KB chunks.
            if (config.needCrop) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return null;
                }
                crop(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                byte[] buffer = new byte[8192];
                int n;
                // Copies until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The centre part of the image in the config's aspect, scaled to its output size. */
    private Bitmap crop(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // This is the height that matches the aspect for the full width, using integer division.
        // For a 1000x800 image with aspect 1:1 it gives 1000, which is more than 800, so the crop
        // becomes 800x800. With aspect 4:3 it gives 750, which fits, so the crop is 1000x750.
        int cropHeight = width * config.aspectY / config.aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * config.aspectX / config.aspectY;
        }
        // The offsets centre the crop. For 1000x800 cut to 800x800 the left edge is (1000-800)/2 =
        // 100 and the top is 0. For 1000x750 the left edge is 0 and the top is 25.
        Bitmap centre = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        // The result is always outputX by outputY, so it is stretched whenever that size's
        // proportions differ from aspectX:aspectY.
        return Bitmap.createScaledBitmap(centre, config.outputX, config.outputY, true);
    }
}

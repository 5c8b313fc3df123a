/*
 * Entry point to the picker, kept as a lazily created singleton. open starts ImagePickActivity
 * with the config as an extra, so the paths come back to the calling activity's onActivityResult
 * under the request code it gave. The singleton also holds an ImageLoader set from outside until
 * clear drops it.
 */
package lib.core.app.picture.selector;

import android.app.Activity;
import android.content.Intent;

import com.renletra.geekbuying.pictureselect.imgsel.common.ImageLoader;
import com.renletra.geekbuying.pictureselect.imgsel.config.ISListConfig;

/**
 * Opens the image picker for a result. The caller's onActivityResult gets RESULT_OK with the
 * chosen images' file paths as a string list under "result".
 */
public class ImageSelector {

    private static ImageSelector instance;

    private ImageLoader imageLoader;

    /**
     * Synchronized, so two threads asking at the same moment still get the same single instance.
     */
    public static synchronized ImageSelector getInstance() {
        if (instance == null) {
            instance = new ImageSelector();
        }
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * requestCode is passed through unchanged, so the caller can match it in onActivityResult.
     */
    public void open(Activity activity, ISListConfig config, int requestCode) {
        Intent intent = new Intent(activity, ImagePickActivity.class);
        intent.putExtra(ImagePickActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Drops the image loader, which holds on to the screen that set it. */
    public void clear() {
        imageLoader = null;
    }
}

/*
 * Serves the tracking library's Storage interface from a private SharedPreferences file, with get
 * and put mapped straight to string reads and writes.
 */
package lib.core.data.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.emarsys.predict.Storage;

/**
 * The Emarsys Predict session's storage, kept in the app's SharedPreferences file "predict_storage".
 */
public class PredictStorage implements Storage {
    private final SharedPreferences prefs;

    public PredictStorage(Context context) {
        // The application context is used instead of the caller's, so keeping this object never
        // keeps an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("predict_storage", Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key) {
        // A key that was never written gives null.
        return prefs.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        // apply writes to disk in the background, but a get right after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }
}

// Stand-in for Google Pay (com.google.android.gms.wallet, not served by any registry): a payment
// service that never completes here. Shows a task's sheet and hands its outcome to the activity's onActivityResult: here the
// sheet is never shown and a task that did not succeed comes back as RESULT_CANCELED.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            PendingIntent result = activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            try {
                // Every outcome, even a success, is sent as RESULT_CANCELED with an empty intent.
                // The real helper sends RESULT_OK with the result when the task succeeds.
                result.send(activity, Activity.RESULT_CANCELED, null);
            } catch (PendingIntent.CanceledException ignored) {
                // the activity is gone: nobody waits for the answer
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return Status.RESULT_CANCELED;
    }
}

/*
 * Serves as the result handler for withLoginListenerCallbackCB: only the exact string "defined"
 * finishes the context Activity, while any other reply, an error or notImplemented leaves the page
 * open.
 */
package velvatro.attribution

import android.app.Activity
import android.content.Context

import io.flutter.plugin.common.MethodChannel

// Finishes the login page once Dart answers "defined"
class LoginListenerCallback(private val context: Context): MethodChannel.Result {
    override fun success(result: Any?) {
        if (result == "defined") {
            (context as Activity).finish();
        }
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
    }

    override fun notImplemented() {
    }
}

/*
 * Logging is off until setEnabled(true) is called. While it is off, log drops every message, so
 * callers need no check of their own.
 */
package velvatro.attribution

import android.util.Log

// The plug-in's log: lines go to logcat under "AttributionPlugin" while it is enabled.
object PluginLogger {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun log(message: String) {
        if (enabled) {
            Log.d("AttributionPlugin", message)
        }
    }
}

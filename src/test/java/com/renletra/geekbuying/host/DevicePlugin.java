/*
 * Writes one fixed ANDROID_ID into Robolectric's secure settings during its application-state
 * setup.
 */
package com.renletra.geekbuying.host;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The device's part that must be there before the application starts, for the start (Host) and
 * every test: a device always has an ANDROID_ID, Robolectric's settings have none. Robolectric
 * runs it before it creates the application (META-INF/services names it).
 */
public class DevicePlugin implements TestEnvironmentLifecyclePlugin {

    /**
     * The same value is used in every test of the run, so anything the app derives from the device
     * id stays the same from run to run.
     */
    public static final String ANDROID_ID = "3f2a6b8c91d04e57";

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
    }
}

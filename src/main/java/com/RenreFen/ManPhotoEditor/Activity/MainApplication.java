/*
 * Starts OneSignal push messaging when the app process starts; foreground notifications still
 * display as notifications, and disabling notifications unsubscribes the device.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import androidx.multidex.MultiDexApplication;

import com.onesignal.OneSignal;

public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

}

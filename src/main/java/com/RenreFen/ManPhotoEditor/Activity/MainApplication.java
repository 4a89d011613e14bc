package com.RenreFen.ManPhotoEditor.Activity;

import androidx.multidex.MultiDexApplication;

import b.f.v1;

/**
 * Extends MultiDexApplication so that multidex is set up before this onCreate runs.
 */
public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        v1.g notificationOpenedHandler = v1.d(this);

        v1.s displayOption = v1.s.Notification;
        notificationOpenedHandler
                .a(displayOption);

        // The value passed here is always true.
        boolean consent = true;
        notificationOpenedHandler.a(consent);

        notificationOpenedHandler
                .a();
    }

}

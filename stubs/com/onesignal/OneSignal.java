package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the push-notification service: the init chain does nothing and nothing is sent. The service's own
 * package for these calls needs a firebase-messaging version (10.2.1 to 17.3.99) that no registry here serves.
 */
public class OneSignal {
    /** Starts the set-up. */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** How notifications show while the app is in front. */
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    /**
     * Options are ignored and init does nothing, unlike OneSignal's, which starts its SDK.
     */
    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        /** Ends the set-up. */
        public void init() {
        }
    }
}

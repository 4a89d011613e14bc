package b.f;

import android.content.Context;

/** Stand-in for the push-notification service (not served here): the init chain does nothing and nothing is sent. */
public class v1 {
    /** Starts the set-up. */
    public static g d(Context context) {
        return new g();
    }

    public enum s { None, InAppAlert, Notification }

    public static class g {
        /** How notifications show while the app is in front. */
        public g a(s option) {
            return this;
        }

        /** Unsubscribe when notifications are disabled. */
        public g a(boolean unsubscribe) {
            return this;
        }

        /** Ends the set-up. */
        public void a() {
        }
    }
}

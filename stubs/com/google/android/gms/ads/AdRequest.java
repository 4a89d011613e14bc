package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class AdRequest {
    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

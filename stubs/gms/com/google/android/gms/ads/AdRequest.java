// Stand-in for the Mobile Ads SDK's ad request (not served on Maven Central).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Ignores the device id; the SDK's builder records it so the device receives test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

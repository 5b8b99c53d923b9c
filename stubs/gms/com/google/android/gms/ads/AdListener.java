// Stand-in for the Mobile Ads SDK's ad listener (not served on Maven Central); the stand-in
// never calls it, as no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

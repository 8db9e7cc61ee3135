// Stand-in for Google's ad SDK, which no registry here serves: told when an interstitial loads.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public abstract void onAdLoaded(InterstitialAd interstitialAd);
}

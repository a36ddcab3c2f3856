// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): the interstitial load callback.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    /**
     * Abstract here, whereas the SDK gives both methods empty bodies.
     */
    public abstract void onAdFailedToLoad(LoadAdError loadAdError);

    public abstract void onAdLoaded(InterstitialAd interstitialAd);
}

// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): the banner. It shows nothing
// and reaches no network; loading only logs the banner it would load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The SDK allows only one ad unit id per view; this stub accepts any number of calls.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The SDK throws when no ad unit id is set; here the log line just shows null.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner " + adUnitId + " on " + getContext().getClass().getSimpleName());
    }
}

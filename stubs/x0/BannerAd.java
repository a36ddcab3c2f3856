// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): the banner. It shows no view
// and reaches no network; it only logs the banner it would load.
package x0;

import android.content.Context;
import android.util.Log;

public class BannerAd {

    public static void load(Context context, String adUnitId, g_2 request) {
        Log.i("Ads", "banner " + adUnitId + " on " + context.getClass().getSimpleName());
    }
}

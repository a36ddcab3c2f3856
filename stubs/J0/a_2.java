// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): the interstitial ad. It loads
// no ad and reaches no network; showing it only logs what would be shown.
package J0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import x0.g_2;
import x0.m_2;

public class a_2 {
    private final String adUnitId;

    private a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Answers on the main thread after this call returns: an ad for a non-empty ad unit id, an
     * error for an empty one.
     */
    public static void b(Context context, final String adUnitId, g_2 request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.a(new m_2("no ad unit id"));
                } else {
                    callback.b(new a_2(adUnitId));
                }
            }
        });
    }

    public void e(Activity activity) {
        Log.i("Ads", "interstitial " + adUnitId + " shown over " + activity.getClass().getSimpleName());
    }
}

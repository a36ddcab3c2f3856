/*
 * Base screen with a helper that builds a banner view in code, sets its ad unit id from a string
 * resource and sends a default ad request.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The screen that Activity_Main, Activity_Trips and Activity_Trip_Detail share: it requests the
 * screen's banner ad.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Takes the string resource that holds the screen's banner ad unit id.
     */
    public void loadBannerAd(int adUnitIdResource) {
        AdView adView = new AdView(this);
        // getString throws Resources.NotFoundException if the id names no string resource.
        adView.setAdUnitId(getResources().getString(adUnitIdResource));
        adView.loadAd(new AdRequest.Builder().build());
    }
}

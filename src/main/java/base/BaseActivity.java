package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import x0.BannerAd;

/**
 * The screen that Activity_Main, Activity_Trips and Activity_Trip_Detail share: it gives a screen's
 * Toolbar the action bar's place and requests the screen's banner ad.
 */
public class BaseActivity extends AppCompatActivity {

    public void setActionBarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Takes the string resource that holds the screen's banner ad unit id.
     */
    public void loadBannerAd(int adUnitIdResource) {
        BannerAd.load(this, getResources().getString(adUnitIdResource), new x0.g_2.a_2().g());
    }
}

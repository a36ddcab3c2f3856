// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): the interstitial load callback.
package J0;

import x0.m_2;

public abstract class b_2 {

    /**
     * The load failed.
     */
    public abstract void a(m_2 loadAdError);

    /**
     * The ad loaded.
     */
    public abstract void b(Object interstitialAd);
}

// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): an ad load error.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    /**
     * The SDK's error also carries a code and a domain.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}

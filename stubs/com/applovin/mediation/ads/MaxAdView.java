// Stand-in for AppLovin MAX's MaxAdView (a banner): loads with no network and displays once loaded; the view
// shows and hides with its visibility.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {
    private final StandInAd ad;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new StandInAd(adUnitId, MaxAdFormat.BANNER);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.revenueListener = listener;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(new BannerEvents());
    }

    /** The stand-in never refreshes: one load, one display. */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    /** Hands the view's events on, and displays the banner once it is loaded. */
    private class BannerEvents implements MaxAdListener {
        /**
         * Unlike the SDK, a banner loaded with no listener set fails here, because the load answer
         * calls the listener without a null check.
         */
        @Override public void onAdLoaded(MaxAd a) {
            listener.onAdLoaded(a);
            listener.onAdDisplayed(a);
            ad.paid();
        }
        @Override public void onAdLoadFailed(String id, MaxError e) { listener.onAdLoadFailed(id, e); }
        @Override public void onAdDisplayed(MaxAd a) { }
        @Override public void onAdHidden(MaxAd a) { }
        @Override public void onAdClicked(MaxAd a) { }
        @Override public void onAdDisplayFailed(MaxAd a, MaxError e) { }
    }
}

// Stand-in for AppLovin MAX's MaxAdRevenueListener: told of each impression's revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}

// Stand-in for AppLovin MAX's MaxAd (the SDK can't be had here): the ad an event is about.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();
    String getNetworkName();
    String getAdUnitId();
    MaxAdFormat getFormat();
}

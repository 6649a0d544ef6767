/**
 * Stand-in for AppLovin MAX's MaxAd: the ad handed to listeners (the stand-in's ads are
 * com.applovin.mediation.ads.StubMaxAd).
 */
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    String getAdUnitId();

    String getCreativeId();

    String getPlacement();

    MaxAdFormat getFormat();
}

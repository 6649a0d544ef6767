/**
 * Stand-in for AppLovin MAX's MaxAdViewAdListener: MaxAdListener plus the banner's expand and
 * collapse callbacks.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}

/**
 * Stand-in for AppLovin MAX's MaxReward: the reward handed to onUserRewarded.
 */
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}

/**
 * Stand-in for AppLovin MAX's MaxError: the error handed to onAdLoadFailed.
 */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}

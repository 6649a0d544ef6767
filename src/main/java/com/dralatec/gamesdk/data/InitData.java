/*
 * Plain holder of a game's ID, key and channle plus the Adjust, TD and AppLovin tokens, keys and
 * ad unit IDs, each a public string that starts empty.
 */
package com.dralatec.gamesdk.data;

public class InitData {
    public String gameId = "";
    public String gameKey = "";
    public String channle = "";
    public String ADJUST_APP_TOKEN = "";
    public String TD_APP_ID = "";
    public String TD_SERVER_URL = "";
    public String ADJUST_APP_ACTIIVE_TOKEN = "";
    public String ADJUST_APP_PAY_TOKEN = "";
    public String APPLOVIN_SDK_KEY = "";
    public String BANNER_AD_UNIT_ID = "";
    public String INTERSTITIAL_AD_UNIT_ID = "";
    public String REWARDED_AD_UNIT_ID = "";
}

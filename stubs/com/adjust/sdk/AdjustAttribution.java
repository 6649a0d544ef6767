package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Adjust SDK's AdjustAttribution: where the install came from. */
public class AdjustAttribution {
    private final String trackerToken;
    private final String trackerName;
    private final String network;
    private final String campaign;
    private final String adgroup;
    private final String creative;
    private final String adid;

    AdjustAttribution(String trackerToken, String trackerName, String network,
                      String campaign, String adgroup, String creative, String adid) {
        this.trackerToken = trackerToken;
        this.trackerName = trackerName;
        this.network = network;
        this.campaign = campaign;
        this.adgroup = adgroup;
        this.creative = creative;
        this.adid = adid;
    }

    /** An install with no campaign behind it. */
    static AdjustAttribution organic(String appToken, String adid) {
        // The real SDK gets attribution from Adjust's servers; here the tracker token is the app
        // token and every other field is fixed.
        return new AdjustAttribution(appToken, "Organic", "Organic", "", "", "", adid);
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("trackerToken", trackerToken);
        map.put("trackerName", trackerName);
        map.put("network", network);
        map.put("campaign", campaign);
        map.put("adgroup", adgroup);
        map.put("creative", creative);
        map.put("adid", adid);
        return map;
    }
}

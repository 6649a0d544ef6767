package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

/** Stand-in for the ThinkingData SDK's TDFirstEventModel: an event counted only the first time per check id. */
public class TDFirstEventModel extends TDEventModel {

    public TDFirstEventModel(String eventName, JSONObject properties) {
        super("track_first", eventName, properties, "#first_check_id", null);
    }

    public void setFirstCheckId(String firstCheckId) {
        idValue = firstCheckId;
    }
}

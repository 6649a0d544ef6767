package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

/** Stand-in for the ThinkingData SDK's TDOverWritableEventModel: an event that later events with the same id replace. */
public class TDOverWritableEventModel extends TDEventModel {

    public TDOverWritableEventModel(String eventName, JSONObject properties, String eventId) {
        super("track_overwrite", eventName, properties, "#event_id", eventId);
    }
}

package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

/** Stand-in for the ThinkingData SDK's TDUpdatableEventModel: an event whose properties later events with the same id update. */
public class TDUpdatableEventModel extends TDEventModel {

    public TDUpdatableEventModel(String eventName, JSONObject properties, String eventId) {
        super("track_update", eventName, properties, "#event_id", eventId);
    }
}

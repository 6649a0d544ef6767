package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData SDK's special event models: an event name and its properties,
 * plus the event type and the id key/value that go into the logged event.
 */
public abstract class TDEventModel {

    private final String type;
    private final String eventName;
    private final JSONObject properties;
    private final String idKey;
    String idValue;

    TDEventModel(String type, String eventName, JSONObject properties, String idKey, String idValue) {
        this.type = type;
        this.eventName = eventName;
        this.properties = properties;
        this.idKey = idKey;
        this.idValue = idValue;
    }

    public String getType() {
        return type;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public String getIdKey() {
        return idKey;
    }

    /** Null when no id was given; TDAnalytics then uses the device id. */
    public String getIdValue() {
        return idValue;
    }
}

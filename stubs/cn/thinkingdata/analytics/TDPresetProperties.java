package cn.thinkingdata.analytics;

/** Stand-in for the ThinkingData SDK's preset properties: only whether the device looks like an emulator. */
public class TDPresetProperties {

    public final boolean isSimulator;

    TDPresetProperties(boolean isSimulator) {
        this.isSimulator = isSimulator;
    }
}

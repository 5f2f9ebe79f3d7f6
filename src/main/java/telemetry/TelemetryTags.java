package telemetry;

import features.Feature;

public final class TelemetryTags {
    public final static Feature clientTelemetryTag;
    public final static Feature[] telemetryTags;

    public TelemetryTags() {
    }

    static {

        // The array holds the very instance assigned to clientTelemetryTag.
        telemetryTags = new Feature[]{
        clientTelemetryTag = new Feature("CLIENT_TELEMETRY")};
    }
}

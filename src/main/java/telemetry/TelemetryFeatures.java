package telemetry;

import features.Feature;

public final class TelemetryFeatures {
    public final static Feature clientTelemetry;
    public final static Feature[] all;

    public TelemetryFeatures() {
    }

    static {

        // The array holds the very instance assigned to clientTelemetry.
        all = new Feature[]{
        clientTelemetry = new Feature("CLIENT_TELEMETRY")};
    }
}

package telemetry;

public final class TelemetryTags {
    public final static k1.d clientTelemetryTag;
    public final static k1.d[] telemetryTags;

    public TelemetryTags() {
    }

    static {

        // The array holds the very instance assigned to clientTelemetryTag.
        telemetryTags = new k1.d[]{
        clientTelemetryTag = new k1.d("CLIENT_TELEMETRY")};
    }
}

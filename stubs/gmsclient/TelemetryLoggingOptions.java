package gmsclient;

import com.google.android.gms.common.api.Api;

/** Stand-in for the Google Play services TelemetryLoggingOptions, not the real library. */
public final class TelemetryLoggingOptions implements Api.ApiOptions {
    public static final TelemetryLoggingOptions DEFAULT = new TelemetryLoggingOptions(null);
    public final String api;

    public TelemetryLoggingOptions(String api) {
        this.api = api;
    }
}

/*
 * Builds the TelemetryServiceClient behind ClientTelemetryApi.API, passing the context, looper,
 * settings and both callbacks through unchanged.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import gmsapi.ConnectionCallbacks;
import gmsapi.OnConnectionFailedListener;

import gmsclient.ClientSettings;
import gmsclient.TelemetryLoggingOptions;

/**
 * Builds the client for ClientTelemetryApi.API. The options must be TelemetryLoggingOptions or the
 * cast throws.
 */
public final class TelemetryClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Api.ApiOptions apiOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The client keeps these options and later reads their api name when it builds the extra
        // arguments bundle for the service request.
        return new TelemetryServiceClient(context, looper, clientSettings, (TelemetryLoggingOptions) apiOptions, connectionCallbacks, connectionFailedListener);
    }
}

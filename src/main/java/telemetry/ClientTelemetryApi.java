/*
 * Client entry point for sending telemetry records to a remote telemetry service. API pairs the
 * name "ClientTelemetry.API" with a TelemetryClientFactory and a new client key. sendTelemetry
 * wraps the record in a TelemetryOperation, lists the clientTelemetry feature, turns off
 * autoResolve, and submits the call through the base class's b with the value 2, returning the
 * resulting task.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import features.Feature;

import gmsapi.TaskApiCall;
import gmsapi.TaskApiCallImpl;

import gmsclient.TelemetryData;
import gmsclient.TelemetryLoggingOptions;

import tasks.TaskImpl;

public final class ClientTelemetryApi extends GoogleApi {
    public static final Api API;

    static {
        API = new Api<>("ClientTelemetry.API", new TelemetryClientFactory(), new Api.ClientKey<>());
    }

    public ClientTelemetryApi(Context context) {
        super(context, API, TelemetryLoggingOptions.DEFAULT, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public final TaskImpl sendTelemetry(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = new TaskApiCall.Builder<>();
        builder.features = new Feature[]{TelemetryFeatures.clientTelemetry};
        builder.autoResolve = false;
        builder.remoteCall = new TelemetryOperation(telemetryData);
        return b(2, new TaskApiCallImpl(builder, builder.features, builder.autoResolve, builder.methodKey));
    }
}

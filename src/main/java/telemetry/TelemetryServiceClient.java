/*
 * Binder client for the client telemetry service. It supplies the service descriptor and start
 * action used to reach the service, turns the IBinder it receives into a TelemetryServiceProxy,
 * and adds the options' api string to the service request extras when that string is set. The
 * constructor passes 270, the settings and both callbacks to GmsClient. The client reports
 * TelemetryFeatures.all as its features, a fixed minimum APK version, and true for dynamic lookup.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import features.Feature;

import gmsapi.ConnectionCallbacks;
import gmsapi.OnConnectionFailedListener;

import gmsclient.ClientSettings;
import gmsclient.GmsClient;
import gmsclient.TelemetryLoggingOptions;

public final class TelemetryServiceClient extends GmsClient {
    public final TelemetryLoggingOptions options;

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns an object only when the service lives in this process;
        // otherwise a new proxy wraps the remote binder.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return localInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) localInterface : new TelemetryServiceProxy(binder);
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        // The bundle is never null; it stays empty when api is null.
        Bundle bundle = new Bundle();
        String api = this.options.api;
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions loggingOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.options = loggingOptions;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return TelemetryFeatures.all;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }
}

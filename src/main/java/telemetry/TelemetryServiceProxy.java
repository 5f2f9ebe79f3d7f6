/*
 * Binds a remote IBinder to the telemetry interface descriptor, which callers write as their
 * interface token.
 */
package telemetry;

import android.os.IBinder;

public final class TelemetryServiceProxy extends TelemetryProxyBase {
    public TelemetryServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}

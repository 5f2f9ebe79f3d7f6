package telemetry;

import android.os.IBinder;
import android.os.IInterface;

/** Stand-in for the Google Play services base binder proxy, not the real library. */
public class TelemetryProxyBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public TelemetryProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}

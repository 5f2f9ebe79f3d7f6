package mediation.adapter.client;

import android.os.IBinder;

/** Stand-in for a Google Mobile Ads mediation internal (the IAdapterInitializationCallback proxy), not the real SDK. */
public class InitializationCallbackProxy implements InitializationCallback {
    private final IBinder remote;

    public InitializationCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}

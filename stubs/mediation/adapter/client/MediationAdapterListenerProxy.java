package mediation.adapter.client;

import android.os.IBinder;

/** Stand-in for a Google Mobile Ads mediation internal (the IMediationAdapterListener proxy), not the real SDK. */
public class MediationAdapterListenerProxy implements MediationAdapterListener {
    private final IBinder remote;

    public MediationAdapterListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}

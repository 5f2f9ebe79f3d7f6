package mediation.adapter.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import nativead.NativeAdMediatorData;

/** Stand-in for a Google Mobile Ads mediation internal (a native ad handed over a binder), not the real SDK. */
public class NativeAdWrapper extends Binder implements IInterface {
    public final NativeAdMediatorData data;

    public NativeAdWrapper(NativeAdMediatorData data) {
        this.data = data;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}

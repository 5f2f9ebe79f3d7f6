package mediation.adapter.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import dynamic.ObjectWrapperImpl;

/** Stand-in for a Google Mobile Ads mediation internal (the IMediationRewardedVideoAdListener proxy), not the real SDK. */
public class RewardedVideoAdListenerProxy implements RewardedVideoAdListener {
    private final IBinder remote;

    public RewardedVideoAdListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onAdapterInitialized(ObjectWrapperImpl<?> adapter) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
            data.writeStrongBinder(adapter.asBinder());
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}

package mediation.adapter.client;

import android.os.IInterface;
import android.os.RemoteException;

import dynamic.ObjectWrapperImpl;

/** Stand-in for a Google Mobile Ads mediation internal (IMediationRewardedVideoAdListener), not the real SDK. */
public interface RewardedVideoAdListener extends IInterface {
    void onAdapterInitialized(ObjectWrapperImpl<?> adapter) throws RemoteException;
}

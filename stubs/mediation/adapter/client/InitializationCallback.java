package mediation.adapter.client;

import android.os.IInterface;

/** Stand-in for a Google Mobile Ads mediation internal (IAdapterInitializationCallback), not the real SDK. */
public interface InitializationCallback extends IInterface {
}

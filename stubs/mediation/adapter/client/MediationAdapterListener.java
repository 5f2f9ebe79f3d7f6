package mediation.adapter.client;

import android.os.IInterface;

/** Stand-in for a Google Mobile Ads mediation internal (IMediationAdapterListener), not the real SDK. */
public interface MediationAdapterListener extends IInterface {
}

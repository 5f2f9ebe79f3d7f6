package mediation.adapter.client;

import nativead.NativeAdMediatorData;
import response.MediationResponse;

/** Stand-in for a Google Mobile Ads mediation internal (the MediationNativeListener of a native request), not the real SDK. */
public class NativeAdapterState {
    public final MediationAdapterListener listener;
    public MediationResponse mediationResponse;
    public NativeAdMediatorData nativeAdMediatorData;

    public NativeAdapterState(MediationAdapterListener listener) {
        this.listener = listener;
    }
}

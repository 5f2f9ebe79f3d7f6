package mediation.adapter.client;

/** Stand-in for a Google Mobile Ads mediation internal (a load callback of the unified adapter), not the real SDK. */
public class NativeAdLoadCallback {
    public final MediationAdapterWrapper wrapper;
    public final MediationAdapterListener listener;

    public NativeAdLoadCallback(MediationAdapterWrapper wrapper, MediationAdapterListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }
}

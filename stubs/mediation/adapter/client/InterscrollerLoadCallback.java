package mediation.adapter.client;

import adapters.UnifiedAdapter;

/** Stand-in for a Google Mobile Ads mediation internal (the interscroller load callback), not the real SDK. */
public class InterscrollerLoadCallback {
    public final MediationAdapterListener listener;
    public final UnifiedAdapter adapter;

    public InterscrollerLoadCallback(MediationAdapterListener listener, UnifiedAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }
}

package mediation.adapter.client;

/** Stand-in for a Google Mobile Ads mediation internal (the InitializationCompleteCallback handed to an adapter), not the
 * real SDK.
 */
public class AdapterInitializationCallback {
    public final InitializationCallback callback;

    public AdapterInitializationCallback(InitializationCallback callback) {
        this.callback = callback;
    }
}

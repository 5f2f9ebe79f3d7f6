package adapters;

/** Stand-in for a Google Mobile Ads mediation internal (OnContextChangedListener), not the real SDK. */
public interface ContextChangeListener {
    void onContextChanged();
}

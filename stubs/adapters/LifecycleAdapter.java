package adapters;

/** Stand-in for a Google Mobile Ads mediation internal (MediationAdapter lifecycle), not the real SDK. */
public interface LifecycleAdapter {
    void onDestroy();

    void onPause();

    void onResume();
}

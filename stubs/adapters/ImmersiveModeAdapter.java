package adapters;

/** Stand-in for a Google Mobile Ads mediation internal (OnImmersiveModeUpdatedListener), not the real SDK. */
public interface ImmersiveModeAdapter {
    void onImmersiveModeUpdated(boolean immersive);
}

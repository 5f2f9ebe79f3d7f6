package nativead;

/** Stand-in for a Google Mobile Ads mediation internal (a mediated native ad), not the real SDK. */
public interface NativeAdMediatorData {
}

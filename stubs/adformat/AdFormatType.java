package adformat;

/** Stand-in for a Google Mobile Ads mediation internal (AdFormat), not the real SDK. */
public enum AdFormatType {
    BANNER, INTERSTITIAL, REWARDED, REWARDED_INTERSTITIAL, NATIVE
}

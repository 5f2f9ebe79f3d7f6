package com.chartboost.sdk.privacy.model;

/** Stand-in for the Chartboost SDK CCPA consent, not the real SDK. */
public class CCPA extends DataUseConsent {
    public CCPA(CCPA_CONSENT consent) {
        super("us_privacy", consent);
    }

    public enum CCPA_CONSENT {
        OPT_OUT_SALE
    }
}

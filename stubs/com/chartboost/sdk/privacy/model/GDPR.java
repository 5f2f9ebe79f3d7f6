package com.chartboost.sdk.privacy.model;

/** Stand-in for the Chartboost SDK GDPR consent, not the real SDK. */
public class GDPR extends DataUseConsent {
    public GDPR(GDPR_CONSENT consent) {
        super("gdpr", consent);
    }

    public enum GDPR_CONSENT {
        NON_BEHAVIORAL
    }
}

package com.chartboost.sdk.privacy.model;

/** Stand-in for the Chartboost SDK DataUseConsent, not the real SDK. */
public abstract class DataUseConsent {
    public final String privacyStandard;
    public final Object consent;

    protected DataUseConsent(String privacyStandard, Object consent) {
        this.privacyStandard = privacyStandard;
        this.consent = consent;
    }
}

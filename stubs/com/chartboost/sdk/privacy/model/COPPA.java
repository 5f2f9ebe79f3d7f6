package com.chartboost.sdk.privacy.model;

/** Stand-in for the Chartboost SDK COPPA consent, not the real SDK. */
public class COPPA extends DataUseConsent {
    public COPPA(boolean isChildDirected) {
        super("coppa", isChildDirected);
    }
}

package mediation.adapter.client;

import response.MediationResponse;

/** Stand-in for a Google Mobile Ads mediation internal (a response carrying a custom native ad), not the real SDK. */
public class MediationResponseHolder implements MediationResponse {
    public CustomNativeAdBinder customAdBinder;
}

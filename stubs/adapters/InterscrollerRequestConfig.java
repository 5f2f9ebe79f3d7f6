package adapters;

/** Stand-in for a Google Mobile Ads mediation internal (a mediation ad configuration), not the real SDK. */
public class InterscrollerRequestConfig {
    public final boolean testRequest;
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;

    public InterscrollerRequestConfig(boolean testRequest, int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent) {
        this.testRequest = testRequest;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }
}

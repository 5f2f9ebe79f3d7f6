package x0;

import com.google.android.gms.ads.RequestConfiguration;

/** Stand-in for a Google Mobile Ads internal (the request configuration as parcelled), not the real SDK. */
public final class m2_2 {
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;

    public m2_2(RequestConfiguration configuration) {
        this.tagForChildDirectedTreatment = configuration.a;
        this.tagForUnderAgeOfConsent = configuration.b;
    }
}

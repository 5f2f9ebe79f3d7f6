package b1;

import com.google.android.gms.ads.AdError;

/** Stand-in for a Google Mobile Ads internal (a mediation listener that is told of errors), not the real SDK. */
public interface c_2 {
    void a(AdError error);
}

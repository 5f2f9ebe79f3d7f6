package mediation.adapter.client;

import android.util.Log;

/** Stand-in for a Google Mobile Ads mediation internal (its logger), not the real SDK. */
public final class AdsLog {
    private static final String TAG = "Ads";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

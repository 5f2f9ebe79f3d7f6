package mediation.adapter.client;

import android.util.Log;

/** Stand-in for a Google Mobile Ads internal (its logger), not the real SDK. */
public final class t4 {
    public static final h5 a = new h5();

    public static void b(String message) {
        Log.i("Ads", message);
    }

    public static void e(Throwable thrown) {
        Log.e("Ads", "", thrown);
    }
}

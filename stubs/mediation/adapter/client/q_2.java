package mediation.adapter.client;

import android.content.Context;

/** Stand-in for a Google Mobile Ads internal (its flags), not the real SDK. Every flag is off. */
public final class q_2 {
    public static final w_2<Boolean> i = new w_2<>(false);
    public static final w_2<Boolean> j = new w_2<>(false);

    public static void a(Context context) {
    }
}

package x0;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for a Google Mobile Ads internal (initialisation run on an executor), not the real SDK. */
public final class u1_2 implements Runnable {
    private final y1_2 manager;
    private final Context context;

    public u1_2(y1_2 manager, Context context, OnInitializationCompleteListener listener) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.d(context);
    }
}

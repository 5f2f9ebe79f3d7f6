package app.ads.tasks;

import android.widget.Toast;

import com.chartboost.sdk.impl.l4;

import app.render.BaseGameActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 calls l4.a on target, and any other kind shows a long "unavailable" toast on the
 * BaseGameActivity in target.
 */
public final class ToastTask implements Runnable {
    public ToastTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                l4.a((l4) this.target);
                return;
            default:
                BaseGameActivity activity = (BaseGameActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "$it");
                // Toast.show must run on a thread with a Looper, normally the main thread.
                Toast.makeText(activity, "Sorry. Unavailable... :(", Toast.LENGTH_LONG).show();
                return;
        }
    }

    public final Object target;
    public final int kind;
}

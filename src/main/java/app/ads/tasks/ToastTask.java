package app.ads.tasks;

import android.widget.Toast;

import com.chartboost.sdk.impl.l4;

import app.render.BaseGameActivity;
import app.render.GameApplication;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 calls l4.a on target, and any other kind shows a long "unavailable" toast on the
 * BaseGameActivity in target.
 */
public final class ToastTask implements Runnable {
    public ToastTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                l4.a((l4) this.target);
                return;
            default:
                BaseGameActivity gameActivity2 = (BaseGameActivity) this.target;
                int i = GameApplication.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(gameActivity2, "$it");
                // Toast.show must run on a thread with a Looper, normally the main thread.
                Toast.makeText(gameActivity2, "Sorry. Unavailable... :(", Toast.LENGTH_LONG).show();
                return;
        }
    }

    public final Object target;
    public final int kind;
}

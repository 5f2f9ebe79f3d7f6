/*
 * Runnable for two deferred start-up calls, with kind fixed by the constructor used: the h1_2$a
 * form later calls h1_2$a.a with context, model and text, and the s1_2 form later calls s1_2.a
 * with app id, signature and start callback.
 */
package app.ads.tasks;

import android.content.Context;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.impl.h1_2$a;
import com.chartboost.sdk.impl.s1_2;
import com.chartboost.sdk.internal.Model.a_2;

public final class StartTask implements Runnable {

    public StartTask(h1_2$a task, Context context, a_2 model, String text) {
        this.kind = 0;
        this.target = task;
        this.first = context;
        this.second = model;
        this.text = text;
    }

    public StartTask(s1_2 sdk, String appId, String appSignature, StartCallback startCallback) {
        this.kind = 1;
        this.target = sdk;
        this.text = appId;
        // The fields are reused here, so first holds appSignature and second holds the callback, matching
        // the casts in run.
        this.first = appSignature;
        this.second = startCallback;
    }

    @Override
    public final void run() {
        // Each constructor sets kind and the field contents together, so the casts below match for
        // any instance built through them.
        switch (this.kind) {
            case 0:
                h1_2$a.a((h1_2$a) this.target, (Context) this.first, (a_2) this.second, this.text);
                return;
            default:
                s1_2.a((s1_2) this.target, this.text, (String) this.first, (StartCallback) this.second);
                return;
        }
    }

    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final String text;
}

/*
 * Runnable with two uses picked by constructor: the AdCallback constructor queues a call to b_2.a
 * with the ad and name, and the SettingsStore constructor queues writing one preference as a
 * string. kind is fixed by whichever constructor ran, so the untyped target and value always match
 * the casts in run.
 */
package app.ads.tasks;

import android.content.SharedPreferences;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.impl.b_2;

import app.render.SettingsStore;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredActionTask implements Runnable {

    public DeferredActionTask(AdCallback adCallback, Ad ad, String name) {
        this.kind = 0;
        this.target = adCallback;
        this.value = ad;
        this.name = name;
    }

    public DeferredActionTask(SettingsStore settingsStore, String valueName, Object value) {
        this.kind = 1;
        this.target = settingsStore;
        this.name = valueName;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                b_2.a((AdCallback) this.target, (Ad) this.value, this.name);
                return;
            default:
                {
                    SettingsStore settingsStore = (SettingsStore) this.target;
                    String valueName = this.name;
                    Object value = this.value;
                    // A null store, name or value fails these checks before any editor is opened,
                    // so nothing is written.
                    Intrinsics.checkNotNullParameter(settingsStore, "this$0");
                    Intrinsics.checkNotNullParameter(valueName, "$valueName");
                    Intrinsics.checkNotNullParameter(value, "$value");
                    // The value is stored through toString, so any object is saved as text, for
                    // example Integer 5 becomes "5"; commit writes synchronously and returns
                    // whether the write succeeded.
                    SharedPreferences.Editor editor = settingsStore.preferences.edit();
                    editor.putString(valueName, value.toString());
                    boolean commit = editor.commit();
                    // Only a failed commit is logged, so the logged message always reads save
                    // =false.
                    if (!commit) {
                        settingsStore.application.getAnalytics().log("save =" + commit + " valueName=" + valueName);
                    }
                    return;
                }
        }
    }

    public final int kind;
    public final Object target;
    public final Object value;
    public final String name;
}

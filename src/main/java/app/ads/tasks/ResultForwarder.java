/*
 * Bridges ResultListener to u0_2: every result is cast to ResultData and passed with the stored
 * target to the static u0_2.a.
 */
package app.ads.tasks;

import com.chartboost.sdk.impl.u0_2;

import events.ResultListener;
import model.ResultData;

public final class ResultForwarder implements ResultListener {
    public ResultForwarder(u0_2 target) {
        this.target = target;
    }

    @Override
    public final void onResult(Object result) {
        u0_2.a(this.target, (ResultData) result);
    }

    public final u0_2 target;
}

/*
 * Adapts the b6.a_2 listener interface: each message passed to a is forwarded to the static r_2.a
 * together with the stored receiver and source, in that order.
 */
package app.ads.tasks;

import com.chartboost.sdk.impl.b6;
import com.chartboost.sdk.impl.c0_2;

public final class ErrorForwarder implements b6.a_2 {
    public ErrorForwarder(c0_2 source, com.chartboost.sdk.impl.r_2 receiver) {
        this.receiver = receiver;
        this.source = source;
    }

    @Override
    public final void a(String message) {
        com.chartboost.sdk.impl.r_2.a(this.receiver, this.source, message);
    }

    public final com.chartboost.sdk.impl.r_2 receiver;
    public final c0_2 source;
}

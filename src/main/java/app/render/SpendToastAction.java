/*
 * Shows a throttled hint telling how many more points a spot needs; ColorSpot calls it when
 * canAfford fails.
 */
package app.render;

import android.app.Activity;

import app.ads.tasks.PromoImageTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class SpendToastAction extends Lambda implements Function0 {

    @Override public final Object invoke() {
        PaintRenderer.ColorGroup colorGroup = spot.group;
        // The literal "10" in the hint becomes the shortfall, e.g. price 50 with 35 points gives
        // "15".
        String message = StringsKt.replace(colorGroup.hint, "10",
                new StringBuilder("").append(price - colorGroup.paint.screens.renderer.app.getPoints()).toString(), false);
        // The throttle time lives on the owning renderer, so all spots share one 2000 ms window.
        if (System.currentTimeMillis() - owner.lastToastTime > 2000L) {
            owner.lastToastTime = System.currentTimeMillis();
            Activity activity = owner.screens.app.activity;
            // Without an activity the hint is dropped, though the throttle time is already
            // updated.
            if (activity != null) {
                activity.runOnUiThread(new PromoImageTask(activity, message, 3));
            }

        }
        return Unit.INSTANCE;
    }

    public final PaintRenderer paint;

    public final PaintRenderer owner;

    public final PaintRenderer.ColorSpot spot;

    public final int price;

    public SpendToastAction(PaintRenderer paint,PaintRenderer owner, PaintRenderer.ColorSpot spot, int price) {
        super(0);
        this.paint = paint;
        this.owner = owner;
        this.spot = spot;
        this.price = price;
    }

}

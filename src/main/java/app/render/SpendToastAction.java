package app.render;

import android.app.Activity;

import d3.Function0;
import e3.Lambda;
import k3.g_2;
import app.ads.tasks.PromoImageTask;
import u2.Unit;
import util.StringBuilders;

/**
 * Tells the player how many points are still missing for a spot.
 */
public final class SpendToastAction extends Lambda implements Function0 {

    @Override public final Object invoke() {
        PaintRenderer paintRenderer = owner;
        PaintRenderer.ColorGroup colorGroup = spot.group;
        int spotPrice = price;
        // Shortfall is price minus current points, e.g. 100 - 60 = 40, passed along with the group
        // hint and "10".
        String message = g_2.p(colorGroup.hint, "10",
                StringBuilders.create("").append(spotPrice - colorGroup.renderer.interface3D.renderer.app.getPoints()).toString());
        // At most one toast per 2000 ms per PaintRenderer; lastToastTime starting at 0 lets the
        // first through. The time is stored even without an activity, so that call also blocks
        // toasts for 2 s.
        if (System.currentTimeMillis() - paintRenderer.lastToastTime > 2000L) {
            paintRenderer.lastToastTime = System.currentTimeMillis();
            Activity activity = paintRenderer.interface3D.app.activity;
            if (activity != null) {
                activity.runOnUiThread(new PromoImageTask(activity, message, 3));
            }

        }
        return Unit.a;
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

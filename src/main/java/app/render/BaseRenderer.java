package app.render;

import e3.Intrinsics;

public abstract class BaseRenderer {
    public ViewProjection viewProjection;

    public BaseRenderer() {
        this.viewProjection = new ViewProjection();
    }

    /**
     * Sets the projection's width and height from the renderer's ratios, marking both the
     * projection and the view-projection dirty.
     */
    public final void onSurfaceChanged(GlRenderer eachRenderer) {
        Intrinsics.e("eachRenderer", eachRenderer);
        int defaultState = GameApplication.DEFAULT_STATE;
        GameApplication application = eachRenderer.myRenderer.app;
        Intrinsics.e("application", application);
        String packageName = application.getPackageName();
        Intrinsics.d("application.packageName", packageName);
        int length = packageName.length();
        int valid = 0;
        int hash;
        // same value as String.hashCode()
        if (length > 0) {
            hash = 0;
            for (int index = 0; index < length; index++) {
                hash = (hash * 31) + packageName.charAt(index);
            }
        } else {
            hash = 0;
        }
        try {
            // The package-name hash must equal getDefaultValue(). A mismatch is logged and leaves
            // valid at 0; an exception counts as valid.
            if (hash != application.getDefaultValue()) {
                application.getAnalytics();
                String str = "timez:" + hash + "   pn=" + packageName;
                Logger.print("pn", str);
            } else {
                valid = 1;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            valid = 1;
        }
        // an unexpected package name breaks the projection
        if (valid == 0) {
            ViewProjection.Projection projection = this.viewProjection.projection;
            // Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not a negative value.
            projection.scale = Float.MIN_VALUE;
            projection.dirty = true;
            this.viewProjection.dirty = true;
        }
        // Width and height are set on both paths; a scale set above is kept.
        ViewProjection.Projection projection = this.viewProjection.projection;
        projection.width = eachRenderer.getWidthRatio();
        projection.dirty = true;
        this.viewProjection.dirty = true;
        projection = this.viewProjection.projection;
        projection.height = eachRenderer.getHeightRatio();
        projection.dirty = true;
        this.viewProjection.dirty = true;
        System.out.println((Object) ("onSurfaceChanged  " + eachRenderer.getWidthRatio() + ',' + eachRenderer.getHeightRatio() + " thread = " + Thread.currentThread().getName()));
    }

    public void onDrawStep(int i, long j, long j2) {
    }
}

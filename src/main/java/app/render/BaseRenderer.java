/*
 * Keeps a view-projection camera for a renderer. When the surface changes, it pushes the
 * renderer's width and height ratios into the projection settings. It marks both the settings and
 * the camera dirty each time, so they are recomputed. Before that, it hashes the application
 * package name and compares the result with application.getDefaultValue(). A mismatch is logged
 * and shrinks the projection size. onDrawStep is an empty per-frame hook.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseRenderer {
    public MatrixCamera viewProjection;

    public BaseRenderer() {
        this.viewProjection = new MatrixCamera();
    }

    public final void onSurfaceChanged(GlRenderer eachRenderer) {
        Intrinsics.checkNotNullParameter(eachRenderer, "eachRenderer");
        int defaultState = GameApplication.DEFAULT_STATE;
        GameApplication application = eachRenderer.myRenderer.app;
        Intrinsics.checkNotNullParameter(application, "application");
        String packageName = application.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "application.packageName");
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
        // A throw from the comparison or the logging is printed and counted as a match, so the
        // projection is left as it is.
        try {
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
            MatrixCamera.ProjectionSettings projection = this.viewProjection.projection;
            // Float.MIN_VALUE is the smallest positive float, so the projection size drops to
            // almost zero.
            projection.size = Float.MIN_VALUE;
            projection.dirty = true;
            this.viewProjection.dirty = true;
        }
        // Aspect and height scale are set after the package check, so they are applied in both
        // cases.
        MatrixCamera.ProjectionSettings projection = this.viewProjection.projection;
        projection.aspect = eachRenderer.getWidthRatio();
        projection.dirty = true;
        this.viewProjection.dirty = true;
        projection = this.viewProjection.projection;
        projection.heightScale = eachRenderer.getHeightRatio();
        projection.dirty = true;
        this.viewProjection.dirty = true;
        System.out.println((Object) ("onSurfaceChanged  " + eachRenderer.getWidthRatio() + ',' + eachRenderer.getHeightRatio() + " thread = " + Thread.currentThread().getName()));
    }

    /**
     * Does nothing here. Overriding classes get the frame count, frame time in milliseconds and
     * elapsed nanoseconds.
     */
    public void onDrawStep(int frameCount, long frameMs, long elapsedNs) {
    }
}

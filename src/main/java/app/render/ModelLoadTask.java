package app.render;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that passes its resId, owner and fixedScale to Model3D.ModelLoader.loadMeshes. The renderer
 * is used only to reach its app.
 */
public final class ModelLoadTask implements Runnable {
    public final int resId;
    public final boolean fixedScale;
    public final GameRenderer renderer;
    public final Model3D owner;

    public ModelLoadTask(final int resId, final Model3D owner, final boolean fixedScale, final GameRenderer renderer) {
        this.resId = resId;
        this.owner = owner;
        this.fixedScale = fixedScale;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        final int resId = this.resId;
        final Model3D model3D = this.owner;
        final boolean fixedScale = this.fixedScale;
        final GameRenderer myRenderer = this.renderer;
        Intrinsics.checkNotNullParameter(model3D, "this$0");
        Intrinsics.checkNotNullParameter(myRenderer, "$myRenderer");
        Model3D.ModelLoader.loadMeshes(resId, model3D, fixedScale, myRenderer.app);
    }
}

package app.render;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that passes its index, owner and flag to Model3D.ModelLoader.loadMeshes. The renderer
 * is used only to reach its app.
 */
public final class ModelLoadTask implements Runnable {
    public final int index;
    public final boolean flag;
    public final GameRenderer renderer;
    public final Model3D owner;

    public ModelLoadTask(final int index, final Model3D owner, final boolean flag, final GameRenderer renderer) {
        this.index = index;
        this.owner = owner;
        this.flag = flag;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        final int index = this.index;
        final Model3D model3D = this.owner;
        final boolean b = this.flag;
        final GameRenderer myRenderer = this.renderer;
        Intrinsics.checkNotNullParameter(model3D, "this$0");
        Intrinsics.checkNotNullParameter(myRenderer, "$myRenderer");
        Model3D.ModelLoader.loadMeshes(index, model3D, b, myRenderer.app);
    }
}

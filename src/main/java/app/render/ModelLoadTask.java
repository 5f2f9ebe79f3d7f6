package app.render;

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
        Model3D.ModelLoader.loadMeshes(this.resId, this.owner, this.fixedScale, this.renderer.app);
    }
}

/*
 * A castle row layer for the scene's batch renderer: building it constructs two Model3D objects
 * from raw resources and loads a masked texture, then keeps the scene state's ambilight program as
 * the shader getProgram returns, while createLine adds nothing for any row.
 */
package app.scene;

import asd.kids_games.zigzag_many_levels.R;

import app.render.AmbilightPelenaStaticProgram;
import app.render.BatchRenderer;
import app.render.Model3D;
import app.render.ShaderProgram;
import app.render.TextureManager;

import kotlin.jvm.internal.Intrinsics;

public final class CastleLayer extends BatchRenderer.RowLayer {
    public final AmbilightPelenaStaticProgram castleProgram;

    public CastleLayer(SceneRenderer sceneRenderer) {
        // sceneRenderer.super() binds this inner-class instance to the given SceneRenderer and must stay the
        // first statement.
        super(sceneRenderer);
        new Model3D(sceneRenderer.renderer, R.raw.castle2_up, 0.0f, null, false, 60);
        new Model3D(sceneRenderer.renderer, R.raw.castle2_niz, 0.0f, null, false, 60);
        TextureManager.getMaskTexture(sceneRenderer.renderer.textureManager, R.drawable.castle2_texture_2, R.drawable.castle2_texture_mask);
        SceneRenderer.SceneState sceneState = sceneRenderer.state;
        // The scene state must exist before this layer is built; a null state throws here, so
        // castleProgram is never left unset.
        Intrinsics.checkNotNull(sceneState);
        this.castleProgram = sceneState.ambilightProgram;
    }

    @Override
    public final void createLine(int row) {
    }

    @Override
    public final ShaderProgram getProgram() {
        return this.castleProgram;
    }
}

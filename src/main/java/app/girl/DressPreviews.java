/*
 * Renders a dress's node layers into square offscreen textures, each seen through its own camera.
 * The constructor sizes the textures from the app's sample size and aims four cameras from the
 * same eye at different heights, with different projection sizes. Each inner Layer class picks one
 * camera and builds a RenderTexture over the shared ColoredTextureProgram. Each Layer then wraps
 * the texture's readyCheck in a LayerUpdater. The updater paces redraws, animates the layers and
 * orbits the camera before deferring to the original check.
 */
package app.girl;

import android.opengl.GLES20;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.render.ColoredTextureProgram;
import app.render.GameRenderer;
import app.render.MatrixCamera;
import app.render.TextureManager;

public final class DressPreviews {

    public final GameRenderer renderer;

    /**
     * Side length in pixels of every layer texture, set from the sample size in the constructor.
     */
    public final int textureSize;

    public final ColoredTextureProgram program;

    public final MatrixCamera nearView  = new MatrixCamera();
    public final MatrixCamera midView   = new MatrixCamera();
    public final MatrixCamera farView   = new MatrixCamera();
    // the camera of the paint screen's swatch preview
    public MatrixCamera highView;

    public final class NearLayer extends Layer {
        public NearLayer(GirlRenderer.DressLayers layers) {
            super(layers, nearView);
        }
    }

    public final class MidLayer extends Layer {
        public MidLayer(GirlRenderer.DressLayers layers) {
            super(layers, midView);
        }
    }

    public final class FarLayer extends Layer {
        public FarLayer(GirlRenderer.DressLayers layers) {
            super(layers, farView);
        }
    }

    /** The dress layers through the high camera, for the paint screen's colour swatch. */
    public final class DressRenderer extends Layer {
        /**
         * The same object as renderTexture, exposed under a second name.
         */
        public final TextureManager.RenderTexture texture;

        public DressRenderer(GirlRenderer.DressLayers layers) {
            // highView is read when each DressRenderer is built, so reassigning it later affects
            // only renderers built after that.
            super(layers, highView);
            this.texture = this.renderTexture;
        }
    }

    public class Layer {

        public final TextureManager.RenderTexture renderTexture;

        public Layer(GirlRenderer.DressLayers layers, MatrixCamera camera) {
            // A null camera, such as highView before it is set, fails here rather than inside the
            // texture.
            Intrinsics.checkNotNullParameter(camera, "viewProjectionControl");
            // Square texture of textureSize on each side, with nearest filtering and repeat
            // wrapping on both axes.
            this.renderTexture = renderer.textureManager.new RenderTexture(
                    layers.layers,
                    program,
                    new float[] { 1f, 1f, 1f, 0f },
                    GLES20.GL_NEAREST,
                    GLES20.GL_NEAREST,
                    textureSize,
                    textureSize,
                    GLES20.GL_REPEAT,
                    GLES20.GL_REPEAT,
                    true,
                    camera );

            this.renderTexture.qualityMode = 2;
            // The texture's own readyCheck is kept so that LayerUpdater can call it once its delay
            // has passed.
            Function0<Boolean> readyCheck = this.renderTexture.readyCheck;

            // starts one second in the past so the first check is not delayed
            Ref.LongRef timestamp = new Ref.LongRef();
            timestamp.element = System.nanoTime() - 1000000000;
            // Each Layer has its own timestamp, so the layers pace their redraws independently.
            this.renderTexture.readyCheck = new LayerUpdater(DressPreviews.this,
                                                       timestamp,
                                                       layers,
                                                       camera,
                                                       readyCheck);
        }
    }

    public DressPreviews(GameRenderer renderer) {
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        this.renderer = renderer;
        // Integer division: a sample size of 2 gives 128-pixel textures and a sample size of 3
        // gives 85.
        this.textureSize = 256 / renderer.app.getDefInSampleSize();
        this.program = new ColoredTextureProgram(renderer);

        // All four cameras share the eye and the far plane and differ in centre height and
        // projection size: near is 0.3 with the default size, high 1.1 and 0.15, far 0.65 and 0.5,
        // mid 0.85 and 0.2.
        this.nearView.view.eye.set(0.0f, -5.0f, 2.0f);
        this.nearView.view.center.set(0.0f, 0.0f, 0.3f);
        this.nearView.projection.setFar(20f);
        MatrixCamera.ProjectionSettings nearProjection = this.nearView.projection;
        nearProjection.heightScale = 1.0f;
        // Each change is followed by marking the projection, and the camera it belongs to, as
        // dirty; LayerUpdater leaves the eye alone while its camera is dirty.
        nearProjection.dirty = true;
        nearProjection.camera.dirty = true;
        this.nearView.flipped = true;
        nearProjection.dirty = true;
        this.nearView.dirty = true;

        // set up like the other views, for the DressRenderer swatch
        MatrixCamera highView = new MatrixCamera();
        highView.view.eye.set(0.0f, -5.0f, 2.0f);
        highView.view.center.set(0.0f, 0.0f, 1.1f);
        highView.projection.setFar(20.0f);
        MatrixCamera.ProjectionSettings highProjection = highView.projection;
        highProjection.heightScale = 1.0f;
        highProjection.dirty = true;
        MatrixCamera highCamera = highProjection.camera;
        highCamera.dirty = true;
        highProjection.size = 0.15f;
        highProjection.dirty = true;
        highCamera.dirty = true;
        highView.flipped = true;
        highProjection.dirty = true;
        highView.dirty = true;
        this.highView = highView;

        this.farView.view.eye.set(0.0f, -5.0f, 2.0f);
        this.farView.view.center.set(0.0f, 0.0f, 0.65f);
        this.farView.projection.setFar(20.0f);
        MatrixCamera.ProjectionSettings farProjection = this.farView.projection;
        farProjection.heightScale = 1.0f;
        farProjection.dirty = true;
        MatrixCamera farCamera = farProjection.camera;
        farCamera.dirty = true;
        farProjection.size = 0.5f;
        farProjection.dirty = true;
        farCamera.dirty = true;
        this.farView.flipped = true;
        farProjection.dirty = true;
        this.farView.dirty = true;

        this.midView.view.eye.set(0.0f, -5.0f, 2.0f);
        this.midView.view.center.set(0.0f, 0.0f, 0.85f);
        this.midView.projection.setFar(20.0f);
        MatrixCamera.ProjectionSettings midProjection = this.midView.projection;
        midProjection.heightScale = 1.0f;
        midProjection.dirty = true;
        MatrixCamera midCamera = midProjection.camera;
        midCamera.dirty = true;
        midProjection.size = 0.2f;
        midProjection.dirty = true;
        midCamera.dirty = true;
        this.midView.flipped = true;
        midProjection.dirty = true;
        this.midView.dirty = true;
    }
}

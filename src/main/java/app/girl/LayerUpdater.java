/*
 * Acts as a render texture's readiness check that also drives the preview animation. Each call
 * first waits out a delay that shortens as the frame-rate meter's speed rises. Once the delay has
 * passed, it sets every layer's frames and progress, refreshes the layers, swings the camera eye
 * and resets the first layer's model matrix. It then returns the wrapped check's answer, and
 * restarts the delay only when that answer is true.
 */
package app.girl;

import android.opengl.Matrix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.random.Random;
import app.render.MatrixCamera;
import app.render.Node;

public final class LayerUpdater extends Lambda<Boolean> implements Function0<Boolean> {

    public final DressPreviews previews;
    public final Ref.LongRef timestamp;
    public final GirlRenderer.DressLayers layers;
    public final MatrixCamera camera;
    public final Function0<Boolean> readyCheck;

    public LayerUpdater(DressPreviews previews,
                        Ref.LongRef timestamp,
                        GirlRenderer.DressLayers layers,
                        MatrixCamera camera,
                        Function0<Boolean> readyCheck) {
        super(0);
        this.previews = previews;
        this.timestamp = timestamp;
        this.layers = layers;
        this.camera = camera;
        this.readyCheck = readyCheck;
    }


    @Override
    public final Boolean invoke() {

        // the delay shrinks as the stage level grows, minus up to 29 ms of jitter
        int baseDelay = Math.min(300, 300 - (int) (300 *
                previews.renderer.getFrameRateMeter().speed));
        // With speed 0.5 the base is 150 ms and the delay 121 to 150 ms; a speed above 1 makes the
        // delay negative so every call passes, and a negative speed is capped at 300.
        int delayMs = baseDelay - Random.Default.nextInt(30);

        if (System.nanoTime() > this.timestamp.element + delayMs * 1000000L) {
            for (Node layer : this.layers.layers) {
                layer.frame0 = 0;
                layer.frame1 = 1;
                // renderCount % 400 / 200 runs from 0 to just under 2, one full sine period, so
                // progress stays between 0.4 and 0.6. For example, a renderCount of 100 gives 0.6.
                double phase = this.layers.girl.renderCount % 400 / 200.0f;
                layer.progress = (((float) Math.sin(phase * Math.PI)) * 0.1f) + 0.5f;
            }
            this.layers.refresh();

            // orbit the eye around the vertical axis, keeping its horizontal distance
            if (!this.camera.dirty) {
                // The angle swings one radian either side of π over 8 seconds; at π the eye sits
                // at x 0 and y equal to the distance, and its height is left unchanged.
                double cycle = System.currentTimeMillis() % 8000 / 4000.0f;
                double angle = (float) (Math.PI + Math.sin(cycle * Math.PI));
                double distance = (float) Math.hypot(this.camera.view.eye.components[0],
                        this.camera.view.eye.components[1]);
                this.camera.view.eye.setX((float) (Math.sin(angle) * distance));
                this.camera.view.eye.setY(-((float) (distance * Math.cos(angle))));
            }
            // get(0) needs at least one layer.
            Matrix.setIdentityM(this.layers.layers.get(0).modelMatrix, 0);
            boolean ready = this.readyCheck.invoke();
            if (ready) {
                this.timestamp.element = System.nanoTime();
            }
            return ready;
        }
        return Boolean.FALSE;
    }
}

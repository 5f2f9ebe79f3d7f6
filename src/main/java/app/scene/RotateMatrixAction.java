/*
 * Turns the first node of the renderer's framebuffer by one degree about the z axis each time it
 * is invoked, then runs an optional callback, so 360 invocations make a full turn.
 */
package app.scene;

import android.opengl.Matrix;

import java.util.ArrayList;

import app.render.Node;
import app.render.TextureManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class RotateMatrixAction extends Lambda implements Function0 {
    public final MainRenderer renderer;
    public final Function0<Boolean> callback;

    @Override
    public final Object invoke() {
        TextureManager.FramebufferTexture framebuffer = renderer.framebuffer;
        if (framebuffer != null) {
            ArrayList<Node> nodes = framebuffer.getNodes();
            if (nodes != null) {
                // An empty node list throws IndexOutOfBoundsException here instead of reaching the
                // fallback below.
                Node node = nodes.get(0);
                if (node != null) {
                    Matrix.rotateM(node.modelMatrix, 0, 1.0f, 0.0f, 0.0f, 1.0f);
                    // The callback's result is ignored; invoke always returns TRUE.
                    if (callback != null) {
                        callback.invoke();
                    }
                    return Boolean.TRUE;
                }
            }
        }
        // Without a node there is nothing to turn; the callback still runs.
        if (callback != null) {
            callback.invoke();
        }
        return Boolean.TRUE;
    }

    public RotateMatrixAction(MainRenderer renderer, Function0<Boolean> callback) {
        super(0);
        this.renderer = renderer;
        this.callback = callback;
    }
}

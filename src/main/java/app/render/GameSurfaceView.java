/*
 * Sets up a GL surface view that requests an OpenGL ES 2.0 context and keeps that context while
 * paused.
 */
package app.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import kotlin.jvm.internal.Intrinsics;

public class GameSurfaceView extends GLSurfaceView {
    public GameSurfaceView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
    }
}

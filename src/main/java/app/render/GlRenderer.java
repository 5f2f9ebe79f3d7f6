/*
 * Adapts GameRenderer to GLSurfaceView's renderer callbacks: each callback forwards to the game
 * renderer and sends any Throwable to analytics instead of letting it leave the callback.
 * onSurfaceChanged stores the real surface size and each side's ratio to the mean of both sides.
 * Before that call the size getters fall back to display metrics and the ratio getters compute
 * their values lazily.
 */
package app.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GlRenderer implements GLSurfaceView.Renderer {
    public final GameRenderer myRenderer;
    public final int targetFps;
    public final boolean isWallpaper;

    public GlRenderer(GameRenderer myRenderer, boolean isWallpaper, int targetFps) {
        this.myRenderer = myRenderer;
        this.isWallpaper = isWallpaper;
        this.targetFps = targetFps;
    }
    @Override
    public final void onDrawFrame(GL10 gl) {
        try {
            // Passes this wrapper along with gl, so the frame code can reach the sizes and ratios
            // kept here.
            myRenderer.drawFrame(gl,this);
        } catch (Throwable error) {
            myRenderer.app.getAnalytics().logError("onDrawFrame Error",error);
        }
    }


    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            // From here on the size getters return the surface size instead of the display
            // metrics.
            widthOverride = width;
            heightOverride = height;
            // integer average of both sides
            float meanSide = (width + height) / 2;
            // Each side is taken relative to the mean of both sides. For 1080x1920, meanSide is 1500,
            // widthRatio is 0.72 and heightRatio is 1.28.
            widthRatio = width * 1f / meanSide;
            heightRatio = height * 1f / meanSide;
            // Called after both ratios are set, so the game renderer sees the new values.
            myRenderer.onSurfaceChanged(this);
        } catch (Throwable error) {
            myRenderer.app.getAnalytics().logError(  "onSurfaceChanged Error", error);
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            // Frame count and clear mask are reset under the game renderer's lock, so other
            // holders of that lock never see only one of them changed.
            synchronized (myRenderer.lock) {
                myRenderer.app.getAnalytics().print("OpenGLES2", "onSurfaceCreated");
                myRenderer.frameCount = 0;
                myRenderer.clearMask = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT;
            }
        } catch (Throwable error) {
            myRenderer.app.getAnalytics().logError("onSurfaceCreated Error", error);
        }
    }

    /**
     * Null until the first onSurfaceChanged; until then the getters below use display metrics.
     */
    public Integer widthOverride;
    public Integer heightOverride;

    /**
     * Zero means not yet computed; the getters below compute and store the ratio on first use.
     */
    public float widthRatio;
    public float heightRatio;

    public final int getScreenHeight() {
        var height = heightOverride;
        if (height != null)
            return height;
        return myRenderer.app.getResources().getDisplayMetrics().heightPixels;
    }

    public final int getScreenWidth() {
        var width = widthOverride;
        if (width != null)
            return width;
        return myRenderer.app.getResources().getDisplayMetrics().widthPixels;
    }

    public final float getHeightRatio() {
        if (heightRatio==0F) {
            // Same integer mean as in onSurfaceChanged: for 1081 by 1920 the sum 3001 halves to
            // 1500, giving a height ratio of 1.28.
            int meanSide = (getScreenWidth() + getScreenHeight()) / 2;
            heightRatio = getScreenHeight() * 1f / meanSide;
        }
        return heightRatio;
    }
    public final float getWidthRatio() {
        if (widthRatio==0F) {
            int meanSide = (getScreenWidth()+  getScreenHeight()) / 2;
            widthRatio = getScreenWidth() * 1f / meanSide;
        }
        return widthRatio;
    }

}

/*
 * Renders a framebuffer texture's nodes into it. It sets the viewport to the texture size, binds
 * this thread's framebuffer, swaps in the texture's clear colour, clears, and disables the current
 * program's attributes before drawing. Afterwards it unbinds, restores the clear colour, rebuilds
 * mipmaps when the filter needs them and resets the viewport to the view size. It returns whether
 * drawing succeeded; in debug mode a GL error after drawing also makes it false.
 */
package app.render;

import android.opengl.GLES20;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Draws into the texture's framebuffer, then restores the screen viewport.
public final class ViewportRenderAction extends Lambda<Boolean> implements Function0<Boolean> {
    public final TextureManager.FramebufferTexture texture;

    public ViewportRenderAction(TextureManager.FramebufferTexture texture) {
        super(0);
        this.texture = texture;
    }

    @Override
    public final Boolean invoke() {
        GLES20.glViewport(0, 0, this.texture.texWidth, this.texture.texHeight);
        GameApplication app = this.texture.managerRenderer.app;
        Intrinsics.checkNotNullParameter(app, "myApplication");
        if (app.debugMode) {
            // An error already pending before binding is only logged and does not make the result
            // false.
            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Logger analytics = app.getAnalytics();
                String message = "GLES error:" + error;
                analytics.getClass();
                Logger.print("GLES", message);
            }
        }
        // On first use, getIds creates this thread's texture, framebuffer and depth renderbuffer.
        int[] ids = texture.framebufferIds.getIds();
        Intrinsics.checkNotNull(ids);
        boolean glOk = true;
        // ids[1] is the framebuffer and ids[0] is its colour texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[1]);
        // The renderer's clear colour is saved here so it can be restored once the framebuffer is
        // unbound.
        texture.savedClearColor = texture.managerRenderer.bgColor;
        texture.managerRenderer.setClearColor(texture.backgroundColor);
        // Colour is cleared only when ready, and depth whenever hasDepth.
        if (texture.hasDepth && texture.ready) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        } else if (texture.ready) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        if (texture.hasDepth) {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }
        GameRenderer renderer = this.texture.managerRenderer;
        ShaderProgram currentProgram = renderer.currentProgram;
        if (currentProgram != null) {
            // Attributes left enabled by the previous program are disabled so drawing starts from
            // a known attribute state.
            currentProgram.disableAttribs(renderer);
        }
        boolean drawn = this.texture.drawNodes();
        if (app.debugMode) {
            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Logger analytics = app.getAnalytics();
                String message = "GLES error:" + error;
                analytics.getClass();
                Logger.print("GLES", message);
                glOk = false;
            }
        }
        // Binding 0 returns to the default framebuffer before the clear colour and the viewport
        // are restored.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        texture.managerRenderer.setClearColor(texture.savedClearColor);
        int minFilter = texture.minFilter;
        // The mip levels of a mipmapped filter are rebuilt because the texture contents just changed.
        if (minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR || minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST) {
            int[] currentIds = texture.framebufferIds.currentIds;
            Intrinsics.checkNotNull(currentIds);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentIds[0]);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        // A GL error seen after drawing turns a successful draw into false.
        if (!glOk) {
            drawn = false;
        }
        if (drawn) {
            // Only a successful draw records the thread and its ids on the texture.
            this.texture.cachedThreadId = Thread.currentThread().getId();
                texture.currentIds = texture.framebufferIds.currentIds;
        }
        GLES20.glViewport(0, 0, texture.managerRenderer.getViewWidth(), texture.managerRenderer.getViewHeight());
        return drawn;
    }
}

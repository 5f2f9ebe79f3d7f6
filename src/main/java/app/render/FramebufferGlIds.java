package app.render;

import android.opengl.GLES20;

import java.util.Map;
import java.util.concurrent.FutureTask;

public final class FramebufferGlIds extends PerThreadGlIds {
    public final TextureManager.FramebufferTexture source;

    public FramebufferGlIds(TextureManager.FramebufferTexture framebufferTexture) {
        this.source = framebufferTexture;
    }

    @Override
    public final int[] createIds() {
        return this.source.allocateIds();
    }

    /**
     * Deletes every thread's [texture, framebuffer, depth renderbuffer]. GL names belong to the
     * thread that made them, so another thread's ids go to a task posted to that thread.
     */
    public final void release() {
        for (Map.Entry<Long, int[]> entry : this.idsByThread.entrySet()) {
            final int[] ids = entry.getValue();
            if (entry.getKey() == Thread.currentThread().getId()) {
                deleteIds(ids);
            } else {
                this.source.managerRenderer.postTask(new FutureTask<Object>(() -> deleteIds(ids), null), entry.getKey());
            }
        }
        this.idsByThread.clear();
        this.cachedThreadId = null;
        this.currentIds = null;
    }

    // A slot left at -1 was never generated.
    static void deleteIds(int[] ids) {
        if (ids[0] != -1) {
            GLES20.glDeleteTextures(1, ids, 0);
        }
        if (ids[1] != -1) {
            GLES20.glDeleteFramebuffers(1, ids, 1);
        }
        if (ids[2] != -1) {
            GLES20.glDeleteRenderbuffers(1, ids, 2);
        }
    }
}

package app.render;

import kotlin.Unit;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

/**
 * Deletes the texture in ids[0]. GLES20 acts on the calling thread's current context, so this
 * must run on the thread that owns it.
 */
public final class TextureDeleteTask implements Callable {
    public final int[] ids;
    public final Long threadId;

    public TextureDeleteTask(int[] ids, Long threadId) {
        this.ids = ids;
        this.threadId = threadId;
    }

    @Override
    public final Object call() {
        Intrinsics.checkNotNullParameter(ids, "$intArray");
        Intrinsics.checkNotNullParameter(threadId, "$threadId");
        String message = "Remove Texture " + ids[0] + " FutureTask in thread" + threadId.longValue();
        System.out.println(message);
        GLES20.glDeleteTextures(1, ids, 0);
        return Unit.INSTANCE;
    }
}

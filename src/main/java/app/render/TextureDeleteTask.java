package app.render;

import kotlin.Unit;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

/**
 * Deletes the texture in intArray[0]. GLES20 acts on the calling thread's current context, so this
 * must run on the thread that owns it.
 */
public final class TextureDeleteTask implements Callable {
    public final int[] intArray;
    public final Long threadId;

    public TextureDeleteTask(int[] iArr, Long l) {
        this.intArray = iArr;
        this.threadId = l;
    }

    @Override
    public final Object call() {
        int[] iArr = this.intArray;
        Long l = this.threadId;
        Intrinsics.checkNotNullParameter(iArr, "$intArray");
        Intrinsics.checkNotNullParameter(l, "$threadId");
        String str = "Remove Texture " + iArr[0] + " FutureTask in thread" + l.longValue();
        System.out.println((Object) str);
        GLES20.glDeleteTextures(1, iArr, 0);
        return Unit.INSTANCE;
    }
}

/*
 * Callable for GL work chosen by kind: kind 0 walks an application's texture cache and then asks
 * every shader program to release what it holds for threadId, and any other kind deletes one
 * texture id. Both branches return Unit.INSTANCE, and the delete acts on whatever GL context is
 * current on the calling thread.
 */
package app.render;

import android.opengl.GLES20;

import java.util.Iterator;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class GlThreadCleanupTask implements Callable {
    /**
     * 0 selects the cache and program pass; every other value selects texture deletion.
     */
    public final int kind;
    public final Object target;
    /**
     * For kind 0 it is passed to each program's releaseForThread; the delete branch unboxes it for
     * its log line.
     */
    public final Long threadId;

    public GlThreadCleanupTask(Object target, Long threadId, int kind) {
        this.kind = kind;
        this.target = target;
        this.threadId = threadId;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0 -> {
                // For kind 0 target must be the GameApplication, or this cast throws
                // ClassCastException.
                GameApplication app = (GameApplication) target;
                Iterable<TextureManager.Texture> textures = app.getRenderer().textureManager.textureCache.values();
                Iterator<TextureManager.Texture> textureIterator = textures.iterator();
                while (textureIterator.hasNext()) {
                    TextureManager.Texture texture = textureIterator.next();
                    // The returned id is discarded; the call is made for each cached texture
                    // before any program is released.
                    texture.getTextureId();
                }
                Iterator<ShaderProgram> programIterator = app.getRenderer().programs.iterator();
                while (programIterator.hasNext()) {
                    ShaderProgram program = programIterator.next();
                    program.releaseForThread(threadId);
                }
                return Unit.INSTANCE;
            }
            // Here target must be an int[] and threadId must be non-null. Only ids[0] is deleted,
            // on the GL context current on the calling thread.
            default -> {
                int[] ids = (int[]) target;
                String message = "Remove Texture " + ids[0] + " FutureTask in thread" + threadId.longValue();
                System.out.println(message);
                GLES20.glDeleteTextures(1, ids, 0);
                return Unit.INSTANCE;
            }
        }
    }
}

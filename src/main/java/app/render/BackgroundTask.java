/*
 * Runnable that does one of two jobs chosen by kind. Kind 0 logs the display configuration of a
 * GameApplication. Any other value treats the target as a stored texture: it writes the bitmap to
 * app storage as PNG unless the texture came from storage, then recycles the bitmap and drops the
 * reference. A target of the wrong type fails with a ClassCastException.
 */
package app.render;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import kotlin.io.CloseableKt;

public final class BackgroundTask implements Runnable {

    public final int kind;

    public final Object target;

    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 0:
                    GameApplication.logDisplayConfig((GameApplication) target);
                    return;
                default:
                    TextureManager.StoredTexture storedTexture = (TextureManager.StoredTexture) target;
                    if (!storedTexture.fromStorage) {
                        String saveMessage = "TTT _bitmap save to Storage = " + storedTexture.fileName;
                        System.out.println(saveMessage);
                        // The file is fileName inside the app files directory. Opening the stream
                        // creates or truncates it even when the bitmap turns out to be null.
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(storedTexture.managerRenderer.app.getFilesDir().toString() + "/" + storedTexture.fileName));
                        try {
                            Bitmap bitmap = storedTexture.bitmap;
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            }

                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(fileOutputStream, th);
                            }
                        }
                        // Reached only on success; the failure path closes the stream itself
                        // before rethrowing.
                        CloseableKt.closeFinally(fileOutputStream, null);
                    }


                    // Recycling happens whether or not the bitmap was saved, so the texture holds
                    // no bitmap after this run.
                    Bitmap recycled = storedTexture.bitmap;
                    if (recycled != null) {
                        recycled.recycle();
                    }
                    storedTexture.bitmap = null;

                    final String recycleMessage = new StringBuilder().
                            append("TTT _bitmap recycle = ").
                            append(storedTexture.fileName).
                            toString();

                    System.out.println(recycleMessage);
                    return;
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves run unchanged; the throw keyword only
            // marks the branch as ending.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original throwable is thrown as is.
        throw (T) thrown;
    }

}

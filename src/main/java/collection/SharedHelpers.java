/*
 * Collects independent static helpers: building a coroutine scope, reporting GL errors and
 * uploading textures, running an ad SDK initialization sequence, the binary search behind
 * ArraySet's lookups, and map sizing and float rounding. The class also serves as an
 * ObjectConstructor that yields a new ConcurrentSkipListMap on each call.
 */
package collection;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.RemoteException;

import app.render.GameApplication;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentSkipListMap;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.internal.ContextScope;

import com.google.gson.internal.ObjectConstructor;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import mediation.adapter.client.h5;
import mediation.adapter.client.o4;
import mediation.adapter.client.q_2;
import mediation.adapter.client.r1_2;
import mediation.adapter.client.t4;
import mediation.adapter.client.w_2;

import x0.m2_2;
import x0.u1_2;
import x0.v1_2;
import x0.x1_2;
import x0.y1_2;

public class SharedHelpers implements ObjectConstructor {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    public static final ContextScope scopeOf(CoroutineContext context) {
        // Adds a Job only when the lookup for that key returns null. Otherwise the context is
        // used as given.
        if (context.get(Job.Key) == null) {
            context = context.plus(new JobImpl(null));
        }
        return new ContextScope(context);
    }


    /**
     * Calls glGetError only in debug mode, so other builds skip the query. Any code other than
     * GL_NO_ERROR is printed through the game's analytics.
     */
    public static void checkGlError(GameApplication game) {
        Intrinsics.checkNotNullParameter(game, "myApplication");
        if (game.debugMode) {
            int glError = GLES20.glGetError();
            if (glError != GLES20.GL_NO_ERROR) {
                game.getAnalytics().print("GLES", "GLES error:" + glError);
            }
        }
    }


    /**
     * Inside the first lock, if manager.c is set the listener is queued in manager.b and the call
     * returns. If manager.d is set, the listener is invoked at once with manager.a() instead.
     * Otherwise manager.c is set before the lock is released, so later callers take the queueing
     * branch. The second lock then runs the setup calls and picks one of two executors or the
     * calling thread.
     */
    public static void initialize(GameApplication game, OnInitializationCompleteListener listener) {
        y1_2 manager = y1_2.b();
        synchronized (manager.a) {
            if (manager.c) {
                manager.b.add(listener);
                return;
            }
            if (manager.d) {
                listener.onInitializationComplete(manager.a());
                return;
            }
            manager.c = true;
            manager.b.add(listener);
        }
        if (game == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        synchronized (manager.e) {
            try {
                manager.e(game);
                manager.f.S(new x1_2(manager));
                manager.f.C(new r1_2());
                RequestConfiguration requestConfig = manager.g;
                // The request configuration is passed on through Q only when either of its two
                // fields differs from -1.
                if (requestConfig.a != -1 || requestConfig.b != -1) {
                    try {
                        manager.f.Q(new m2_2(requestConfig));
                    } catch (RemoteException ignored) {
                        h5 log = t4.a;
                    }
                }
            } catch (RemoteException ignored) {
                h5 log = t4.a;
            }

            q_2.a(game);

            // The first executor is used when w_2.a.c() holds together with the x0.m_2 check, the
            // second when w_2.b.c() does, and otherwise manager.d runs directly on this thread.
            if (w_2.a.c() && x0.m_2.d.c.a(q_2.i)) {
                t4.b("Initializing on bg thread");
                o4.a.execute(new u1_2(manager, game, listener));
            } else if (w_2.b.c() && x0.m_2.d.c.a(q_2.i)) {
                o4.b.execute(new v1_2(manager, game, listener));
            } else {
                t4.b("Initializing on calling thread");
                manager.d(game);
            }
        }
    }


    /**
     * Returns false without touching GL for a null or recycled bitmap. Otherwise it binds the id
     * to GL_TEXTURE_2D, sets the filter and wrap parameters, and uploads the bitmap as level 0.
     */
    public static boolean uploadBitmapTexture(int textureId, Bitmap bitmap, int minFilter, int magFilter, boolean recycle, int wrapS, int wrapT) {
        if (bitmap == null) {
            new Throwable("bitmap==null").printStackTrace();
            return false;
        }
        if (bitmap.isRecycled()) {
            new Throwable("bitmap isRecycled").printStackTrace();
            return false;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The bitmap can be recycled before mipmap generation because its pixels are already
        // uploaded to GL by then.
        if (recycle) {
            bitmap.recycle();
        }
        // Mipmaps are generated only for these two minification modes.
        if (minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST || minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        return true;
    }

    /**
     * Searches the first count entries and returns an index of a matching value (any one of them
     * when duplicates exist) or the complement of the insertion point. Example: [2,4,6] with
     * target 5 moves low to 2 and then high to 1, returning ~2 = -3.
     */
    public static int binarySearchIndex(int[] sortedHashes, int count, int target) {
        int low = 0;
        int high = count - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint non-negative even if low + high overflows.
            int mid = (low + high) >>> 1;
            int compare = Integer.compare(sortedHashes[mid], target);
            if (compare < 0) {
                low = mid + 1;
            } else {
                if (compare <= 0) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Sizes a map for the default 0.75 load factor; for example, 6 gives (int)(6 / 0.75 + 1) = 9.
     * Sizes 0 to 2 just add one, sizes of 2^30 and above cap at Integer.MAX_VALUE, and negative
     * input is returned unchanged.
     */
    public static final int mapCapacity(int expectedSize) {
        if (expectedSize >= 0) {
            if (expectedSize >= 3) {
                if (expectedSize < 1073741824) {
                    return (int) (expectedSize / 0.75f + 1.0f);
                }
                return Integer.MAX_VALUE;
            }
            return expectedSize + 1;
        }
        return expectedSize;
    }

    public static final int roundToInt(float value) {
        // NaN is rejected because Math.round would silently return 0 for it.
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap();
    }
}

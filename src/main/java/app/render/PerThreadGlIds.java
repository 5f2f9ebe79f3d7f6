/*
 * Keeps one int array of GL ids per thread, created on demand through createIds. The last thread
 * looked up is held in a one-entry cache of cachedThreadId and currentIds. getIds resolves the ids
 * against the calling thread.
 */
package app.render;

import java.util.HashMap;

public abstract class PerThreadGlIds {
    public Long cachedThreadId;
    public int[] currentIds;
    public final HashMap<Long, int[]> idsByThread = new HashMap<>();

    // Returns the ids kept for the given thread, creating them on first use.
    public final int[] getIdsForThread(long threadId) {
        Long cached = this.cachedThreadId;
        if (cached == null || threadId != cached.longValue()) {
            // The cache is cleared first. If createIds returns null, no stale thread id remains,
            // and currentIds stays null and is returned.
            this.cachedThreadId = null;
            int[] ids = this.idsByThread.get(threadId);
            this.currentIds = ids;
            if (ids == null) {
                ids = createIds();
                this.currentIds = ids;
            }
            if (ids != null) {
                this.idsByThread.put(threadId, ids);
                this.cachedThreadId = threadId;
            }
        }
        return this.currentIds;
    }

    public abstract int[] createIds();

    public final int[] getIds() {
        return getIdsForThread(Thread.currentThread().getId());
    }
}

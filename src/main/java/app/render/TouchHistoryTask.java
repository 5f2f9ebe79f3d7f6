package app.render;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adds one batch of touches to the per-pointer history in owner.history. It then drops pointers
 * that are missing from the batch, releases pointerId on the frame callback, and forgets pointerId
 * once it is lifted. When two or more pointers each have two samples, it measures each pointer's
 * previous and latest sample against one shared centre.
 */
public final class TouchHistoryTask implements Runnable {
    public final TouchController owner;
    public final int pointerId;
    public final List touches;
    public final View view;

    public TouchHistoryTask(TouchController owner, View view, ArrayList<StoredTouch> touches, int pointerId) {
        this.owner = owner;
        this.view = view;
        this.touches = touches;
        this.pointerId = pointerId;
    }

    @Override
    public final void run() {
        boolean passes;
        // All later passes read batch, not this.touches.
        ArrayList batch = new ArrayList(CollectionsKt.filterNotNull(touches));
        try {
            ConcurrentHashMap<Integer, CopyOnWriteArrayList<StoredTouch>> history = owner.history;
            Iterator it = batch.iterator();
            while (it.hasNext()) {
                StoredTouch storedTouch = (StoredTouch) it.next();
                // Creates a pointer's list the first time that pointer appears, so the get below
                // returns a list.
                if (history.get(Integer.valueOf(storedTouch.pointerId)) == null) {
                    history.put(Integer.valueOf(storedTouch.pointerId), new CopyOnWriteArrayList());
                }
                CopyOnWriteArrayList<StoredTouch> copyOnWriteArrayList = history.get(Integer.valueOf(storedTouch.pointerId));
                Intrinsics.checkNotNull(copyOnWriteArrayList);
                copyOnWriteArrayList.add(storedTouch);
            }
            // Drop the history of pointers that are no longer among the touches
            Collection keys = owner.history.keySet();
            // ConcurrentHashMap key iterators are weakly consistent, so removing keys during this
            // loop does not throw ConcurrentModificationException.
            Iterator it2 = keys.iterator();
            while (it2.hasNext()) {
                Integer key = (Integer) it2.next();
                passes = false;
                // An empty batch leaves passes false for every key, so the whole history is cleared.
                if (!batch.isEmpty()) {
                    Iterator it3 = batch.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        } else if (((StoredTouch) it3.next()).pointerId == key.intValue()) {
                            passes = true;
                            break;
                        }
                    }
                }
                if (!passes) {
                    owner.history.remove(key);
                }
            }
            // This runs whether or not pointerId appears in the batch.
            owner.frameCallback.invoke(pointerId);
            Object found;
            // Finds the first touch of pointerId in the batch. If there is none, found is null and
            // the lift check below does nothing.
            Iterator it4 = batch.iterator();
            while (true) {
                if (!it4.hasNext()) {
                    found = null;
                    break;
                }
                found = it4.next();
                if (((StoredTouch) found).pointerId == pointerId) {
                    break;
                }
            }
            StoredTouch changedTouch = (StoredTouch) found;
            Integer action = changedTouch != null ? changedTouch.action : null;
            // Pointer lifted (ACTION_POINTER_UP or ACTION_UP): forget its history
            if ((action != null && action.intValue() == MotionEvent.ACTION_POINTER_UP) || (action != null && action.intValue() == MotionEvent.ACTION_UP)) {
                owner.history.remove(Integer.valueOf(pointerId));
            }
            // Needs at least two pointers, so a single-finger history stops here.
            if (owner.history.size() > 1) {
                ConcurrentHashMap<Integer, CopyOnWriteArrayList<StoredTouch>> historyNow = owner.history;
                // Only go on when every pointer has at least two recorded touches
                passes = true;
                // The map cannot be empty here because the size check above passed.
                if (!historyNow.isEmpty()) {
                    Iterator it5 = historyNow.entrySet().iterator();
                    while (true) {
                        if (!it5.hasNext()) {
                            break;
                        } else if (((CopyOnWriteArrayList) ((Map.Entry) it5.next()).getValue()).size() <= 1) {
                            passes = false;
                            break;
                        }
                    }
                }
                if (passes) {
                    Collection values = owner.history.values();
                    ArrayList previousSamples = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
                    Iterator it6 = values.iterator();
                    while (it6.hasNext()) {
                        CopyOnWriteArrayList pointerHistory = (CopyOnWriteArrayList) it6.next();
                        // size - 2 is the previous sample. Every list has at least two entries
                        // because of the check above.
                        previousSamples.add((StoredTouch) pointerHistory.get(pointerHistory.size() - 2));
                    }
                    Collection values2 = owner.history.values();
                    ArrayList latestSamples = new ArrayList(CollectionsKt.collectionSizeOrDefault(values2, 10));
                    Iterator it7 = values2.iterator();
                    while (it7.hasNext()) {
                        CopyOnWriteArrayList pointerHistory2 = (CopyOnWriteArrayList) it7.next();
                        latestSamples.add((StoredTouch) pointerHistory2.get(pointerHistory2.size() - 1));
                    }
                    // The two passes read the live map separately, so their sizes must agree
                    // before samples are paired by position.
                    if (previousSamples.size() <= 1 || previousSamples.size() != latestSamples.size()) {
                        return;
                    }
                    ArrayList previousXs = new ArrayList(CollectionsKt.collectionSizeOrDefault(previousSamples, 10));
                    Iterator it8 = previousSamples.iterator();
                    while (it8.hasNext()) {
                        previousXs.add(Float.valueOf(((StoredTouch) it8.next()).point.x));
                    }
                    // The centre comes from the previous samples only. For example, (0,0) and
                    // (4,0) give a centre of (2,0).
                    float centreX = CollectionsKt.sumOfFloat(previousXs) / previousSamples.size();
                    ArrayList previousYs = new ArrayList(CollectionsKt.collectionSizeOrDefault(previousSamples, 10));
                    Iterator it9 = previousSamples.iterator();
                    while (it9.hasNext()) {
                        previousYs.add(Float.valueOf(((StoredTouch) it9.next()).point.y));
                    }
                    float centreY = CollectionsKt.sumOfFloat(previousYs) / previousSamples.size();
                    ArrayList previousDistances = new ArrayList(CollectionsKt.collectionSizeOrDefault(previousSamples, 10));
                    Iterator it10 = previousSamples.iterator();
                    while (it10.hasNext()) {
                        StoredTouch sample = (StoredTouch) it10.next();
                        // Distance of each previous sample from that centre. In the example above
                        // both distances are 2.
                        previousDistances.add(Float.valueOf((float) Math.hypot(sample.point.x - centreX, sample.point.y - centreY)));
                    }
                    CollectionsKt.sumOfFloat(previousDistances);
                    ArrayList latestDistances = new ArrayList(CollectionsKt.collectionSizeOrDefault(latestSamples, 10));
                    Iterator it11 = latestSamples.iterator();
                    while (it11.hasNext()) {
                        StoredTouch latestSample = (StoredTouch) it11.next();
                        // Latest samples are measured from the same previous centre. If they are
                        // now (-1,0) and (5,0), both distances become 3.
                        latestDistances.add(Float.valueOf((float) Math.hypot(latestSample.point.x - centreX, latestSample.point.y - centreY)));
                    }
                    CollectionsKt.sumOfFloat(latestDistances);
                }
            }
        } catch (Throwable th) {
            // Any failure is logged and not rethrown.
            owner.app.getAnalytics().logError(null, th);
        }
    }
}

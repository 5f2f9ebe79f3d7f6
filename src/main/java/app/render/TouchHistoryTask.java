/*
 * Runs as a Runnable on a snapshot of one touch batch and changes state shared through
 * controller.history, a ConcurrentHashMap of per-pointer CopyOnWriteArrayList sample lists. The
 * steps run in a fixed order: append, prune, call controller.historyCallback, drop a lifted
 * pointer, then the two-sample centre measurement. Because the callback runs before the lift
 * check, it still sees the history of a pointer that is being lifted. Any throwable from these
 * steps goes to the app's analytics and is not rethrown.
 */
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
 * Adds one batch of touches to the per-pointer history in controller.history. It then drops pointers
 * that are missing from the batch, releases pointerId on the history callback, and forgets pointerId
 * once it is lifted. When two or more pointers each have two samples, it measures each pointer's
 * previous and latest sample against one shared centre.
 */
public final class TouchHistoryTask implements Runnable {
    /**
     * Owner of the shared history map, the callback, and the app used for error logging.
     */
    public final TouchController controller;
    /**
     * The pointer this batch is about, compared against each StoredTouch.pointerId.
     */
    public final int pointerId;
    /**
     * Raw list that may contain null entries; run filters them out.
     */
    public final List touches;
    public final View view;

    public TouchHistoryTask(TouchController controller, View view, ArrayList<StoredTouch> touches, int pointerId) {
        this.controller = controller;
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
            ConcurrentHashMap<Integer, CopyOnWriteArrayList<StoredTouch>> history = controller.history;
            Iterator addIterator = batch.iterator();
            while (addIterator.hasNext()) {
                StoredTouch storedTouch = (StoredTouch) addIterator.next();
                // A pointer's first sample creates its list and later samples append to it, so
                // each list holds that pointer's touches in arrival order.
                if (history.get(Integer.valueOf(storedTouch.pointerId)) == null) {
                    history.put(Integer.valueOf(storedTouch.pointerId), new CopyOnWriteArrayList());
                }
                CopyOnWriteArrayList<StoredTouch> pointerHistory = history.get(Integer.valueOf(storedTouch.pointerId));
                Intrinsics.checkNotNull(pointerHistory);
                pointerHistory.add(storedTouch);
            }
            // Drop the history of pointers that are no longer among the touches
            Collection keys = controller.history.keySet();
            Iterator keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                // Removing keys during this loop is allowed because ConcurrentHashMap iterators
                // are weakly consistent and never throw ConcurrentModificationException. Example:
                // if history holds pointers 0, 1 and 2 and the batch has touches for 0 and 2, then
                // 1 is removed.
                Integer key = (Integer) keyIterator.next();
                passes = false;
                // An empty batch leaves passes false for every key, so the whole history is cleared.
                if (!batch.isEmpty()) {
                    Iterator matchIterator = batch.iterator();
                    while (true) {
                        if (!matchIterator.hasNext()) {
                            break;
                        } else if (((StoredTouch) matchIterator.next()).pointerId == key.intValue()) {
                            passes = true;
                            break;
                        }
                    }
                }
                if (!passes) {
                    controller.history.remove(key);
                }
            }
            // Called with pointerId after pruning, whether or not the batch holds a touch for that
            // pointer.
            controller.historyCallback.invoke(pointerId);
            Object found;
            // Finds the first touch of pointerId in the batch. If there is none, found is null and
            // the lift check below does nothing.
            Iterator findIterator = batch.iterator();
            while (true) {
                if (!findIterator.hasNext()) {
                    found = null;
                    break;
                }
                found = findIterator.next();
                if (((StoredTouch) found).pointerId == pointerId) {
                    break;
                }
            }
            StoredTouch changedTouch = (StoredTouch) found;
            // action is null when the pointer is absent from the batch, so neither comparison
            // below can match.
            Integer action = changedTouch != null ? changedTouch.action : null;
            // Pointer lifted (ACTION_POINTER_UP or ACTION_UP): forget its history
            if ((action != null && action.intValue() == MotionEvent.ACTION_POINTER_UP) || (action != null && action.intValue() == MotionEvent.ACTION_UP)) {
                // The lifting touch was already appended above; here that pointer's whole list is
                // dropped.
                controller.history.remove(Integer.valueOf(pointerId));
            }
            // Checked after the lift removal, so when two fingers are down and one has just
            // lifted, size is 1 and the measurement is skipped.
            if (controller.history.size() > 1) {
                ConcurrentHashMap<Integer, CopyOnWriteArrayList<StoredTouch>> historyNow = controller.history;
                // Only go on when every pointer has at least two recorded touches
                passes = true;
                if (!historyNow.isEmpty()) {
                    Iterator entryIterator = historyNow.entrySet().iterator();
                    while (true) {
                        if (!entryIterator.hasNext()) {
                            break;
                        } else if (((CopyOnWriteArrayList) ((Map.Entry) entryIterator.next()).getValue()).size() <= 1) {
                            passes = false;
                            break;
                        }
                    }
                }
                if (passes) {
                    Collection histories = controller.history.values();
                    // Index size − 2 is valid because the check above rejected any list holding
                    // one sample or fewer. Previous samples are each pointer's second-to-last
                    // touch, and latest samples are its last.
                    ArrayList previousSamples = new ArrayList(CollectionsKt.collectionSizeOrDefault(histories, 10));
                    Iterator previousIterator = histories.iterator();
                    while (previousIterator.hasNext()) {
                        CopyOnWriteArrayList pointerHistory = (CopyOnWriteArrayList) previousIterator.next();
                        previousSamples.add((StoredTouch) pointerHistory.get(pointerHistory.size() - 2));
                    }
                    Collection historiesNow = controller.history.values();
                    ArrayList latestSamples = new ArrayList(CollectionsKt.collectionSizeOrDefault(historiesNow, 10));
                    Iterator latestIterator = historiesNow.iterator();
                    while (latestIterator.hasNext()) {
                        CopyOnWriteArrayList pointerHistoryNow = (CopyOnWriteArrayList) latestIterator.next();
                        latestSamples.add((StoredTouch) pointerHistoryNow.get(pointerHistoryNow.size() - 1));
                    }
                    // The two passes over values() read the live map separately, so at least two
                    // pointers and equal lengths are required before the lists are paired.
                    if (previousSamples.size() <= 1 || previousSamples.size() != latestSamples.size()) {
                        return;
                    }
                    ArrayList previousXs = new ArrayList(CollectionsKt.collectionSizeOrDefault(previousSamples, 10));
                    Iterator xIterator = previousSamples.iterator();
                    while (xIterator.hasNext()) {
                        previousXs.add(Float.valueOf(((StoredTouch) xIterator.next()).point.x));
                    }
                    // The centre is the mean of the previous samples only, and both distance lists
                    // are measured from it. Example: previous points (0,0) and (4,0) give centre
                    // (2,0) and distances 2 and 2; latest points (−1,0) and (5,0) give 3 and 3, so
                    // the summed distance grows from 4 to 6.
                    float centreX = CollectionsKt.sumOfFloat(previousXs) / previousSamples.size();
                    ArrayList previousYs = new ArrayList(CollectionsKt.collectionSizeOrDefault(previousSamples, 10));
                    Iterator yIterator = previousSamples.iterator();
                    while (yIterator.hasNext()) {
                        previousYs.add(Float.valueOf(((StoredTouch) yIterator.next()).point.y));
                    }
                    float centreY = CollectionsKt.sumOfFloat(previousYs) / previousSamples.size();
                    ArrayList previousDistances = new ArrayList(CollectionsKt.collectionSizeOrDefault(previousSamples, 10));
                    Iterator distanceIterator = previousSamples.iterator();
                    while (distanceIterator.hasNext()) {
                        StoredTouch sample = (StoredTouch) distanceIterator.next();
                        // Math.hypot works in double, and each distance is narrowed to float.
                        previousDistances.add(Float.valueOf((float) Math.hypot(sample.point.x - centreX, sample.point.y - centreY)));
                    }
                    CollectionsKt.sumOfFloat(previousDistances);
                    ArrayList latestDistances = new ArrayList(CollectionsKt.collectionSizeOrDefault(latestSamples, 10));
                    Iterator latestDistanceIterator = latestSamples.iterator();
                    while (latestDistanceIterator.hasNext()) {
                        StoredTouch latestSample = (StoredTouch) latestDistanceIterator.next();
                        latestDistances.add(Float.valueOf((float) Math.hypot(latestSample.point.x - centreX, latestSample.point.y - centreY)));
                    }
                    CollectionsKt.sumOfFloat(latestDistances);
                }
            }
        } catch (Throwable th) {
            controller.app.getAnalytics().logError(null, th);
        }
    }
}

package app.render;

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

    public TouchHistoryTask(TouchController touchController, View view, ArrayList<StoredTouch> arrayList, int i) {
        this.owner = touchController;
        this.view = view;
        this.touches = arrayList;
        this.pointerId = i;
    }

    @Override
    public final void run() {
        boolean z;
        TouchController touchController = this.owner;
        View view = this.view;
        List list = this.touches;
        int i = this.pointerId;
        Intrinsics.checkNotNullParameter(touchController, "this$0");
        Intrinsics.checkNotNullParameter(view, "$v");
        Intrinsics.checkNotNullParameter(list, "$touches");
        // All later passes read list2, not this.touches.
        ArrayList list2 = new ArrayList(CollectionsKt.filterNotNull(list));
        try {
            ConcurrentHashMap<Integer, CopyOnWriteArrayList<StoredTouch>> hashMap = touchController.history;
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                StoredTouch storedTouch = (StoredTouch) it.next();
                // Creates a pointer's list the first time that pointer appears, so the get below
                // returns a list.
                if (hashMap.get(Integer.valueOf(storedTouch.pointerId)) == null) {
                    hashMap.put(Integer.valueOf(storedTouch.pointerId), new CopyOnWriteArrayList());
                }
                CopyOnWriteArrayList<StoredTouch> copyOnWriteArrayList = hashMap.get(Integer.valueOf(storedTouch.pointerId));
                Intrinsics.checkNotNull(copyOnWriteArrayList);
                copyOnWriteArrayList.add(storedTouch);
            }
            // Drop the history of pointers that are no longer among the touches
            Collection keys = touchController.history.keySet();
            Intrinsics.checkNotNullExpressionValue(keys, "history.keys");
            // ConcurrentHashMap key iterators are weakly consistent, so removing keys during this
            // loop does not throw ConcurrentModificationException.
            Iterator it2 = keys.iterator();
            while (it2.hasNext()) {
                Integer num = (Integer) it2.next();
                z = false;
                // An empty batch leaves z false for every key, so the whole history is cleared.
                if (!list2.isEmpty()) {
                    Iterator it3 = list2.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        } else if (((StoredTouch) it3.next()).pointerId == num.intValue()) {
                            z = true;
                            break;
                        }
                    }
                }
                if (!z) {
                    touchController.history.remove(num);
                }
            }
            // This runs whether or not pointerId appears in the batch.
            touchController.frameCallback.invoke(i);
            Object obj;
            // Finds the first touch of pointerId in the batch. If there is none, obj is null and
            // the lift check below does nothing.
            Iterator it4 = list2.iterator();
            while (true) {
                if (!it4.hasNext()) {
                    obj = null;
                    break;
                }
                obj = it4.next();
                if (((StoredTouch) obj).pointerId == i) {
                    break;
                }
            }
            StoredTouch storedTouch2 = (StoredTouch) obj;
            Integer valueOf = storedTouch2 != null ? storedTouch2.action : null;
            // Pointer lifted (ACTION_POINTER_UP or ACTION_UP): forget its history
            if ((valueOf != null && valueOf.intValue() == 6) || (valueOf != null && valueOf.intValue() == 1)) {
                touchController.history.remove(Integer.valueOf(i));
            }
            // Needs at least two pointers, so a single-finger history stops here.
            if (touchController.history.size() > 1) {
                ConcurrentHashMap<Integer, CopyOnWriteArrayList<StoredTouch>> concurrentHashMap = touchController.history;
                // Only go on when every pointer has at least two recorded touches
                z = true;
                // The map cannot be empty here because the size check above passed.
                if (!concurrentHashMap.isEmpty()) {
                    Iterator it5 = concurrentHashMap.entrySet().iterator();
                    while (true) {
                        if (!it5.hasNext()) {
                            break;
                        } else if (((CopyOnWriteArrayList) ((Map.Entry) it5.next()).getValue()).size() <= 1) {
                            z = false;
                            break;
                        }
                    }
                }
                if (z) {
                    Collection values = touchController.history.values();
                    Intrinsics.checkNotNullExpressionValue(values, "history.values");
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
                    Iterator it6 = values.iterator();
                    while (it6.hasNext()) {
                        CopyOnWriteArrayList pointerHistory = (CopyOnWriteArrayList) it6.next();
                        // size - 2 is the previous sample. Every list has at least two entries
                        // because of the check above.
                        arrayList.add((StoredTouch) pointerHistory.get(pointerHistory.size() - 2));
                    }
                    Collection values2 = touchController.history.values();
                    Intrinsics.checkNotNullExpressionValue(values2, "history.values");
                    ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(values2, 10));
                    Iterator it7 = values2.iterator();
                    while (it7.hasNext()) {
                        CopyOnWriteArrayList pointerHistory2 = (CopyOnWriteArrayList) it7.next();
                        arrayList2.add((StoredTouch) pointerHistory2.get(pointerHistory2.size() - 1));
                    }
                    // The two passes read the live map separately, so their sizes must agree
                    // before samples are paired by position.
                    if (arrayList.size() <= 1 || arrayList.size() != arrayList2.size()) {
                        return;
                    }
                    ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                    Iterator it8 = arrayList.iterator();
                    while (it8.hasNext()) {
                        arrayList3.add(Float.valueOf(((StoredTouch) it8.next()).point.x));
                    }
                    // The centre comes from the previous samples only. For example, (0,0) and
                    // (4,0) give a centre of (2,0).
                    float sum = CollectionsKt.sumOfFloat(arrayList3) / arrayList.size();
                    ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                    Iterator it9 = arrayList.iterator();
                    while (it9.hasNext()) {
                        arrayList4.add(Float.valueOf(((StoredTouch) it9.next()).point.y));
                    }
                    float sum2 = CollectionsKt.sumOfFloat(arrayList4) / arrayList.size();
                    ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                    Iterator it10 = arrayList.iterator();
                    while (it10.hasNext()) {
                        StoredTouch storedTouch3 = (StoredTouch) it10.next();
                        // Distance of each previous sample from that centre. In the example above
                        // both distances are 2.
                        arrayList5.add(Float.valueOf((float) Math.hypot(storedTouch3.point.x - sum, storedTouch3.point.y - sum2)));
                    }
                    CollectionsKt.sumOfFloat(arrayList5);
                    ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
                    Iterator it11 = arrayList2.iterator();
                    while (it11.hasNext()) {
                        StoredTouch storedTouch4 = (StoredTouch) it11.next();
                        // Latest samples are measured from the same previous centre. If they are
                        // now (-1,0) and (5,0), both distances become 3.
                        arrayList6.add(Float.valueOf((float) Math.hypot(storedTouch4.point.x - sum, storedTouch4.point.y - sum2)));
                    }
                    CollectionsKt.sumOfFloat(arrayList6);
                }
            }
        } catch (Throwable th) {
            // Any failure is logged and not rethrown.
            touchController.app.getLogger().logError(null, th);
        }
    }
}

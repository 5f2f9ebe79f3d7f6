package app.render;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TouchController implements View.OnTouchListener {
    public final GameApplication app;
    public final ConcurrentHashMap<Integer, CopyOnWriteArrayList<StoredTouch>> history;
    public long swipeTimeout;
    public long lastSwipeTime;
    public Function1 frameCallback;
    public ThreadPoolExecutor executor;

    public TouchController(GameApplication myApplication) {
        this.app = myApplication;
        // One core thread and an unbounded queue, so touch events are handled off the UI thread,
        // one at a time, in arrival order.
        this.executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(), new TouchThreadFactory());
        this.swipeTimeout = 500;

        // Evaluates the touch history after a pointer with the given id changed
        final class FrameCallback extends Lambda implements Function1 {
            FrameCallback() {
                super(1);
            }

            @Override
            public final Object invoke(Object o) {
                // The argument is the id of the pointer that triggered the event, and it is used
                // as a key into history.
                int iFrameIndex = ((Number) o).intValue();
                int iViewWidth = app.getRenderer().getViewWidth();
                int iViewHeight = app.getRenderer().getViewHeight();
                // The view is not laid out yet. Skipping here avoids dividing by zero in the
                // normalised coordinates below.
                if (iViewWidth == 0 || iViewHeight == 0) {
                    return Unit.INSTANCE;
                }
                Collection<CopyOnWriteArrayList<StoredTouch>> values = TouchController.this.history.values();
                Collection<CopyOnWriteArrayList> arrayList2 = new ArrayList<>();

                // Keep only pointers whose last event is not an up event
                for (Object element : values) {
                    CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) element;

                    int iAction = ((StoredTouch) CollectionsKt.last(copyOnWriteArrayList)).action;
                    // The actions are MotionEvent codes: 1 is ACTION_UP and 6 is
                    // ACTION_POINTER_UP.
                    if (!(iAction == 1 || iAction == 6)) {
                        arrayList2.add(copyOnWriteArrayList);
                    }
                }

                Collection arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));

                for (CopyOnWriteArrayList copyOnWriteArrayList2 : arrayList2) {
                    // This is the second-to-last event. It is null when the pointer has fewer than
                    // two events, so no movement delta can be formed.
                    StoredTouch storedTouch = (StoredTouch) CollectionsKt.getOrNull(
                            copyOnWriteArrayList2, copyOnWriteArrayList2.size() - 2);
                    if (storedTouch != null) {
                        StoredTouch storedTouch2 = (StoredTouch) CollectionsKt.lastOrNull(copyOnWriteArrayList2);
                        if (storedTouch2 != null) {
                            // j is the time between the last two events in milliseconds. Movement
                            // is scaled by the view size: 50 px on a 1000 px wide view gives fX2 =
                            // 0.05.
                            long j = storedTouch2.time - storedTouch.time;
                            if (j > 0) {
                                float fX = storedTouch2.point.x;
                                PointF pointF = storedTouch.point;
                                float fX2 = (fX - pointF.x) / iViewWidth;
                                float fY = (storedTouch2.point.y - pointF.y) / iViewHeight;
                                if (fX2 != 0.0f || fY != 0.0f) {
                                    PointF pointF2 = new PointF(storedTouch2.point.x / iViewWidth,
                                            storedTouch2.point.y / iViewHeight);
                                    GlRenderer currentRenderer = app.getRenderer().currentRenderer;
                                    if (currentRenderer != null && !currentRenderer.isWallpaper) {
                                        RenderScene scene = app.getRenderer().getInterface3D().fallbackState;
                                        if (scene != null) {
                                            scene.onTouch(fX2, fY, pointF2, j);
                                        }
                                    }

                                    ArrayList arrayList4 = new ArrayList();

                                    // Events inside the swipe window since the last swipe
                                    for (Object element : copyOnWriteArrayList2) {
                                        StoredTouch storedTouch3 = (StoredTouch) element;
                                        // The cutoff is the later of the last swipe and 500 ms
                                        // before the newest event. With the newest event at 2000
                                        // and lastSwipeTime at 1700, the cutoff is 1700; with
                                        // lastSwipeTime at 0, it is 1500.
                                        long jMax = Math.max(lastSwipeTime, storedTouch2.time - swipeTimeout);
                                        if (storedTouch3.time > jMax) {
                                            arrayList4.add(element);
                                        }
                                    }

                                    StoredTouch storedTouch4 = (StoredTouch) CollectionsKt.firstOrNull(arrayList4);
                                    // The displacement from the oldest event in the window to the
                                    // newest one is passed on. When canSwipe returns true, the
                                    // cutoff moves forward, so the events of that swipe are not
                                    // counted again.
                                    if (storedTouch4 != null && canSwipe(
                                            (storedTouch2.point.x - storedTouch4.point.x) / iViewWidth,
                                            (storedTouch2.point.y - storedTouch4.point.y) / iViewHeight)) {
                                        lastSwipeTime = storedTouch2.time;
                                    }
                                }
                            }
                        }
                    }

                    // Every pointer still down adds its latest normalised position, even one with
                    // a single event.
                    PointF pointF3 = ((StoredTouch) CollectionsKt.last(copyOnWriteArrayList2)).point;
                    ((ArrayList) arrayList3).add(
                            new float[]{pointF3.x / iViewWidth, pointF3.y / iViewHeight});
                }

                GlRenderer currentRenderer2 = app.getRenderer().currentRenderer;
                if (currentRenderer2 != null && !currentRenderer2.isWallpaper) {
                    RenderScene scene2 = app.getRenderer().getInterface3D().fallbackState;
                    if (scene2 != null) {

                        // A node is pressed exactly when some active pointer lies inside it. With
                        // no pointers down, every active node is released.
                        for (RenderScene.SceneNode sceneNode : scene2.activeNodes) {
                            boolean isEmpty = ((ArrayList) arrayList3).isEmpty();
                            boolean zContainsPoint = false;
                            if (!isEmpty) {
                                Iterator iterator4 = ((ArrayList) arrayList3).iterator();
                                do {
                                    if (!iterator4.hasNext()) {
                                        break;
                                    }

                                    float[] fArr = (float[]) iterator4.next();
                                    if (sceneNode.containsPoint(fArr[0], fArr[1])) {
                                        zContainsPoint = true;
                                        break;
                                    }
                                } while (true);
                            }

                            sceneNode.getUpdateCallback().invoke(zContainsPoint);
                        }
                    }
                }

                CopyOnWriteArrayList<StoredTouch> copyOnWriteArrayList3 = TouchController.this.history.get(iFrameIndex);

                if (copyOnWriteArrayList3 != null) {
                    StoredTouch storedTouch5 = CollectionsKt.lastOrNull(copyOnWriteArrayList3);

                    if (storedTouch5 != null) {
                        StoredTouch storedTouch6 = CollectionsKt.firstOrNull(copyOnWriteArrayList3);

                        if (storedTouch6 != null) {
                            // Codes 0 (ACTION_DOWN) and 5 (ACTION_POINTER_DOWN) start a gesture. A
                            // click needs less than 500 ms between the first and last event and a
                            // travel shorter than (width + height) / 50; on a 1080x1920 view that
                            // is 60 px.
                            int i = storedTouch5.action;
                            if (i == 0) {
                                onGesture(storedTouch5);
                            } else if (i == 1 || i == 6) {
                                // A short touch that barely moved counts as a click
                                if (storedTouch5.time - storedTouch6.time < 500 && ((float) Math.hypot(
                                        storedTouch5.point.x - storedTouch6.point.x,
                                        storedTouch5.point.y - storedTouch6.point.y)) < (iViewWidth
                                        + iViewHeight) / 50.0f) {
                                    float fX3 = storedTouch5.point.x / iViewWidth;
                                    float fY2 = storedTouch5.point.y / iViewHeight;

                                    String str = "click " + fX3 + ", " + fY2;
                                    System.out.println((Object) str);

                                    GlRenderer currentRenderer3 = app.getRenderer().currentRenderer;
                                    if (currentRenderer3 != null && !currentRenderer3.isWallpaper) {
                                        RenderScene scene3 = app.getRenderer().getInterface3D().fallbackState;
                                        if (scene3 != null) {
                                            scene3.onClick(fX3, fY2);
                                        }
                                    }
                                }
                            } else if (i == 5) {
                                onGesture(storedTouch5);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
        // The callback reads history only when invoked, so assigning history after it is fine as
        // long as nothing invokes it inside this constructor.
        this.frameCallback = new FrameCallback();
        this.history = new ConcurrentHashMap<>();
    }

    /**
     * The base version returns false, so lastSwipeTime stays unchanged unless this is overridden.
     */
    public boolean canSwipe(float fX, float fY) {
        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            // The pointer that caused this event, as opposed to all pointers reported in it.
            int pointerId = event.getPointerId(event.getActionIndex());
            IntRange intRange = RangesKt.until(0, event.getPointerCount());
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(intRange, 10));
            Iterator iterator = intRange.iterator();

            StoredTouch storedTouch;
            while (iterator.hasNext()) {
                int iNextInt = ((IntIterator) iterator).nextInt();

                try {
                    storedTouch = new StoredTouch(event.getPointerId(iNextInt),
                            new PointF(event.getX(iNextInt), event.getY(iNextInt)), event.getEventTime(),
                            iNextInt == event.getActionIndex() ? event.getAction() & 255 : 2);
                } catch (Throwable th) {
                    th.printStackTrace();
                    // A failed pointer is still added as null, so list positions keep matching
                    // pointer indices.
                    storedTouch = null;
                }

                ((ArrayList) arrayList).add(storedTouch);
            }

            // Snapshots are built on the UI thread, because the MotionEvent must be read before
            // this method returns.
            this.executor.execute(new TouchHistoryTask(this, view, arrayList, pointerId));
        } catch (Throwable th2) {
            // Two reports are logged: the throwable itself, and the event text with its pointer
            // count.
            Logger analytics = this.app.getAnalytics();
            analytics.logError("onTouch", th2);
            Logger analytics2 = this.app.getAnalytics();
            StringBuilder sb = new StringBuilder();
            sb.append(event);
            sb.append("  event.pointerCount=");
            sb.append(event.getPointerCount());
            analytics2.logError("onTouch", new Exception(sb.toString()));
        }

        // This always returns true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    public void onGesture(StoredTouch storedTouch) {
    }
}

/*
 * Turns multi-touch events from a view into scene input: per-pointer movement deltas, swipe
 * timing, pressed state for active scene nodes, clicks and gesture starts. onTouch only snapshots
 * every pointer into StoredTouch objects on the calling thread. It hands them, with the changed
 * pointer's id, to a TouchHistoryTask on a single background thread, so events are handled in
 * arrival order. history maps pointer ids to stored touches; historyCallback, given one pointer
 * id, reads all of it. canSwipe and onGesture do nothing here and can be overridden.
 */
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
    /**
     * Pointer id to that pointer's stored touches; the callback treats the last element as the
     * newest.
     */
    public final ConcurrentHashMap<Integer, CopyOnWriteArrayList<StoredTouch>> history;
    /**
     * Milliseconds, counted back from the newest touch, that a swipe may span; 500 by default.
     */
    public long swipeTimeout;
    /**
     * Event time of the last accepted swipe; touches at or before it never count toward the next
     * one.
     */
    public long lastSwipeTime;
    public Function1 historyCallback;
    public ThreadPoolExecutor executor;

    public TouchController(GameApplication app) {
        this.app = app;
        // One core thread, one max thread and an unbounded queue, so tasks run one at a time in
        // submission order.
        this.executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(), new TouchThreadFactory());
        this.swipeTimeout = 500;

        // Evaluates the touch history after a pointer with the given id changed
        final class HistoryCallback extends Lambda implements Function1 {
            HistoryCallback() {
                super(1);
            }

            @Override
            public final Object invoke(Object id) {
                int pointerId = ((Number) id).intValue();
                int viewWidth = app.getRenderer().getViewWidth();
                int viewHeight = app.getRenderer().getViewHeight();
                // A zero-sized view would make every normalised coordinate infinite or NaN.
                if (viewWidth == 0 || viewHeight == 0) {
                    return Unit.INSTANCE;
                }
                Collection<CopyOnWriteArrayList<StoredTouch>> values = TouchController.this.history.values();
                Collection<CopyOnWriteArrayList> downHistories = new ArrayList<>();

                // Keep only pointers whose last event is not an up event
                for (Object element : values) {
                    CopyOnWriteArrayList pointerHistory = (CopyOnWriteArrayList) element;

                    int lastAction = ((StoredTouch) CollectionsKt.last(pointerHistory)).action;
                    if (!(lastAction == MotionEvent.ACTION_UP || lastAction == MotionEvent.ACTION_POINTER_UP)) {
                        downHistories.add(pointerHistory);
                    }
                }

                ArrayList downPoints = new ArrayList(CollectionsKt.collectionSizeOrDefault(downHistories, 10));

                // Only pointers with at least two touches are compared; a single touch still adds
                // its position to downPoints below.
                for (CopyOnWriteArrayList downHistory : downHistories) {
                    StoredTouch previous = (StoredTouch) CollectionsKt.getOrNull(
                            downHistory, downHistory.size() - 2);
                    if (previous != null) {
                        StoredTouch latest = (StoredTouch) CollectionsKt.lastOrNull(downHistory);
                        if (latest != null) {
                            // elapsed is the time between the last two events in milliseconds. Movement
                            // is scaled by the view size: 50 px on a 1000 px wide view gives dx =
                            // 0.05.
                            long elapsed = latest.time - previous.time;
                            if (elapsed > 0) {
                                float latestX = latest.point.x;
                                PointF previousPoint = previous.point;
                                float dx = (latestX - previousPoint.x) / viewWidth;
                                float dy = (latest.point.y - previousPoint.y) / viewHeight;
                                // A pair of touches with equal times or equal positions produces
                                // no scene onTouch call, and a wallpaper renderer never gets one.
                                if (dx != 0.0f || dy != 0.0f) {
                                    PointF position = new PointF(latest.point.x / viewWidth,
                                            latest.point.y / viewHeight);
                                    GlRenderer currentRenderer = app.getRenderer().currentRenderer;
                                    if (currentRenderer != null && !currentRenderer.isWallpaper) {
                                        RenderScene scene = app.getRenderer().getScreens().shownState;
                                        if (scene != null) {
                                            scene.onTouch(dx, dy, position, elapsed);
                                        }
                                    }

                                    ArrayList recent = new ArrayList();

                                    // Events inside the swipe window since the last swipe
                                    for (Object element : downHistory) {
                                        StoredTouch touch = (StoredTouch) element;
                                        // Example: swipeTimeout 500, latest at 2000 ms and
                                        // lastSwipeTime 1700 give a cutoff of 1700, so only
                                        // touches after 1700 form the candidate swipe, measured
                                        // from the oldest of them to the latest.
                                        long cutoff = Math.max(lastSwipeTime, latest.time - swipeTimeout);
                                        if (touch.time > cutoff) {
                                            recent.add(element);
                                        }
                                    }

                                    StoredTouch oldestRecent = (StoredTouch) CollectionsKt.firstOrNull(recent);
                                    // canSwipe returns false in this class, so lastSwipeTime only
                                    // moves when a subclass accepts the displacement.
                                    if (oldestRecent != null && canSwipe(
                                            (latest.point.x - oldestRecent.point.x) / viewWidth,
                                            (latest.point.y - oldestRecent.point.y) / viewHeight)) {
                                        lastSwipeTime = latest.time;
                                    }
                                }
                            }
                        }
                    }

                    // Normalised last position of each pointer still down, used for hit testing
                    // below.
                    PointF lastPoint = ((StoredTouch) CollectionsKt.last(downHistory)).point;
                    downPoints.add(
                            new float[]{lastPoint.x / viewWidth, lastPoint.y / viewHeight});
                }

                GlRenderer rendererNow = app.getRenderer().currentRenderer;
                if (rendererNow != null && !rendererNow.isWallpaper) {
                    RenderScene sceneNow = app.getRenderer().getScreens().shownState;
                    if (sceneNow != null) {

                        // Every active node is updated each time; it gets false when no pointer is
                        // down or none lies inside it.
                        for (RenderScene.SceneNode sceneNode : sceneNow.activeNodes) {
                            boolean isEmpty = downPoints.isEmpty();
                            boolean pressed = false;
                            if (!isEmpty) {
                                Iterator pointIterator = downPoints.iterator();
                                do {
                                    if (!pointIterator.hasNext()) {
                                        break;
                                    }

                                    float[] point = (float[]) pointIterator.next();
                                    if (sceneNode.containsPoint(point[0], point[1])) {
                                        pressed = true;
                                        break;
                                    }
                                } while (true);
                            }

                            sceneNode.getUpdateCallback().invoke(pressed);
                        }
                    }
                }

                // The pointer named by the id decides between a gesture start and a click.
                CopyOnWriteArrayList<StoredTouch> changedHistory = TouchController.this.history.get(pointerId);

                if (changedHistory != null) {
                    StoredTouch last = CollectionsKt.lastOrNull(changedHistory);

                    if (last != null) {
                        StoredTouch first = CollectionsKt.firstOrNull(changedHistory);

                        if (first != null) {
                            int action = last.action;
                            // ACTION_DOWN and ACTION_POINTER_DOWN both pass the newest touch to
                            // onGesture.
                            if (action == MotionEvent.ACTION_DOWN) {
                                onGesture(last);
                            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                                // A short touch that barely moved counts as a click
                                if (last.time - first.time < 500 && ((float) Math.hypot(
                                        last.point.x - first.point.x,
                                        last.point.y - first.point.y)) < (viewWidth
                                        + viewHeight) / 50.0f) {
                                    // The touch must last under 500 ms and move in a straight line
                                    // less than (width + height) / 50 pixels, so a 1080 x 1920
                                    // view allows under 60 px. Coordinates are then normalised: x
                                    // = 540 on that width gives 0.5.
                                    float clickX = last.point.x / viewWidth;
                                    float clickY = last.point.y / viewHeight;

                                    String message = "click " + clickX + ", " + clickY;
                                    System.out.println(message);

                                    GlRenderer clickRenderer = app.getRenderer().currentRenderer;
                                    if (clickRenderer != null && !clickRenderer.isWallpaper) {
                                        RenderScene clickScene = app.getRenderer().getScreens().shownState;
                                        if (clickScene != null) {
                                            clickScene.onClick(clickX, clickY);
                                        }
                                    }
                                }
                            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                                onGesture(last);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
        this.historyCallback = new HistoryCallback();
        this.history = new ConcurrentHashMap<>();
    }

    /**
     * Decides whether a normalised displacement counts as a swipe; always false here.
     */
    public boolean canSwipe(float dx, float dy) {
        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            // Id of the pointer this event is about, taken from the action index.
            int pointerId = event.getPointerId(event.getActionIndex());
            IntRange pointerIndices = RangesKt.until(0, event.getPointerCount());
            ArrayList touches = new ArrayList(CollectionsKt.collectionSizeOrDefault(pointerIndices, 10));
            Iterator iterator = pointerIndices.iterator();

            StoredTouch touch;
            while (iterator.hasNext()) {
                int index = ((IntIterator) iterator).nextInt();

                try {
                    // Only the pointer at the action index carries the event's action, masked to
                    // drop the pointer-index bits. Every other pointer is recorded as ACTION_MOVE
                    // at the same event time.
                    touch = new StoredTouch(event.getPointerId(index),
                            new PointF(event.getX(index), event.getY(index)), event.getEventTime(),
                            index == event.getActionIndex() ? event.getAction() & MotionEvent.ACTION_MASK : MotionEvent.ACTION_MOVE);
                } catch (Throwable th) {
                    th.printStackTrace();
                    // A pointer that fails to read is kept as a null entry, so the list still has
                    // one slot per pointer index.
                    touch = null;
                }

                touches.add(touch);
            }

            this.executor.execute(new TouchHistoryTask(this, view, touches, pointerId));
        } catch (Throwable error) {
            // Logs the failure itself, then a second error describing the event and its pointer
            // count.
            Logger analytics = this.app.getAnalytics();
            analytics.logError("onTouch", error);
            StringBuilder sb = new StringBuilder();
            sb.append(event);
            sb.append("  event.pointerCount=");
            sb.append(event.getPointerCount());
            analytics.logError("onTouch", new Exception(sb.toString()));
        }

        // Always reports the event as consumed, even after an error, so the view keeps delivering
        // the rest of the gesture.
        return true;
    }

    /**
     * Called for a pointer going down; does nothing here.
     */
    public void onGesture(StoredTouch touch) {
    }
}

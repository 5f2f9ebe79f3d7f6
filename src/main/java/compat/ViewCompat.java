/*
 * Stores view transition names and dispatches unhandled key events across Android versions. From
 * API 21 transition names live on the view itself. Below that they go into a lazily created static
 * WeakHashMap, so entries vanish once their view is collected. UnhandledKeyEventManager keeps
 * per-view key state and walks listener lists kept in view tags, which KeyEventDispatcher uses on
 * versions below P.
 */
package compat;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import asd.kids_games.zigzag_many_levels.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("PrivateConstructorForUtilityClass")
public final class ViewCompat {
    public static WeakHashMap<View, String> transitionNames;

    static {
        new AtomicInteger(1);
        new WeakHashMap<>();
    }

    /**
     * From API 21 the view stores its own transition name; older versions read the static weak
     * map, which gives null until setTransitionName() stores one.
     */
    public static String getTransitionName(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return view.getTransitionName();
        }
        WeakHashMap<View, String> names = transitionNames;
        if (names == null) {
            return null;
        }
        return names.get(view);
    }

    public static void setTransitionName(View view, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(name);
            return;
        }
        if (transitionNames == null) {
            transitionNames = new WeakHashMap<>();
        }
        transitionNames.put(view, name);
    }

    /**
     * One instance per view, stored in the view's tag. capturedKeys maps key codes to weakly held
     * views, and lastDispatchedEvent stops the same event from being routed twice.
     */
    public static final class UnhandledKeyEventManager {
        public static final ArrayList<WeakReference<View>> viewsWithListeners = new ArrayList<>();
        public WeakHashMap<View, Boolean> viewsContainingListeners = null;
        public SparseArray<WeakReference<View>> capturedKeys = null;
        public WeakReference<KeyEvent> lastDispatchedEvent = null;

        public static boolean onUnhandledKeyEvent(View view, KeyEvent event) {
            ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
                // Listeners are tried from the end of the list backwards, and the first one
                // returning true ends the loop; with no listener tag the result is false.
                for (int index = listeners.size() - 1; index >= 0; index--) {
                    if (((OnUnhandledKeyEventListenerCompat) listeners.get(index)).onUnhandledKeyEvent()) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Searches the tracked views depth-first for one whose listeners handle the event.
        public final View dispatchInOrder(View view, KeyEvent event) {
            WeakHashMap<View, Boolean> tracked = this.viewsContainingListeners;
            if (tracked != null && tracked.containsKey(view)) {
                // Only views present in viewsContainingListeners are searched, so an untracked
                // parent hides its whole subtree. Children are tried from last to first before the
                // view itself, and the first view whose listeners handle the event is returned.
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    int childCount = group.getChildCount();
                    while (--childCount >= 0) {
                        View found = dispatchInOrder(group.getChildAt(childCount), event);
                        if (found != null) {
                            return found;
                        }
                    }
                }
                if (onUnhandledKeyEvent(view, event)) {
                    return view;
                }
            }
            return null;
        }
    }

    public interface OnUnhandledKeyEventListenerCompat {
        boolean onUnhandledKeyEvent();
    }
}

package j;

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
public final class e_2 {
    public static WeakHashMap<View, String> a;

    static {
        new AtomicInteger(1);
        new WeakHashMap<>();
    }

    /**
     * From API 21 the view stores its own transition name; older versions read the static weak
     * map, which gives null until b() stores one.
     */
    public static String a(View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            return view.getTransitionName();
        }
        WeakHashMap<View, String> names = a;
        if (names == null) {
            return null;
        }
        return names.get(view);
    }

    public static void b(View view, String name) {
        if (Build.VERSION.SDK_INT >= 21) {
            view.setTransitionName(name);
            return;
        }
        // Created lazily; weak keys let a view and its name be collected together.
        if (a == null) {
            a = new WeakHashMap<>();
        }
        a.put(view, name);
    }

    /**
     * Per-view key routing state: tracked views, keycode-to-view map and the last event seen.
     */
    public static final class b_2 {
        public static final ArrayList<WeakReference<View>> d = new ArrayList<>();
        public WeakHashMap<View, Boolean> a = null;
        public SparseArray<WeakReference<View>> b = null;
        public WeakReference<KeyEvent> c = null;

        /**
         * Listeners are asked from the last index down; the first one returning true stops the
         * loop.
         */
        public static boolean b(View view, KeyEvent event) {
            ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
                for (int index = listeners.size() - 1; index >= 0; index--) {
                    if (((a_2) listeners.get(index)).a()) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Searches the tracked views depth-first for one whose listeners handle the event.
        public final View a(View view, KeyEvent event) {
            WeakHashMap<View, Boolean> tracked = this.a;
            // A null map or an untracked view ends this branch, so untracked subtrees are never
            // searched.
            if (tracked != null && tracked.containsKey(view)) {
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    // Children are tried last to first and before the view itself, so the deepest
                    // match wins.
                    int childCount = group.getChildCount();
                    while (--childCount >= 0) {
                        View found = a(group.getChildAt(childCount), event);
                        if (found != null) {
                            return found;
                        }
                    }
                }
                if (b(view, event)) {
                    return view;
                }
            }
            return null;
        }
    }

    public interface a_2 {
        boolean a();
    }
}

package j;

import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import asd.kids_games.zigzag_many_levels.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class a_2 {
    public static boolean a;
    public static Method b;

    /**
     * Replays a key event to the view recorded for its keycode on this view's tag; handled only
     * below API 28, and always false from API 28 on.
     */
    public static boolean a(View view, KeyEvent event) {
        WeakHashMap<View, String> transitionNames = e_2.a;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean handled = true;
        if (sdkInt < 28) {
            ArrayList<WeakReference<View>> unhandledViews = e_2.b_2.d;
            e_2.b_2 keyTag = (e_2.b_2) view.getTag(R.id.tag_unhandled_key_event_manager);
            if (keyTag == null) {
                keyTag = new e_2.b_2();
                view.setTag(R.id.tag_unhandled_key_event_manager, keyTag);
            }
            WeakReference<KeyEvent> lastEvent = keyTag.c;
            // An event object already seen on this view is not dispatched again and falls through
            // to false.
            if (lastEvent == null || lastEvent.get() != event) {
                keyTag.c = new WeakReference<>(event);
                WeakReference<View> reference = null;
                if (keyTag.b == null) {
                    keyTag.b = new SparseArray<>();
                }
                SparseArray<WeakReference<View>> pendingViews = keyTag.b;
                // Action 1 is ACTION_UP, so the keycode entry is removed with the key release and
                // later events for that key no longer route here.
                if (event.getAction() == 1) {
                    int indexOfKey = pendingViews.indexOfKey(event.getKeyCode());
                    if (indexOfKey >= 0) {
                        reference = pendingViews.valueAt(indexOfKey);
                        pendingViews.removeAt(indexOfKey);
                    }
                }
                if (reference == null) {
                    reference = pendingViews.get(event.getKeyCode());
                }
                if (reference != null) {
                    View target = reference.get();
                    if (target != null && target.isAttachedToWindow()) {
                        e_2.b_2.b(target, event);
                    }
                    // True whenever a mapping existed, even if the recorded view was collected or
                    // detached and nothing was dispatched.
                    return handled;
                }
            }
        }
        return false;
    }
}

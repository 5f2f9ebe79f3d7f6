/*
 * Routes a key event, before the normal callback, to a view that earlier captured its key code,
 * but only on Android versions below P; from P on it returns false and does nothing. The per-view
 * state lives in a ViewCompat.UnhandledKeyEventManager kept in the view's tag and created on first
 * use.
 */
package compat;

import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import asd.kids_games.zigzag_many_levels.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class KeyEventDispatcher {
    public static boolean actionBarFieldsFetched;
    public static Method actionBarOnMenuKeyMethod;

    public static boolean dispatchUnhandledKeyEventBeforeCallback(View view, KeyEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ViewCompat.UnhandledKeyEventManager manager = (ViewCompat.UnhandledKeyEventManager) view.getTag(R.id.tag_unhandled_key_event_manager);
            if (manager == null) {
                manager = new ViewCompat.UnhandledKeyEventManager();
                view.setTag(R.id.tag_unhandled_key_event_manager, manager);
            }
            WeakReference<KeyEvent> lastEvent = manager.lastDispatchedEvent;
            // The last event is held weakly so that the same KeyEvent instance is processed once;
            // a repeat of it falls through and returns false.
            if (lastEvent == null || lastEvent.get() != event) {
                manager.lastDispatchedEvent = new WeakReference<>(event);
                WeakReference<View> reference = null;
                if (manager.capturedKeys == null) {
                    manager.capturedKeys = new SparseArray<>();
                }
                SparseArray<WeakReference<View>> capturedKeys = manager.capturedKeys;
                // On key up the capture for that code is removed as it is used, so later events
                // with the same code no longer reach that view.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int indexOfKey = capturedKeys.indexOfKey(event.getKeyCode());
                    if (indexOfKey >= 0) {
                        reference = capturedKeys.valueAt(indexOfKey);
                        capturedKeys.removeAt(indexOfKey);
                    }
                }
                if (reference == null) {
                    reference = capturedKeys.get(event.getKeyCode());
                }
                if (reference != null) {
                    View target = reference.get();
                    if (target != null && target.isAttachedToWindow()) {
                        ViewCompat.UnhandledKeyEventManager.onUnhandledKeyEvent(target, event);
                    }
                    // True is returned whenever a capture existed, even if its view was collected
                    // or detached and no listener ran.
                    return true;
                }
            }
        }
        return false;
    }
}

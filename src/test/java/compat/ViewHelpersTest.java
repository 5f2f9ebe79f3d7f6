/*
 * Runs view compatibility helpers on Robolectric's framework classes. It covers a transition name
 * round-trip, the order in which unhandled-key listeners kept in a view tag are asked, forcing a
 * Factory2 onto an inflater, and reading the battery percentage from a shadowed BatteryManager
 * property.
 */
package compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import asd.kids_games.zigzag_many_levels.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void transitionNameIsKeptOnTheView() {
        View view = new View(context);
        ViewCompat.setTransitionName(view, "hero");
        assertEquals("hero", ViewCompat.getTransitionName(view));
    }

    @Test
    public void unhandledKeyListenersAreAskedLastFirstUntilOneHandles() {
        View view = new View(context);
        ArrayList<Object> asked = new ArrayList<>();
        // ArrayList.add always returns true, so handles answers true and declines, by negating it,
        // answers false; each records its own name first.
        ViewCompat.OnUnhandledKeyEventListenerCompat handles = () -> asked.add("handles");
        ViewCompat.OnUnhandledKeyEventListenerCompat declines = () -> !asked.add("declines");
        // The list holds handles then declines, so the expected record declines, handles shows the
        // listeners are walked from the end, and the walk stops at the first true.
        view.setTag(R.id.tag_unhandled_key_listeners, new ArrayList<>(Arrays.asList(handles, declines)));
        assertTrue(ViewCompat.UnhandledKeyEventManager.onUnhandledKeyEvent(view, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(Arrays.asList("declines", "handles"), asked);
        // from API 28 the platform routes unhandled keys itself
        assertFalse(KeyEventDispatcher.dispatchUnhandledKeyEventBeforeCallback(view, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void factory2IsForcedOntoTheInflater() {
        // Working on a clone keeps the force-set factory off the inflater that LayoutInflater.from
        // returns for this context.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        LayoutInflater.Factory2 factory = new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, android.util.AttributeSet attrs) {
                return null;
            }

            @Override
            public View onCreateView(String name, Context context, android.util.AttributeSet attrs) {
                return null;
            }
        };
        LayoutInflaterCompat.forceSetFactory2(inflater, factory);
        assertSame(factory, inflater.getFactory2());
    }

    @Test
    public void batteryPercentIsTheCapacityProperty() {
        BatteryManager batteryManager = context.getSystemService(BatteryManager.class);
        // The shadowed capacity property is the only input here, so the 42 set must come back
        // unchanged as the percentage.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        assertEquals(42, BatteryCompat.getCapacityPercent(batteryManager));
    }
}

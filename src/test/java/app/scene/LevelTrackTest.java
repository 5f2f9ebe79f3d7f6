/*
 * Builds Level objects straight from their numbers on a MainApplication created with new, while
 * Robolectric runs a plain Application so the game's own startup does not run. It checks that the
 * same number gives the same track and a different number gives a different one. It also checks a
 * level's length, its pickup count, that neighbouring columns differ by one, and where the first
 * pickup sits.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A level's track and pickups come from its number alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LevelTrackTest {
    private final MainApplication app = new MainApplication();

    @Test
    public void aLevelBuildsTheSameTrackEachTime() {
        assertEquals(track(new Level(12, app)), track(new Level(12, app)));
        assertNotEquals(track(new Level(12, app)), track(new Level(13, app)));

        Level level = new Level(12, app);
        // For level 12, (int) sqrt(120) is 10, so the track is 60 rows long.
        assertEquals((int) Math.sqrt(120) + 50, level.getLength());
        assertEquals(level.getPickups().size(), level.bonusCount);
        for (int row = 1; row < level.getLength(); row++) {
            Integer here = level.getColumns().get(row), before = level.getColumns().get(row - 1);
            // Rows with no column, which are gaps, are skipped, so only neighbouring solid rows
            // have to differ by exactly one.
            if (here != null && before != null) assertEquals("one column per row", 1, Math.abs(here - before));
        }
        // keyAt(0) is the smallest row in the pickups SparseArray.
        assertTrue("no pickup before row 11", level.getPickups().keyAt(0) >= 11);
    }

    /**
     * Describes each row as its column, followed by the class and x of any pickup there, so two
     * tracks can be compared as lists.
     */
    private static List<String> track(Level level) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < level.getLength(); row++) {
            Object pickup = level.getPickups().get(row);
            rows.add(level.getColumns().get(row) + (pickup == null ? "" : " " + pickup.getClass().getSimpleName()
                    + " " + ((Level.Pickup) pickup).getX()));
        }
        return rows;
    }
}

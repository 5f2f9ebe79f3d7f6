/*
 * Checks SettingsStore behaviour on the application that Robolectric creates for each test. A
 * value can be read back at once, and a fresh store finds it once it has reached the
 * "settingsMessage" preferences. Values in the older "settings" file are read and parsed as
 * numbers. The music level is kept as a whole percent.
 */
package app.render

import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GameApplication

    @Test
    fun valueIsReadAtOnceAndCommittedToPreferences() {
        app.storage.putValue("controlType", "swipes")
        assertEquals("swipes", app.storage.getString("controlType"))
        val prefs = app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE)
        val end = System.currentTimeMillis() + 10000
        // The commit happens in the background, so the test idles the main looper and polls for up
        // to 10 seconds.
        while (prefs.getString("controlType", null) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A new store (as after a restart) reads the committed text back.
        assertEquals("swipes", SettingsStore(app).getString("controlType"))
    }

    @Test
    fun olderSettingsFileIsReadAndTypedValuesAreParsed() {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("level_3", 2).putString("musicVolume", "x").commit()
        assertEquals(2, app.storage.getInt("level_3"))
        assertNull(app.storage.getIntOrNull("level_4"))
        // The text "x" is not a number, so getInt gives 0. A missing key gives null from
        // getIntOrNull.
        assertEquals(0, app.storage.getInt("musicVolume"))
    }

    @Test
    fun musicVolumeIsKeptAsWholePercent() {
        app.storage.putValue("musicVolumeInteger", 40)
        val music = MusicVolume(app)
        assertEquals(0.4f, music.musicVolume, 0.0001f)
        music.setMusicVolume(0.257f)
        // 0.257 is 25.7 percent, which is stored as 25, so the value is cut rather than rounded.
        assertEquals(25, app.storage.getInt("musicVolumeInteger"))
    }
}

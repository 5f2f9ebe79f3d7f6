package measurement;

import android.content.SharedPreferences;

/** Stand-in for a Google Play services holder of preferences in its measurement library, not the real library. */
public class PrefsHolder {
    public final SharedPreferences preferences;

    public PrefsHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}

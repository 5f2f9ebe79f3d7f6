/*
 * String-based settings store over SharedPreferences, with an in-memory cache in front. Every read
 * goes through getString: the cache first, then the "settingsMessage" preferences, then the
 * "settings" preferences, converting whatever type is stored to text and caching any non-null
 * result. The typed getters parse that text. putValue updates the cache at once and then posts a
 * DeferredActionTask to the application's threads, so reads return the new value before that task
 * runs.
 */
package app.render;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

import app.ads.tasks.DeferredActionTask;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsStore {
    public final GameApplication application;
    public final SharedPreferences preferences;
    /**
     * The cache is a ConcurrentHashMap, so getString and putValue can be called from different
     * threads. It cannot hold nulls, which is why misses are not cached.
     */
    public final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    public SettingsStore(GameApplication application) {
        Intrinsics.checkNotNullParameter(application, "myApplication");
        this.application = application;
        this.preferences = application.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE);
    }

    public final Boolean getBoolean(String valueName) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        String text = getString(valueName);
        if (text == null) {
            return null;
        }
        // parseBoolean gives true only for "true" in any letter case; any other text gives false.
        return Boolean.parseBoolean(text);
    }

    public final float getFloat(String valueName) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        String value = getString(valueName);
        if (value == null) {
            // A missing value reads as 0. Text that is not a number makes parseFloat throw
            // NumberFormatException to the caller.
            return 0.0f;
        }
        return Float.parseFloat(value);
    }

    public final int getInt(String valueName) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        try {
            String text = getString(valueName);
            // A missing value and the literal text "null" both give 0. Parse failures are printed
            // and also give 0; for example, "12" gives 12 and "abc" gives 0.
            if (text != null && !Intrinsics.areEqual(text, "null")) {
                return Integer.parseInt(text);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return 0;
    }

    public final Integer getIntOrNull(String valueName) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        try {
            String text = getString(valueName);
            // Unlike getInt, a missing value gives null instead of 0.
            if (text == null) {
                return null;
            }
            return Integer.parseInt(text);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getString(String valueName) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        String value = this.cache.get(valueName);
        if (value == null) {
            // A key in "settingsMessage" hides the same key in "settings"; the second file is
            // opened only when the first lacks the key.
            if (this.preferences.contains(valueName)) {
                value = readValue(this.preferences, valueName);
            } else {
                SharedPreferences settings = this.application.getSharedPreferences("settings", Context.MODE_PRIVATE);
                if (settings.contains(valueName)) {
                    value = readValue(settings, valueName);
                }
            }
            if (value != null) {
                this.cache.put(valueName, value);
            }
        }
        return value;
    }

    public final void putValue(String valueName, Object value) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(value, "value");
        // The value's toString is cached, so after putValue("n", 3) a call to getInt("n") returns
        // 3 at once.
        this.cache.put(valueName, value.toString());
        this.application.getThreads().post(new DeferredActionTask(this, valueName, value));
    }

    /**
     * Tries the string, int, float and boolean getters in turn, moving to the next when the stored
     * type makes a getter throw ClassCastException. For example, a stored int 5 gives "5" and a
     * stored boolean gives "true" or "false". A stored long or string set matches none of these,
     * so it is logged to analytics and gives null.
     */
    public final String readValue(SharedPreferences settings, String valueName) {
        String value;
        Intrinsics.checkNotNullParameter(settings, "settings");
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        try {
            value = settings.getString(valueName, null);
        } catch (ClassCastException notString) {
            try {
                value = String.valueOf(settings.getInt(valueName, 0));
            } catch (ClassCastException notInt) {
                try {
                    value = String.valueOf(settings.getFloat(valueName, 0.0f));
                } catch (ClassCastException notFloat) {
                    try {
                        value = String.valueOf(settings.getBoolean(valueName, false));
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        this.application.getAnalytics().log("Storage Error!!!!");
                        value = null;
                    }
                }
            }
        }
        return value;
    }
}

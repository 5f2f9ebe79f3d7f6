package app.render;

import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

import app.ads.tasks.DeferredActionTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * String-valued settings cached in memory. Reads check "settingsMessage" first, then "settings".
 * Writes update the cache at once and post storage work to the app's thread.
 */
public final class SettingsStore {
    public final GameApplication application;
    public final SharedPreferences preferences;
    public final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    public SettingsStore(GameApplication gameApplication) {
        Intrinsics.checkNotNullParameter(gameApplication, "myApplication");
        this.application = gameApplication;
        SharedPreferences sharedPreferences = gameApplication.getSharedPreferences("settingsMessage", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "myApplication.getSharedP\u2026ontext.MODE_PRIVATE\n    )");
        this.preferences = sharedPreferences;
    }

    public final Boolean getBoolean(String str) {
        Intrinsics.checkNotNullParameter(str, "valueName");
        String string = getString(str);
        if (string == null) {
            return null;
        }
        // Only "true", ignoring case, reads as true. A missing key gives null.
        return Boolean.valueOf(Boolean.parseBoolean(string));
    }

    public final float getFloat(String str) {
        Intrinsics.checkNotNullParameter(str, "valueName");
        String string2 = getString(str);
        if (string2 == null) {
            // A missing key reads as 0. Unparsable text throws NumberFormatException.
            return 0.0f;
        }
        return Float.parseFloat(string2);
    }

    public final int getInt(String str) {
        Intrinsics.checkNotNullParameter(str, "valueName");
        try {
            String string = getString(str);
            // A missing value, the text "null" and unparsable text all read as 0; errors are only
            // printed.
            if (string != null && !Intrinsics.areEqual(string, "null")) {
                return Integer.parseInt(string);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return 0;
    }

    public final Integer getIntOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "valueName");
        try {
            String string = getString(str);
            if (string == null) {
                return null;
            }
            // Only ClassCastException is caught, so unparsable text throws NumberFormatException
            // to the caller.
            return Integer.parseInt(string);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getString(String str) {
        Intrinsics.checkNotNullParameter(str, "valueName");
        ConcurrentHashMap<String, String> concurrentHashMap = this.cache;
        String str2 = concurrentHashMap.get(str);
        // Only non-null values are cached, so a missing key searches both files on every call.
        if (str2 == null) {
            if (this.preferences.contains(str)) {
                str2 = readValue(this.preferences, str);
            } else {
                SharedPreferences sharedPreferences = this.application.getSharedPreferences("settings", 0);
                if (sharedPreferences.contains(str)) {
                    str2 = readValue(sharedPreferences, str);
                }
            }
            if (str2 != null) {
                concurrentHashMap.put(str, str2);
            }
        }
        return str2;
    }

    public final void putValue(String str, Object obj) {
        Intrinsics.checkNotNullParameter(str, "valueName");
        Intrinsics.checkNotNullParameter(obj, "value");
        // The cache is set before the task is posted, so reads see the new value immediately.
        this.cache.put(str, obj.toString());
        this.application.getThreads().post(new DeferredActionTask(this, str, obj));
    }

    // The names other callers use for getString and putValue.
    public final String get(String str) {
        return getString(str);
    }

    public final void put(String str, Object obj) {
        putValue(str, obj);
    }

    public final void putInt(String str, int i) {
        putValue(str, i);
    }

    public final void putString(String str, String str2) {
        putValue(str, str2);
    }

    public final void putBoolean(String str, boolean z) {
        putValue(str, z);
    }

    public final String readValue(SharedPreferences sharedPreferences, String str) {
        String valueOf;
        Intrinsics.checkNotNullParameter(sharedPreferences, "settings");
        Intrinsics.checkNotNullParameter(str, "valueName");
        try {
            // A key may hold any type. String, int, float and boolean are tried in turn and
            // returned as text. Long or string-set values fail all four and give null.
            valueOf = sharedPreferences.getString(str, null);
        } catch (ClassCastException unused) {
            try {
                valueOf = String.valueOf(sharedPreferences.getInt(str, 0));
            } catch (ClassCastException unused2) {
                try {
                    valueOf = String.valueOf(sharedPreferences.getFloat(str, 0.0f));
                } catch (ClassCastException unused3) {
                    try {
                        valueOf = String.valueOf(sharedPreferences.getBoolean(str, false));
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        this.application.getAnalytics().getClass();
                        Logger.log("Storage Error!!!!");
                        valueOf = null;
                    }
                }
            }
        }
        return valueOf;
    }
}

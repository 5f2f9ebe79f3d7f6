package app.render;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds fixed names for the ad settings preferences group and file.
 */
public final class AdSettings {
    public final GameApplication app;
    public final String fileName;
    public final String prefsName;
    // Log tag of the settings code (SettingsLoadCoroutine, AdsControl): the settings group's name.
    public final String tag;

    public AdSettings(final GameApplication app) {
        Intrinsics.checkNotNullParameter(app, "myApplication");
        this.prefsName = "SETTINGS";
        this.tag = this.prefsName;
        this.fileName = "ad_settings.txt";
        this.app = app;
    }
}

package app.render;

/**
 * Holds fixed names for the ad settings preferences group and file.
 */
public final class AdSettings {
    public final GameApplication app;
    public final String fileName;
    public final String prefsName;

    public AdSettings(final GameApplication app) {
        e3.l_2.e("myApplication", app);
        this.prefsName = "SETTINGS";
        this.fileName = "ad_settings.txt";
        this.app = app;
    }
}

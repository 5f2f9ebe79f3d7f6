/*
 * Holds music volume as a 0-1 float and stores it as an integer percent under
 * "musicVolumeInteger". If that key is absent, the float setting "musicVolume" is read and
 * converted. If reading it throws, the error is logged with the app version and trace, and the 0.2
 * default stays, with nothing stored.
 */
package app.render;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class MusicVolume {
    public final GameApplication app;
    public float musicVolume;

    public MusicVolume(GameApplication application) {
        this.app = application;
        this.musicVolume = 0.2f;
        Integer percent = this.app.getStorage().getIntOrNull("musicVolumeInteger");
        if (percent == null) {
            try {
                // Fall back to the float setting
                float oldVolume = this.app.getStorage().getFloat("musicVolume");
                // A stored value of zero or below becomes 0.1; either way setMusicVolume writes
                // the integer key.
                if (oldVolume > 0.0f) {
                    this.setMusicVolume(oldVolume);
                } else {
                    this.setMusicVolume(0.1f);
                }
            } catch (Throwable th) {
                Logger analytics = this.app.getAnalytics();
                StringBuilder sb = new StringBuilder("TTT error ");
                StringBuilder text = new StringBuilder("Exception in  \n");
                String version;
                try {
                    version = "Version:  " + this.app.getPackageManager().getPackageInfo(this.app.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                    version = null;
                }
                if (version != null) {
                    text.append("appVersion:" + version + "\n");
                }
                StringWriter writer = new StringWriter();
                th.printStackTrace(new PrintWriter(writer));
                String trace = writer.toString();
                // Start the report at the root cause, if any
                int start = Math.max(0, trace.indexOf("Caused by"));
                // indexOf gives -1 when there is no cause, which max turns into 0, so the whole
                // trace is sent.
                String cause = writer.toString().substring(start);
                sb.append(text.append(cause).toString());
                analytics.log(sb.toString());
            }
        } else {
            this.musicVolume = percent.intValue() / 100f;
        }
    }

    public final void setMusicVolume(float volume) {
        this.musicVolume = volume;
        // The percent is truncated, not rounded: 0.255 stores 25, so the field keeps 0.255 while
        // the next read gives 0.25.
        this.app.getStorage().putValue("musicVolumeInteger", (int) (volume * 100.0f));
    }
}

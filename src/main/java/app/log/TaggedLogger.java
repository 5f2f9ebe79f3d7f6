package app.log;

import android.util.Log;

import java.util.Locale;

import tag.TagHolder;

public final class TaggedLogger {

    public final String prefix;

    public final String tag;

    public final int minLevel;

    /**
     * Builds a prefix such as "[a,b] " from the extra names, or an empty prefix when none are
     * given.
     */
    public TaggedLogger(String str, String... strArr) {
        String str2;
        if (strArr.length == 0) {
            str2 = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (String s : strArr) {
                // Puts a comma before every name except the first.
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(s);
            }
            str2 = sb.append("] ").toString();
        }
        this.prefix = str2;
        this.tag = str;
        new TagHolder(str);
        // lowest log level enabled for the tag, 8 if none
        int i;
        for (i = 2; i <= 7 && !Log.isLoggable(this.tag, i); i++) {
        }
        this.minLevel = i;
    }

    public final void log(String str, Object... objArr) {
        if (objArr.length > 0) {
            // Formats only when arguments are given, so a lone message containing '%' is not
            // parsed. Locale.US keeps number formatting independent of the device locale.
            str = String.format(Locale.US, str, objArr);
        }
        Log.println(this.minLevel, this.tag, this.prefix.concat(str));
    }
}

/*
 * Logs messages under a fixed tag with an optional bracketed name prefix, at one priority chosen
 * once when the logger is built.
 */
package app.log;

import android.util.Log;

import java.util.Locale;

import tag.TagHolder;

public final class TaggedLogger {

    public final String prefix;

    public final String tag;

    public final int minLevel;

    public TaggedLogger(String tag, String... names) {
        String joined;
        if (names.length == 0) {
            joined = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (String name : names) {
                // A comma goes in only after the first name, so the names "net" and "io" give the
                // prefix "[net,io] ".
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(name);
            }
            joined = sb.append("] ").toString();
        }
        this.prefix = joined;
        this.tag = tag;
        new TagHolder(tag);
        // lowest log level enabled for the tag, 8 if none
        int level;
        for (level = Log.VERBOSE; level <= Log.ASSERT && !Log.isLoggable(this.tag, level); level++) {
        }
        this.minLevel = level;
    }

    public final void log(String message, Object... args) {
        // Without arguments the message is printed unformatted, so a literal % is kept; every
        // message goes out at minLevel.
        if (args.length > 0) {
            message = String.format(Locale.US, message, args);
        }
        Log.println(this.minLevel, this.tag, this.prefix.concat(message));
    }
}

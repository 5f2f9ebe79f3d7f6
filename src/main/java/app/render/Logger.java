/*
 * Thin logging helpers that all end in print, which writes one tag:msg line to standard output.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

public class Logger {

    public void logError(String msg, Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        String message = e.getMessage();
        if (message == null) {
            message = "";
        }
        if (msg == null) {
            msg = "";
        }

        // The exception message is passed as the tag and msg as the text, with null turned into
        // empty strings.
        Logger.print(message, msg);

    }


    public void logMessage(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Logger.print(tag, msg);
    }

    public static void log(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // An empty tag makes the output line ":msg".
        Logger.print("", msg);
    }

    public static void print(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        System.out.println(tag + ":" + msg);
    }

}

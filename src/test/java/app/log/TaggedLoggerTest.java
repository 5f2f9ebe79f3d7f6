/*
 * Logs a formatted message through TaggedLogger and reads it back from Robolectric's ShadowLog.
 * The test expects exactly one entry under the tag, with the labels comma-joined in brackets
 * before the text, at the logger's minLevel priority.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaggedLoggerTest {

    @Test
    public void formattedMessageReachesTheLogUnderTheTagWithThePrefix() {
        TaggedLogger logger = new TaggedLogger("KiteLog", "net", "retry");
        logger.log("attempt %d of %s", 2, "upload");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KiteLog");
        assertEquals(1, logs.size());
        assertEquals("[net,retry] attempt 2 of upload", logs.get(0).msg);
        // The entry's priority equals minLevel, so log writes at that level.
        assertEquals(logger.minLevel, logs.get(0).type);
    }
}

/*
 * The static initializer checks once, when the class loads, whether java.sql.Date can be loaded.
 * It sets sqlAvailable and the three java.sql Gson factories together, so either all three
 * factories are set or all three are null.
 */
package sqltypes;

import com.google.gson.TypeAdapterFactory;

public final class SqlTypeAdapters {
    public static TypeAdapterFactory DATE_FACTORY;
    public static TypeAdapterFactory TIMESTAMP_FACTORY;
    public static TypeAdapterFactory TIME_FACTORY;
    public static final boolean sqlAvailable;

    static {
        boolean available;
        // java.sql is not available on every platform.
        try {
            // Class.forName throws ClassNotFoundException on runtimes that lack java.sql.
            Class.forName("java.sql.Date");
            available = true;
        } catch (ClassNotFoundException unused) {
            available = false;
        }
        sqlAvailable = available;
        if (available) {
            DATE_FACTORY = DateTypeAdapter.FACTORY;
            TIME_FACTORY = TimeTypeAdapter.FACTORY;
            TIMESTAMP_FACTORY = TimestampTypeAdapter.FACTORY;
        } else {
            DATE_FACTORY = null;
            TIME_FACTORY = null;
            TIMESTAMP_FACTORY = null;
        }
    }
}

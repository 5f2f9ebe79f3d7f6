package sqltypes;

import com.google.gson.TypeAdapterFactory;

/**
 * The factories stay null when java.sql is missing, so check sqlAvailable before registering them.
 */
public final class SqlTypeAdapters {
    public static TypeAdapterFactory DATE_FACTORY;
    public static TypeAdapterFactory TIMESTAMP_FACTORY;
    public static TypeAdapterFactory TIME_FACTORY;
    public static final boolean sqlAvailable;

    static {
        boolean z;
        // java.sql is not available on every platform.
        try {
            Class.forName("java.sql.Date");
            z = true;
        } catch (ClassNotFoundException unused) {
            z = false;
        }
        sqlAvailable = z;
        if (z) {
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

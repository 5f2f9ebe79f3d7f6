/*
 * Converts the java.util.Date passed to deserialize into a java.sql.Timestamp with the same epoch
 * milliseconds, so Gson's DateType can yield Timestamp values.
 */
package sqltypes;

import java.sql.Timestamp;

import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

/**
 * DateType specialised for java.sql.Timestamp.
 */
public final class SqlTimestampType extends DateType<Timestamp> {
    public SqlTimestampType() {
        super(Timestamp.class);
    }

    @Override
    protected Timestamp deserialize(java.util.Date date) {
        return new Timestamp(date.getTime());
    }
}

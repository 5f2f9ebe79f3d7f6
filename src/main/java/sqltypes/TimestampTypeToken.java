package sqltypes;

import java.sql.Timestamp;

import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

/**
 * DateType specialised for java.sql.Timestamp.
 */
public final class TimestampTypeToken extends DateType<Timestamp> {
    public TimestampTypeToken() {
        super(Timestamp.class);
    }

    @Override
    protected Timestamp deserialize(java.util.Date date) {
        return new Timestamp(date.getTime());
    }
}

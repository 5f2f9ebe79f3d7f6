package sqltypes;

import java.sql.Date;

import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

/**
 * DateType specialised for java.sql.Date.
 */
public final class DateTypeToken extends DateType<Date> {
    public DateTypeToken() {
        super(Date.class);
    }

    @Override
    protected Date deserialize(java.util.Date date) {
        return new Date(date.getTime());
    }
}

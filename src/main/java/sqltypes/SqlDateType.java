/*
 * Converts the java.util.Date that Gson's DateType hands to deserialize into a java.sql.Date with
 * the same millisecond time.
 */
package sqltypes;

import java.sql.Date;

import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

/**
 * DateType specialised for java.sql.Date.
 */
public final class SqlDateType extends DateType<Date> {
    public SqlDateType() {
        super(Date.class);
    }

    @Override
    protected Date deserialize(java.util.Date date) {
        return new Date(date.getTime());
    }
}

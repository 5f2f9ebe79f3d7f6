package sqltypes;

import java.sql.Date;

import dates.DateType;

/**
 * DateType specialised for java.sql.Date.
 */
public final class DateTypeToken extends DateType<Date> {}

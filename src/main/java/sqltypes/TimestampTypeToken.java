package sqltypes;

import java.sql.Timestamp;

import dates.DateType;

/**
 * DateType specialised for java.sql.Timestamp.
 */
public final class TimestampTypeToken extends DateType<Timestamp> {}

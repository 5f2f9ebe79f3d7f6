/*
 * Tests Gson factories for java.sql Date, Time and Timestamp with the default locale pinned to US.
 * It also checks pattern-based factories for the sql date and timestamp types, and that an
 * anonymous TypeToken subclass captures its generic argument.
 */
package sqltypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import app.typeref.TypeToken;

public class SqlTypeAdaptersTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void sqlDateTimeAndTimestampAreWrittenByTheRegisteredFactories() {
        // Default forms such as Jan 2, 2020 and 01:04:05 PM depend on the locale, so US is fixed
        // for the assertions below.
        Locale.setDefault(Locale.US);
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(SqlTypeAdapters.DATE_FACTORY)
                .registerTypeAdapterFactory(SqlTypeAdapters.TIME_FACTORY)
                .registerTypeAdapterFactory(SqlTypeAdapters.TIMESTAMP_FACTORY)
                .create();
        assertTrue(gson.getAdapter(Date.class) instanceof DateTypeAdapter);
        assertEquals("\"Jan 2, 2020\"", gson.toJson(Date.valueOf("2020-01-02")));
        assertEquals(Date.valueOf("2020-01-02"), gson.fromJson("\"Jan 2, 2020\"", Date.class));
        assertEquals("\"01:04:05 PM\"", gson.toJson(Time.valueOf("13:04:05")));
        // a timestamp is written by gson's own java.util.Date adapter
        Timestamp timestamp = Timestamp.valueOf("2020-01-02 13:04:05");
        // Comparing with the output for an equal java.util.Date avoids spelling out a locale- and
        // time-zone-dependent string.
        assertEquals(gson.toJson(new java.util.Date(timestamp.getTime())), gson.toJson(timestamp));
    }

    @Test
    public void dateTypeReadsTheSqlTypeWithItsPattern() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new SqlDateType().createAdapterFactory("yyyy-MM-dd"))
                .registerTypeAdapterFactory(new SqlTimestampType().createAdapterFactory("yyyy-MM-dd HH:mm"))
                .create();
        assertEquals(Date.valueOf("2020-01-02"), gson.fromJson("\"2020-01-02\"", Date.class));
        // The pattern has no seconds, so the parsed timestamp is expected at 13:04:00.
        assertEquals(Timestamp.valueOf("2020-01-02 13:04:00"), gson.fromJson("\"2020-01-02 13:04\"", Timestamp.class));
    }

    @Test
    public void typeTokenSubclassCarriesItsTypeArgument() {
        // The trailing {} makes an anonymous subclass, whose generic superclass is where
        // Map<String, Integer> survives erasure.
        TypeToken<Map<String, Integer>> token = new TypeToken<Map<String, Integer>>() {};
        assertEquals(Map.class, token.rawType);
        assertArrayEquals(new Type[] {String.class, Integer.class},
                ((ParameterizedType) token.type).getActualTypeArguments());
    }
}

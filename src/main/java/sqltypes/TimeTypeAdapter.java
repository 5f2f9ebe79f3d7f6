/*
 * Gson adapter that writes java.sql.Time as text in the pattern "hh:mm:ss a" and reads that text
 * back. FACTORY gives Gson a new adapter only when the requested raw type is exactly
 * java.sql.Time.
 */
package sqltypes;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public final class TimeTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Time.class) {
                return (TypeAdapter<T>) new TimeTypeAdapter();
            }
            return null;
        }
    };
    /**
     * This is a 12-hour clock with an AM/PM marker, using the default locale. For example,
     * 13:05:09 formats as "01:05:09 PM" in an English locale. Every use below holds this adapter's
     * lock because SimpleDateFormat is not thread-safe.
     */
    public final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        Time time = (Time) value;
        if (time == null) {
            jsonWriter.nullValue();
            return;
        }
        String text;
        synchronized (this) {
            // Only hours, minutes and seconds are written; the date part and the milliseconds are
            // dropped.
            text = this.formatter.format(time);
        }
        jsonWriter.value(text);
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        String text = jsonReader.nextString();
        try {
            synchronized (this) {
                // The parsed time lands on the epoch day in the default time zone.
                return new Time(this.formatter.parse(text).getTime());
            }
        } catch (ParseException e) {
            // A ParseException becomes Gson's JsonSyntaxException, with the rejected text kept in
            // the message.
            throw new JsonSyntaxException("Failed parsing '" + text + "' as SQL Time", e);
        }
    }
}

/*
 * Gson adapter that writes java.sql.Date as text in the pattern "MMM d, yyyy" and reads that text
 * back. FACTORY gives Gson a new adapter only when the requested raw type is exactly
 * java.sql.Date, so subclasses are not matched and Gson moves on to other factories for them.
 */
package sqltypes;

import java.sql.Date;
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

public final class DateTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Date.class) {
                return (TypeAdapter<T>) new DateTypeAdapter();
            }
            return null;
        }
    };
    /**
     * SimpleDateFormat is not thread-safe, so each use below holds this adapter's lock. The format
     * uses the default locale and time zone.
     */
    public final SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        Date date = (Date) value;
        // A null value is written as JSON null, and a JSON null reads back as null.
        if (date == null) {
            jsonWriter.nullValue();
            return;
        }
        String text;
        synchronized (this) {
            text = this.formatter.format(date);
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
                // Only the day survives: parsing yields midnight in the default time zone, and
                // formatting drops any time of day.
                return new Date(this.formatter.parse(text).getTime());
            }
        } catch (ParseException e) {
            // A ParseException becomes Gson's JsonSyntaxException, with the rejected text kept in
            // the message.
            throw new JsonSyntaxException("Failed parsing '" + text + "' as SQL Date", e);
        }
    }
}

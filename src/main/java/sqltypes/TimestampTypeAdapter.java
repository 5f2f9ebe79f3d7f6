/*
 * Gson adapter for java.sql.Timestamp that hands all the work to whatever adapter Gson supplies
 * for java.util.Date. Writing passes the Timestamp on as a Date, and reading turns the parsed
 * Date's milliseconds back into a Timestamp, so the text format and precision are those of that
 * Date adapter.
 */
package sqltypes;

import java.sql.Timestamp;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public final class TimestampTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Timestamp.class) {
                // getClass() here only forces a null check on gson before it is used.
                gson.getClass();
                return (TypeAdapter<T>) new TimestampTypeAdapter(gson.getAdapter(TypeToken.get(Date.class)));
            }
            return null;
        }
    };
    public final TypeAdapter<Date> dateAdapter;

    public TimestampTypeAdapter(TypeAdapter dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        this.dateAdapter.write(jsonWriter, (Timestamp) value);
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        Date date = this.dateAdapter.read(jsonReader);
        // A null from the Date adapter stays null.
        return date != null ? new Timestamp(date.getTime()) : null;
    }
}

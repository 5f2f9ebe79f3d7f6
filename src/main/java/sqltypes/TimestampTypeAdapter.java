package sqltypes;

import java.sql.Timestamp;
import java.util.Date;

import json.Gson;
import json.TypeAdapter;
import json.TypeAdapterFactory;

import stream.JsonWriter;

import app.typeref.TypeToken;

public final class TimestampTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.rawType == Timestamp.class) {
                // Throws NullPointerException early if gson is null.
                gson.getClass();
                // Timestamps reuse whatever adapter Gson has for java.util.Date, including its
                // format and null handling.
                return (TypeAdapter<T>) new TimestampTypeAdapter(gson.getAdapter(new TypeToken<>(Date.class)));
            }
            return null;
        }
    };
    public final TypeAdapter<Date> dateAdapter;

    public TimestampTypeAdapter(TypeAdapter typeAdapter) {
        this.dateAdapter = typeAdapter;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) {
        this.dateAdapter.write(jsonWriter, (Timestamp) obj);
    }
}

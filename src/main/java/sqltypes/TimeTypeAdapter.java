package sqltypes;

import java.sql.Time;
import java.text.SimpleDateFormat;

import json.Gson;
import json.TypeAdapter;
import json.TypeAdapterFactory;

import stream.JsonWriter;

import app.typeref.TypeToken;

public final class TimeTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Exact class match only: subclasses of java.sql.Time get no adapter from this
            // factory.
            if (typeToken.rawType == Time.class) {
                return (TypeAdapter<T>) new TimeTypeAdapter();
            }
            return null;
        }
    };
    /**
     * 12-hour clock with an AM/PM marker, in the default locale. Guarded by this instance's lock
     * because SimpleDateFormat is not thread-safe.
     */
    public final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) {
        Time time = (Time) obj;
        if (time == null) {
            jsonWriter.nullValue();
            return;
        }
        String str;
        synchronized (this) {
            str = this.formatter.format((java.util.Date) time);
        }
        jsonWriter.value(str);
    }
}

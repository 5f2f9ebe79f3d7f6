package sqltypes;

import java.sql.Date;
import java.text.SimpleDateFormat;

import json.Gson;
import json.TypeAdapter;
import json.TypeAdapterFactory;

import stream.JsonWriter;

import app.typeref.TypeToken;

public final class DateTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Exact class match only: subclasses of java.sql.Date get no adapter from this
            // factory.
            if (typeToken.rawType == Date.class) {
                return (TypeAdapter<T>) new DateTypeAdapter();
            }
            return null;
        }
    };
    /**
     * SimpleDateFormat is not thread-safe, so it is only used under this instance's lock. It uses
     * the default locale and time zone.
     */
    public final SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) {
        Date date = (Date) obj;
        if (date == null) {
            jsonWriter.nullValue();
            return;
        }
        String str;
        synchronized (this) {
            str = this.formatter.format((java.util.Date) date);
        }
        jsonWriter.value(str);
    }
}

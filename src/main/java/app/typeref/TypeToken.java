/*
 * Captures a generic type, either from the type argument of an anonymous subclass or from a given
 * Type. It keeps the type's canonical form, raw class and hash, and compares tokens through
 * GsonTypes.
 */
package app.typeref;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.GsonTypes;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;


    public TypeToken() {
        Type superclass = this.getClass().getGenericSuperclass();

        // A direct instance has a plain Class as its superclass, with no type argument to read, so
        // it is rejected; an anonymous subclass such as new TypeToken<List<String>>() {} works.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            this.type = GsonTypes.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>) GsonTypes.getRawType(this.type);
            this.hash = this.type.hashCode();
        }
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof TypeToken && GsonTypes.equals(this.type, ((TypeToken) other).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return GsonTypes.typeToString(this.type);
    }

    public TypeToken(Type type) {
        // Calling getClass throws NullPointerException on a null type before any other work.
        type.getClass();
        this.type = GsonTypes.canonicalize(type);
        this.rawType = (Class<? super T>) GsonTypes.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}

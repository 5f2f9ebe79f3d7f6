package j;

import android.view.LayoutInflater;

import java.lang.reflect.Field;
import java.util.Objects;

public final class b_2 {
    public static Field a;
    public static boolean b;

    /**
     * Sets the inflater's mFactory2 field by reflection; if the field lookup fails, every call
     * does nothing.
     */
    public static void a(LayoutInflater inflater, LayoutInflater.Factory2 factory) {
        if (!b) {
            try {
                Field declaredField = LayoutInflater.class.getDeclaredField("mFactory2");
                a = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
            }
            // Marked done even when the lookup failed, so the reflection lookup runs at most once.
            b = true;
        }
        Field field = a;
        if (field != null) {
            try {
                field.set(inflater, factory);
            } catch (IllegalAccessException ignored) {
                Objects.toString(inflater);
            }
        }
    }
}

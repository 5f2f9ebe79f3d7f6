/*
 * Sets an inflater's Factory2 by writing LayoutInflater's private mFactory2 field through
 * reflection instead of the public setter.
 */
package compat;

import android.view.LayoutInflater;

import java.lang.reflect.Field;
import java.util.Objects;

public final class LayoutInflaterCompat {
    public static Field factory2Field;
    public static boolean checkedField;

    public static void forceSetFactory2(LayoutInflater inflater, LayoutInflater.Factory2 factory) {
        // The field is looked up once; if it is absent, checkedField still becomes true and every
        // later call does nothing.
        if (!checkedField) {
            try {
                factory2Field = LayoutInflater.class.getDeclaredField("mFactory2");
                factory2Field.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
            }
            checkedField = true;
        }
        Field field = factory2Field;
        if (field != null) {
            try {
                field.set(inflater, factory);
            } catch (IllegalAccessException ignored) {
                Objects.toString(inflater);
            }
        }
    }
}

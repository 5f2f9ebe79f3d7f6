package collection;

import java.util.Map;

public final class ArraySetMapView extends c.f_2<Object, Object> {
    public final c.b_2 backingMap;

    public ArraySetMapView(c.b_2 arraySet) {
        this.backingMap = arraySet;
    }

    @Override
    public final int e(Object key) {
        return backingMap.e(key);
    }

    @Override
    public final int f(Object value) {
        return backingMap.g(value);
    }

    @Override
    public final Object b(int index, int offset) {
        // Keys and values alternate in one array: offset 0 reads the key, 1 the value, so index 3
        // maps to slots 6 and 7.
        return backingMap.b[(index << 1) + offset];
    }

    @Override
    public final Object i(int index, Object value) {
        c.g_2 arraySet = backingMap;
        // Only the value slot changes; the key and its hash stay where they are.
        int valueIndex = (index << 1) + 1;
        Object[] entries = arraySet.b;
        Object previous = entries[valueIndex];
        entries[valueIndex] = value;
        return previous;
    }

    @Override
    public final void h(int index) {
        backingMap.h(index);
    }

    @Override
    public final void g(Object key, Object value) {
        backingMap.put(key, value);
    }

    @Override
    public final void a() {
        backingMap.clear();
    }

    @Override
    public final int d() {
        return backingMap.c_4;
    }

    @Override
    public final Map<Object, Object> c() {
        // Returns the backing map itself, so edits through it reach the same storage.
        return backingMap;
    }
}

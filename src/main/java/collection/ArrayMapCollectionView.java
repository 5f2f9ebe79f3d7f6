/*
 * Adapts an androidx ArrayMap to the index-based callbacks of MapCollections, so the generic key,
 * value and entry views can read and change the map by position. Each callback forwards to the
 * map's own indexed operations, so every change made through a view lands directly in the backing
 * map.
 */
package collection;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

public final class ArrayMapCollectionView extends MapCollections<Object, Object> {
    public final ArrayMap<Object, Object> backingMap;

    public ArrayMapCollectionView(ArrayMap<Object, Object> map) {
        this.backingMap = map;
    }

    @Override
    public final int colIndexOfKey(Object key) {
        return backingMap.indexOfKey(key);
    }

    @Override
    public final int colIndexOfValue(Object value) {
        // Copies all values into a new list and scans it, so the cost grows with the map size; the
        // result is the first matching position, or -1.
        return new ArrayList<>(backingMap.values()).indexOf(value);
    }

    @Override
    public final Object colGetEntry(int index, int offset) {
        // Offset 0 selects the key at that position and any other offset selects the value.
        return offset == 0 ? backingMap.keyAt(index) : backingMap.valueAt(index);
    }

    @Override
    public final Object colSetValue(int index, Object value) {
        return backingMap.setValueAt(index, value);
    }

    @Override
    public final void colRemoveAt(int index) {
        backingMap.removeAt(index);
    }

    @Override
    public final void colPut(Object key, Object value) {
        backingMap.put(key, value);
    }

    @Override
    public final void colClear() {
        backingMap.clear();
    }

    @Override
    public final int colGetSize() {
        return backingMap.size();
    }

    @Override
    public final Map<Object, Object> colGetMap() {
        return backingMap;
    }
}

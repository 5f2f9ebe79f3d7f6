/*
 * Adapts an ArraySet to the index-based callbacks of MapCollections, treating each element as both
 * key and value. This lets the generic key set and its iterator walk and remove from the set by
 * position. Callbacks that only make sense for maps throw UnsupportedOperationException.
 */
package collection;

import java.util.Map;

public final class ArraySetCollectionView extends MapCollections<Object, Object> {
    public final ArraySet backingSet;

    public ArraySetCollectionView(ArraySet arraySet) {
        this.backingSet = arraySet;
    }

    @Override
    public final int colGetSize() {
        return this.backingSet.size;
    }

    @Override
    public final Object colGetEntry(int index, int offset) {
        // The offset is ignored, so key and value positions both read the same element.
        return this.backingSet.array[index];
    }

    @Override
    public final int colIndexOfKey(Object key) {
        return this.backingSet.indexOf(key);
    }

    @Override
    public final int colIndexOfValue(Object value) {
        return this.backingSet.indexOf(value);
    }

    @Override
    public final Object colSetValue(int index, Object value) {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public final void colRemoveAt(int index) {
        this.backingSet.removeAt(index);
    }

    @Override
    public final void colPut(Object key, Object value) {
        this.backingSet.add(key);
    }

    @Override
    public final void colClear() {
        this.backingSet.clear();
    }

    @Override
    public final Map<Object, Object> colGetMap() {
        throw new UnsupportedOperationException("not a map");
    }
}

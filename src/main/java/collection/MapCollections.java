package collection;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Index-based views over an array-backed set or map (androidx.collection keeps its own
 * MapCollections package-private). A subclass gives the clear, the key (offset 0) or value
 * (offset 1) at an index, the map, the size, key and value lookups, put, removal at an index and a
 * value change; keySet holds the key set once it is made.
 */
public abstract class MapCollections<K, V> {
    public KeySet keySet;

    public abstract void colClear();

    public abstract Object colGetEntry(int index, int offset);

    public abstract Map<K, V> colGetMap();

    public abstract int colGetSize();

    public abstract int colIndexOfKey(Object key);

    public abstract int colIndexOfValue(Object value);

    public abstract void colPut(K key, V value);

    public abstract void colRemoveAt(int index);

    public abstract V colSetValue(int index, V value);

    /**
     * The keys in index order; its iterator's remove goes through colRemoveAt.
     */
    public final class KeySet extends AbstractSet<K> {
        @Override
        public Iterator<K> iterator() {
            return new Iterator<K>() {
                int index;
                boolean canRemove;

                @Override
                public boolean hasNext() {
                    return index < colGetSize();
                }

                @Override
                @SuppressWarnings("unchecked")
                public K next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    canRemove = true;
                    return (K) colGetEntry(index++, 0);
                }

                @Override
                public void remove() {
                    if (!canRemove) {
                        throw new IllegalStateException();
                    }
                    canRemove = false;
                    colRemoveAt(--index);
                }
            };
        }

        @Override
        public int size() {
            return colGetSize();
        }
    }
}

package collection;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Index-based views over an array-backed set or map (androidx.collection keeps its own
 * MapCollections package-private). A subclass gives the clear (a), the key (offset 0) or value
 * (offset 1) at an index (b), the map (c), the size (d), key and value lookups (e, f), put (g),
 * removal at an index (h) and a value change (i); b holds the key set once it is made.
 */
public abstract class MapCollections<K, V> {
    public c_2 b;

    public abstract void a();

    public abstract Object b(int index, int offset);

    public abstract Map<K, V> c();

    public abstract int d();

    public abstract int e(Object key);

    public abstract int f(Object value);

    public abstract void g(K key, V value);

    public abstract void h(int index);

    public abstract V i(int index, V value);

    /**
     * The keys in index order; its iterator's remove goes through h.
     */
    public final class c_2 extends AbstractSet<K> {
        @Override
        public Iterator<K> iterator() {
            return new Iterator<K>() {
                int index;
                boolean canRemove;

                @Override
                public boolean hasNext() {
                    return index < d();
                }

                @Override
                @SuppressWarnings("unchecked")
                public K next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    canRemove = true;
                    return (K) b(index++, 0);
                }

                @Override
                public void remove() {
                    if (!canRemove) {
                        throw new IllegalStateException();
                    }
                    canRemove = false;
                    h(--index);
                }
            };
        }

        @Override
        public int size() {
            return d();
        }
    }
}

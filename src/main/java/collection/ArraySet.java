/*
 * Stores a set as two parallel arrays: hash codes kept in ascending order, and the elements at the
 * same positions. Lookup is a binary search over the hashes followed by an equals scan through the
 * run of equal hashes. add and removeAt grow, shift or shrink the arrays. Arrays of length 4 and 8
 * are pushed onto shared static free lists when released and popped again by allocate, with the
 * class lock guarding both lists. Iteration goes through a lazily created ArraySetCollectionView
 * whose key set walks the arrays by index.
 */
package collection;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet<E> implements Collection<E>, Set<E> {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    // Recycled array pairs for capacity 8 (base) and 4 (small), each chain holding at most 10 entries.
    public static Object[] baseCache;

    /**
     * Number of arrays currently chained from baseCache; allocate decrements it and recycleArrays
     * increments it.
     */
    public static int baseCacheSize;

    /**
     * Slot 0 of each cached array links to the next cached array and slot 1 holds its hashes
     * array.
     */
    public static Object[] smallCache;

    public static int smallCacheSize;

    /**
     * Created on the first iterator call and reused afterwards.
     */
    public ArraySetCollectionView collectionView;
    /**
     * Only the first size entries are meaningful, and they stay in ascending order so
     * binarySearchIndex works.
     */
    public int[] hashes;
    public Object[] array;
    public int size;

    public ArraySet() {
        this(0);
    }

    /**
     * Keeps only arrays whose hashes length is exactly 4 or 8, and only while that chain holds
     * fewer than 10. The object array becomes a list node: slot 0 points to the previous head,
     * slot 1 holds the hashes array, and slots 2 to oldSize-1 are nulled so cached arrays do not
     * keep old elements reachable. Arrays of other lengths are not kept.
     */
    public static void recycleArrays(int[] oldHashes, Object[] oldArray, int oldSize) {
        if (oldHashes.length == 8) {
            synchronized (ArraySet.class) {
                if (baseCacheSize < 10) {
                    oldArray[0] = baseCache;
                    oldArray[1] = oldHashes;
                    for (int i = oldSize - 1; i >= 2; i--) {
                        oldArray[i] = null;
                    }
                    baseCache = oldArray;
                    baseCacheSize++;
                }
            }
            return;
        }
        if (oldHashes.length == 4) {
            synchronized (ArraySet.class) {
                if (smallCacheSize < 10) {
                    oldArray[0] = smallCache;
                    oldArray[1] = oldHashes;
                    for (int i = oldSize - 1; i >= 2; i--) {
                        oldArray[i] = null;
                    }
                    smallCache = oldArray;
                    smallCacheSize++;
                }
            }
        }
    }

    /**
     * Reuses a cached pair for capacity 8 or 4 when one exists, nulling its two link slots so the
     * arrays look fresh. Otherwise, and for every other capacity, it allocates new arrays.
     * Existing contents are not copied, so callers hold on to the old arrays first.
     */
    public final void allocate(int capacity) {
        Object[] cachedSmall;
        if (capacity == 8) {
            synchronized (ArraySet.class) {
                Object[] cachedBase = baseCache;
                if (cachedBase != null) {
                    this.array = cachedBase;
                    baseCache = (Object[]) cachedBase[0];
                    this.hashes = (int[]) cachedBase[1];
                    cachedBase[1] = null;
                    cachedBase[0] = null;
                    baseCacheSize--;
                    return;
                }
            }
        } else if (capacity == 4) {
            synchronized (ArraySet.class) {
                cachedSmall = smallCache;
                if (cachedSmall != null) {
                    this.array = cachedSmall;
                    smallCache = (Object[]) cachedSmall[0];
                    this.hashes = (int[]) cachedSmall[1];
                    cachedSmall[1] = null;
                    cachedSmall[0] = null;
                    smallCacheSize--;
                    return;
                }
            }
        }
        this.hashes = new int[capacity];
        this.array = new Object[capacity];
    }

    @Override
    public final boolean add(E e) {
        int index;
        int hash;
        if (e == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = e.hashCode();
            index = indexOfHashed(hash, e);
        }
        // A non-negative index means an equal element is already stored.
        if (index >= 0) {
            return false;
        }
        // A negative search result encodes the insertion point as its bitwise complement; for
        // example, -3 means insert at position 2.
        int insertIndex = ~index;
        int currentSize = this.size;
        int[] oldHashes = this.hashes;
        // Full arrays grow to 4 while size is below 4, to 8 for sizes 4 to 7, and to 1.5 times the
        // size after that; for example, 8 grows to 12 and 12 grows to 18.
        if (currentSize >= oldHashes.length) {
            int newCapacity = 4;
            if (currentSize >= 8) {
                newCapacity = (currentSize >> 1) + currentSize;
            } else if (currentSize >= 4) {
                newCapacity = 8;
            }
            Object[] oldArray = this.array;
            allocate(newCapacity);
            int[] newHashes = this.hashes;
            if (newHashes.length > 0) {
                System.arraycopy(oldHashes, 0, newHashes, 0, oldHashes.length);
                System.arraycopy(oldArray, 0, this.array, 0, oldArray.length);
            }
            // The old arrays are released only after their contents were copied, because recycling
            // overwrites and clears them.
            recycleArrays(oldHashes, oldArray, this.size);
        }
        int sizeBefore = this.size;
        // Shifts the tail one slot right to open insertIndex, which keeps the hashes sorted.
        if (insertIndex < sizeBefore) {
            int[] currentHashes = this.hashes;
            int next = insertIndex + 1;
            System.arraycopy(currentHashes, insertIndex, currentHashes, next, sizeBefore - insertIndex);
            Object[] currentArray = this.array;
            System.arraycopy(currentArray, insertIndex, currentArray, next, this.size - insertIndex);
        }
        this.hashes[insertIndex] = hash;
        this.array[insertIndex] = e;
        this.size++;
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        // Sizes the arrays once for the current size plus the incoming count, so the adds that
        // follow do not grow repeatedly. Duplicates make this an overestimate.
        int requiredCapacity = collection.size() + this.size;
        int[] oldHashes = this.hashes;
        int capacity = oldHashes.length;
        boolean changed = false;
        if (capacity < requiredCapacity) {
            Object[] oldArray = this.array;
            allocate(requiredCapacity);
            int currentSize = this.size;
            if (currentSize > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, currentSize);
                System.arraycopy(oldArray, 0, this.array, 0, this.size);
            }
            recycleArrays(oldHashes, oldArray, this.size);
        }
        Iterator<? extends E> it = collection.iterator();
        while (it.hasNext()) {
            changed |= add(it.next());
        }
        return changed;
    }

    @Override
    public final void clear() {
        // An empty set keeps whatever arrays it has; only a non-empty set releases them and
        // switches to the shared empty arrays.
        if (this.size != 0) {
            recycleArrays(this.hashes, this.array, this.size);
            this.hashes = EMPTY_INTS;
            this.array = EMPTY_OBJECTS;
            this.size = 0;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    public final int indexOf(Object obj) {
        // A null element has no hashCode, so it takes the separate path that searches hash 0.
        return obj == null ? indexOfNull() : indexOfHashed(obj.hashCode(), obj);
    }

    /**
     * After the binary search hits some index holding the hash, checks that index, then scans
     * forward and then backward through the run of equal hashes for an equals match. With no match
     * it returns the complement of the position just past the run, so a new element goes after its
     * equal-hash neighbours. Example: hashes [3,5,5,9] and a new key with hash 5: the search hits
     * 1, the forward scan stops at 3 on hash 9, the backward scan stops at 0, and the result is ~3
     * = -4.
     */
    public final int indexOfHashed(int hash, Object key) {
        int currentSize = this.size;
        if (currentSize == 0) {
            // An empty set yields -1, which is insertion point 0.
            return -1;
        }
        int found = SharedHelpers.binarySearchIndex(this.hashes, currentSize, hash);
        if (found < 0) {
            return found;
        }
        if (key.equals(this.array[found])) {
            return found;
        }
        int end = found + 1;
        while (end < currentSize && this.hashes[end] == hash) {
            if (key.equals(this.array[end])) {
                return end;
            }
            end++;
        }
        for (int before = found - 1; before >= 0 && this.hashes[before] == hash; before--) {
            if (key.equals(this.array[before])) {
                return before;
            }
        }
        return ~end;
    }

    /**
     * Mirrors indexOfHashed with hash 0 and an identity test for null. Non-null elements whose
     * hash code is 0 share this run and are skipped.
     */
    public final int indexOfNull() {
        int currentSize = this.size;
        if (currentSize == 0) {
            return -1;
        }
        int found = SharedHelpers.binarySearchIndex(this.hashes, currentSize, 0);
        if (found < 0) {
            return found;
        }
        if (this.array[found] == null) {
            return found;
        }
        int end = found + 1;
        while (end < currentSize && this.hashes[end] == 0) {
            if (this.array[end] == null) {
                return end;
            }
            end++;
        }
        for (int before = found - 1; before >= 0 && this.hashes[before] == 0; before--) {
            if (this.array[before] == null) {
                return before;
            }
        }
        return ~end;
    }

    @Override
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    @Override
    public final Iterator<E> iterator() {
        // Both the view and its key set are created once and then reused, so each later call only
        // builds a new iterator.
        if (this.collectionView == null) {
            this.collectionView = new ArraySetCollectionView(this);
        }
        MapCollections views = this.collectionView;
        if (views.keySet == null) {
            views.keySet = views.new KeySet();
        }
        return views.keySet.iterator();
    }

    @Override
    public final boolean remove(Object obj) {
        int index = indexOf(obj);
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        boolean changed = false;
        for (Object obj : collection) {
            changed |= remove(obj);
        }
        return changed;
    }

    /**
     * Takes one of three paths. Removing the only element releases the arrays and resets to the
     * shared empty arrays. When capacity is at most 8, or the set still fills at least a third of
     * it, the tail shifts left in place. Otherwise the set moves into smaller arrays sized 8, or
     * 1.5 times the current size, and the parts before and after the index are copied. Example:
     * capacity 30 and size 9 gives 9 < 10, so it allocates 13 and copies the 8 remaining elements.
     */
    public final void removeAt(int index) {
        Object[] oldArray = this.array;
        Object removed = oldArray[index];
        int currentSize = this.size;
        if (currentSize <= 1) {
            recycleArrays(this.hashes, oldArray, currentSize);
            this.hashes = EMPTY_INTS;
            this.array = EMPTY_OBJECTS;
            this.size = 0;
            return;
        }
        int[] oldHashes = this.hashes;
        if (oldHashes.length <= 8 || currentSize >= oldHashes.length / 3) {
            int newSize = currentSize - 1;
            this.size = newSize;
            if (index < newSize) {
                int next = index + 1;
                System.arraycopy(oldHashes, next, oldHashes, index, newSize - index);
                Object[] currentArray = this.array;
                System.arraycopy(currentArray, next, currentArray, index, this.size - index);
            }
            // Nulls the vacated last slot so the array no longer references the shifted element.
            this.array[this.size] = null;
            return;
        }
        allocate(currentSize > 8 ? currentSize + (currentSize >> 1) : 8);
        this.size--;
        if (index > 0) {
            System.arraycopy(oldHashes, 0, this.hashes, 0, index);
            System.arraycopy(oldArray, 0, this.array, 0, index);
        }
        int newSize = this.size;
        if (index < newSize) {
            int next = index + 1;
            System.arraycopy(oldHashes, next, this.hashes, index, newSize - index);
            System.arraycopy(oldArray, next, this.array, index, this.size - index);
        }
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        boolean changed = false;
        // Walks from the end so the left shift inside removeAt never moves an unvisited element
        // into a position already passed.
        for (int i = this.size - 1; i >= 0; i--) {
            if (!collection.contains(this.array[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object[] toArray() {
        int currentSize = this.size;
        Object[] result = new Object[currentSize];
        System.arraycopy(this.array, 0, result, 0, currentSize);
        return result;
    }

    @Override
    public final <T> T[] toArray(T[] target) {
        if (target.length < this.size) {
            target = (T[]) Array.newInstance(target.getClass().getComponentType(), this.size);
        }
        System.arraycopy(this.array, 0, target, 0, this.size);
        int length = target.length;
        int currentSize = this.size;
        // If the caller's array is larger, the slot right after the last element is set to null,
        // as the Collection.toArray contract specifies.
        if (length > currentSize) {
            target[currentSize] = null;
        }
        return target;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any Set of the same size that contains every element counts as equal. A
        // ClassCastException or NullPointerException from the other set's contains is treated as
        // not equal.
        if (obj instanceof Set) {
            Set set = (Set) obj;
            if (this.size != set.size()) {
                return false;
            }
            int i = 0;
            while (i < this.size) {
                try {
                    if (!set.contains(this.array[i])) {
                        return false;
                    }
                    i++;
                } catch (ClassCastException | NullPointerException unused) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Sums the stored hashes, counting null as 0, which matches the Set.hashCode contract of
        // summing element hash codes.
        int[] currentHashes = this.hashes;
        int currentSize = this.size;
        int result = 0;
        for (int i = 0; i < currentSize; i++) {
            result += currentHashes[i];
        }
        return result;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object obj = this.array[i];
            // A set that contains itself prints a placeholder instead of recursing into its own
            // toString.
            if (obj != this) {
                sb.append(obj);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Capacity 0 shares the static empty arrays. Any other capacity goes through allocate, which
     * may reuse cached arrays for 4 or 8.
     */
    public ArraySet(int capacity) {
        if (capacity == 0) {
            this.hashes = EMPTY_INTS;
            this.array = EMPTY_OBJECTS;
        } else {
            allocate(capacity);
        }
        this.size = 0;
    }
}

/*
 * Tests ArraySet and the ArrayMapCollectionView adapter over an androidx ArrayMap. The first test
 * covers duplicates, null, colliding hashes, removal through the iterator and by value, and growth
 * followed by shrinking. The second test reads, replaces and removes map entries by index through
 * the view.
 */
package collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.collection.ArrayMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;

public class ArraySetTest {

    @Test
    public void setKeepsOneOfEachFindsEqualHashesAndRemovesThroughItsIterator() {
        ArraySet<Object> set = new ArraySet<>();
        // "Aa" and "BB" share one hash, so finding each scans the run of equal hashes
        for (Object element : Arrays.asList("BB", "Aa", null, 3, "Aa")) {
            set.add(element);
        }
        assertFalse(set.add("BB"));
        assertEquals(4, set.size());
        assertTrue(set.contains("Aa") && set.contains("BB") && set.contains(null));
        // The two colliding strings still get different indices.
        assertNotEquals(set.indexOf("Aa"), set.indexOf("BB"));
        for (Iterator<Object> it = set.iterator(); it.hasNext(); ) {
            if ("Aa".equals(it.next())) {
                it.remove();
            }
        }
        assertTrue(set.remove(3));
        assertEquals(new HashSet<>(Arrays.asList("BB", null)), set);

        // Twenty additions followed by twenty removals must leave only "BB" and null, so size 2.
        for (int i = 0; i < 20; i++) {
            set.add(i);
        }
        for (int i = 0; i < 20; i++) {
            assertTrue(set.remove(i));
        }
        assertEquals(2, set.size());
    }

    @Test
    public void mapViewReadsChangesAndRemovesEntriesOfTheArrayMap() {
        ArrayMap<Object, Object> map = new ArrayMap<>();
        map.put("k1", "v1");
        map.put("k2", "v2");
        ArrayMapCollectionView view = new ArrayMapCollectionView(map);
        int second = view.colIndexOfKey("k2");
        assertEquals(second, view.colIndexOfValue("v2"));
        // Column 1 gives the value at that index.
        assertEquals("v2", view.colGetEntry(second, 1));
        // Returns the old value and writes the new one into the map itself.
        assertEquals("v2", view.colSetValue(second, "w2"));
        assertEquals("w2", map.get("k2"));
        // Removing through the key set's iterator deletes the entry from the backing map.
        Iterator<Object> keys = view.new KeySet().iterator();
        while (keys.hasNext()) {
            if ("k1".equals(keys.next())) {
                keys.remove();
            }
        }
        assertEquals(Collections.singleton("k2"), map.keySet());
    }
}

/*
 * Checks that util.ArrayMap keeps keys and values paired: put returns the replaced value, putAll
 * overwrites existing keys in place and appends new ones, and remove drops both halves of a pair.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ArrayMapTest {

    @Test
    public void putMergeAndRemoveKeepPairsTogether() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        map.put("a", 1);
        map.put("b", 2);
        // Putting an existing key returns the old value 1 and replaces it.
        assertEquals(Integer.valueOf(1), map.put("a", 10));

        Map<String, Integer> more = new LinkedHashMap<>();
        more.put("b", 20);
        more.put("c", 3);
        map.putAll(more);
        assertEquals(3, map.size());
        // Insertion order holds: a=10 and b=20 were overwritten in place, c=3 was appended.
        assertEquals(Arrays.asList(10, 20, 3), map.values());

        assertEquals(Integer.valueOf(20), map.remove("b"));
        // After removing b, the keys a and c remain in order and c still maps to 3.
        assertEquals(Arrays.asList("a", "c"), Arrays.asList(map.keySet().toArray()));
        assertEquals(Integer.valueOf(3), map.get("c"));
        // Removing a missing key returns null.
        assertNull(map.remove("zz"));
        map.remove("a");
        map.remove("c");
        assertEquals(0, map.size());
    }
}

/*
 * Implements Map over one flat array without hashing. Every lookup scans the key slots in order,
 * every new key copies the array into one two slots larger, and every removal copies it into one
 * two slots smaller. A null array stands for the empty map; clear and removing the last pair both
 * restore it. Null keys and values are rejected by put, putAll and setValue. The key, value and
 * entry sets are built fresh on each call and cannot be modified, but entries read and write the
 * array by position.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map backed by a single array holding keys and values alternately
 * (key at even index, its value at the following odd index).
 */
public class ArrayMap<K, V> implements Map<K, V> {
	/**
	 * Its length is twice the number of pairs; null or length zero means empty.
	 */
	public Object[] array;

	/**
	 * Returns the even slot index of the key, not the pair number; a null key or an empty map
	 * gives -1.
	 */
	public final int indexOfKey(Object key) {
		if (isEmpty() || key == null) return -1;
		for (int i = 0; i < array.length; i += 2) {
			if (key.equals(array[i])) return i;
		}
		return -1;
	}

	/**
	 * Returns the odd slot index of the first equal value, or -1.
	 */
	public final int indexOfValue(Object value) {
		if (isEmpty() || value == null) return -1;
		for (int i = 1; i < array.length; i += 2) {
			if (value.equals(array[i])) return i;
		}
		return -1;
	}

	@Override
	public void clear() {
		array = null;
	}

	@Override
	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	@Override
	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}

	/**
	 * Each entry stores only its slot index, so it reads whatever array is current when asked.
	 */
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		if (isEmpty()) return Collections.emptySet();
		Set<Map.Entry<K, V>> set = new LinkedHashSet<>();
		for (int i = 0; i < array.length; i += 2) {
			set.add(new ArrayMapEntry(i));
		}
		return Collections.unmodifiableSet(set);
	}

	@Override
	public V get(Object key) {
		int index = indexOfKey(key);
		if (index < 0) return null;
		@SuppressWarnings("unchecked")
		V value = (V)array[index + 1];
		return value;
	}

	@Override
	public boolean isEmpty() {
		return array == null || array.length == 0;
	}

	@Override
	public Set<K> keySet() {
		if (isEmpty()) return Collections.emptySet();
		Set<K> set = new LinkedHashSet<>();
		for (int i = 0; i < array.length; i += 2) {
			@SuppressWarnings("unchecked")
			K key = (K)array[i];
			set.add(key);
		}
		return Collections.unmodifiableSet(set);
	}

	/**
	 * A new key is appended at the end, so iteration follows insertion order. An existing key
	 * keeps its slot, and only its value is replaced and returned.
	 */
	@Override
	public V put(K key, V value) {
		if (key == null || value == null) throw new NullPointerException("Key or value must not be null.");
		if (array == null) {
			array = new Object[]{key, value};
			return null;
		}
		int index = indexOfKey(key);
		if (index < 0) {
			int length = array.length;
			Object[] newArray = new Object[length + 2];
			System.arraycopy(array, 0, newArray, 0, length);
			newArray[length] = key;
			newArray[length + 1] = value;
			array = newArray;
			return null;
		}
		@SuppressWarnings("unchecked")
		V old = (V)array[index + 1];
		array[index + 1] = value;
		return old;
	}

	@Override
	public final void putAll(Map<? extends K, ? extends V> map) {
		// Into an empty map the pairs are copied into an array sized exactly for them.
		if (array == null || array.length == 0) {
			array = new Object[map.size() << 1];
			int i = 0;
			for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) throw new NullPointerException("Key or value must not be null.");
				array[i++] = entry.getKey();
				array[i++] = entry.getValue();
			}
		} else {
			int length = array.length;
			// Sized for the worst case, where every incoming key is new. Example: 2 stored pairs
			// (length 4) plus 3 incoming pairs, one with an existing key, gives capacity 10. Two
			// pairs are appended, length ends at 8, and the array is trimmed to 8.
			int capacity = (map.size() << 1) + length;
			Object[] newArray = new Object[capacity];
			System.arraycopy(array, 0, newArray, 0, length);
			for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) throw new NullPointerException("Key or value must not be null.");
				// The lookup runs on the old array, whose slots were copied unchanged, so an index
				// found there is valid in the new array too.
				int index = indexOfKey(entry.getKey());
				if (index >= 0) {
					newArray[index + 1] = entry.getValue();
				} else {
					newArray[length++] = entry.getKey();
					newArray[length++] = entry.getValue();
				}
			}
			// shrink when some keys were already present
			if (length < capacity) {
				Object[] tmp = new Object[length];
				System.arraycopy(newArray, 0, tmp, 0, length);
				newArray = tmp;
			}
			array = newArray;
		}
	}

	/**
	 * Copies the slots before the pair and the slots after it into an array two shorter. Example:
	 * length 6 with the key at slot 2 copies slots 0-1, then moves slots 4-5 into 2-3.
	 */
	@Override
	public V remove(Object key) {
		int index = indexOfKey(key);
		if (index < 0) return null;
		@SuppressWarnings("unchecked")
		V old = (V)array[index + 1];
		int length = array.length;
		// Removing the last pair sets the array to null, so isEmpty and size report empty.
		if (length == 2) {
			array = null;
			return old;
		} else {
			Object[] newArray = new Object[length - 2];
			System.arraycopy(array, 0, newArray, 0, index);
			System.arraycopy(array, index + 2, newArray, index, length - index - 2);
			array = newArray;
			return old;
		}
	}

	/**
	 * There are two slots per pair, so half the length is the pair count.
	 */
	@Override
	public int size() {
		return (array == null) ? 0 : array.length >> 1;
	}

	@Override
	public Collection<V> values() {
		if (isEmpty()) return Collections.emptySet();
		List<V> values = new ArrayList<>(array.length >> 1);
		for (int i = 1; i < array.length; i += 2) {
			@SuppressWarnings("unchecked")
			V value = (V)array[i];
			values.add(value);
		}
		return Collections.unmodifiableList(values);
	}

	/**
	 * Entry view over one pair, addressed by the even slot of its key.
	 */
	public class ArrayMapEntry implements Map.Entry<K, V> {
		public final int index;

		public ArrayMapEntry(int index) {
			this.index = index;
		}

		/**
		 * Two entries are equal when both key and value are equal. hashCode uses the key alone, so
		 * equal entries share a hash.
		 */
		@Override
		public boolean equals(Object other) {
			if (!(other instanceof ArrayMap.ArrayMapEntry)) return false;
			ArrayMapEntry entry = (ArrayMapEntry)other;
			if (!(getKey().equals(entry.getKey())) || !(getValue().equals(entry.getValue()))) return false;
			return true;
		}

		@Override
		@SuppressWarnings("unchecked")
		public K getKey() {
			return (K)array[index];
		}

		@Override
		@SuppressWarnings("unchecked")
		public V getValue() {
			return (V)array[index + 1];
		}

		@Override
		public int hashCode() {
			return getKey().hashCode();
		}

		/**
		 * Writes through to the backing array and returns the value it replaces.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public V setValue(V value) {
			if (value == null) throw new NullPointerException("Key or value must not be null.");
			V old = (V)array[index + 1];
			array[index + 1] = value;
			return old;
		}
	}
}

/*
 * Collection helpers for emptiness checks, list comparison and set building.
 */
package com.selmero.reader.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 集合辅助类，null 按空处理
 */
public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean equals(List<?> a, List<?> b) {
        // A null list and an empty list count as equal; otherwise List.equals compares element by
        // element, in order.
        if (isEmpty(a) && isEmpty(b)) return true;
        return a != null && a.equals(b);
    }

    public static <T> HashSet<T> newHashSet(T[] array) {
        HashSet<T> set = new HashSet<>();
        // Duplicates in the array collapse, and a null array gives an empty set.
        if (array != null) set.addAll(Arrays.asList(array));
        return set;
    }
}

// Stand-in for the support library's ArrayMap, which the served support-v4 r7 lacks: a plain Map
// that keeps its entries in insertion order.
package android.support.v4.util;

import java.util.LinkedHashMap;

/**
 * This iterates in insertion order, unlike the support ArrayMap, which keeps its entries ordered
 * by key hash.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
}

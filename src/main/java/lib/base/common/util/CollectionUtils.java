/*
 * Treats null the same as empty: a null list, an empty list, a null map and an empty map all give
 * true.
 */
package lib.base.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks for collections and maps.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}

/*
 * Wraps two key-value pairs, in argument order, as entries and returns EntriesToMap.toMap's result
 * for both.
 */
package com.briletia.driver.login;

import java.util.AbstractMap;
import java.util.Map;

public final class TokenFailureTrackerArgs {
    public static Map pairsToMap(Object a, Object b, Object c, Object d) {
        return EntriesToMap.toMap(new Map.Entry[]{new AbstractMap.SimpleEntry<>(a, b), new AbstractMap.SimpleEntry<>(c, d)});
    }
}

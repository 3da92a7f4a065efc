/*
 * Wraps one key-value pair as a single entry and returns what EntriesToMap.toMap builds.
 */
package com.briletia.driver.login;

import java.util.AbstractMap;
import java.util.Map;

public final class TokenFailureResultArgs {
    public static Map pairToMap(Object a, Object b) {
        return EntriesToMap.toMap(new Map.Entry[]{new AbstractMap.SimpleEntry<>(a, b)});
    }
}

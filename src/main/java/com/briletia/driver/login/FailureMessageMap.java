package com.briletia.driver.login;

import java.util.AbstractMap;
import java.util.Map;

public final class FailureMessageMap {

    /**
     * Entries go to EntriesToMap.toMap in order: key1, then key2.
     */
    public static Map of(Object key1, Object value1, Object key2, Object value2) {
        return EntriesToMap.toMap(new Map.Entry[]{new AbstractMap.SimpleEntry(key1, value1), new AbstractMap.SimpleEntry(key2, value2)});
    }
}

package com.briletia.driver.login;

import java.util.AbstractMap;
import java.util.Map;

public final class ReadyStatusMap {

    /**
     * Wraps the single pair in one entry for EntriesToMap.toMap.
     */
    public static Map of(Object key, Object value) {
        return EntriesToMap.toMap(new Map.Entry[]{new AbstractMap.SimpleEntry(key, value)});
    }
}

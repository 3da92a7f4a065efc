package com.briletia.driver.login;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EntriesToMap {
    /**
     * A mutable map of the entries in their order; a later entry with the same key wins.
     */
    public static Map toMap(Map.Entry[] entries) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}

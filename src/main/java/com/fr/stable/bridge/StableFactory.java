package com.fr.stable.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry where the program that uses this library hands in its providers by name.
 */
public class StableFactory {
    /**
     * ConcurrentHashMap rejects null keys and values. That is why a null name looks up nothing and
     * a null object removes the entry.
     */
    private static final Map<String, Object> MARKED_OBJECTS = new ConcurrentHashMap<String, Object>();

    private StableFactory() {
    }

    /**
     * The object registered under name when it is an instance of type, else null.
     */
    public static <T> T getMarkedObject(String name, Class<T> type) {
        Object object = name == null ? null : MARKED_OBJECTS.get(name);
        // An object of the wrong type gives null, the same as no entry.
        return type.isInstance(object) ? type.cast(object) : null;
    }

    /**
     * Registers object under name, replacing an earlier one; a null object removes the entry.
     */
    public static void registerMarkedObject(String name, Object object) {
        if (object == null) {
            // A null name still throws here, from the map.
            MARKED_OBJECTS.remove(name);
        } else {
            MARKED_OBJECTS.put(name, object);
        }
    }
}

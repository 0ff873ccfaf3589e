/*
 * Lazily creates and caches one instance per service class through its no-argument constructor.
 */
package com.selsarix.smartscreen.repository;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance of each repository service.
 */
public class Repository {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    /**
     * Synchronized, so concurrent first calls cannot build two instances of the same service.
     */
    public static synchronized <T> T get(Class<T> service) {
        Object instance = sServices.get(service);
        if (instance == null) {
            try {
                instance = service.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Nothing is cached on failure, so a later call tries the constructor again.
                throw new IllegalArgumentException("not a repository service: " + service, e);
            }
            sServices.put(service, instance);
        }
        return service.cast(instance);
    }
}

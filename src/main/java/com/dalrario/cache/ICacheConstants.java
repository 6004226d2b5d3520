package com.dalrario.cache;

/**
 * Marks the classes that keep their data in CacheController.
 */
public interface ICacheConstants {
}

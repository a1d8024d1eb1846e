/*
 * Store looked up by a caller-supplied hash plus two keys matched together.
 */
package com.tibco.util.cache;

public interface TwoKeyStore {
    Object get(int hash, Object key, Object secondKey);

    void put(int hash, Object key, Object secondKey, Object value);
}

/*
 * Store looked up by a caller-supplied hash plus one key.
 */
package com.tibco.util.cache;

public interface OneKeyStore {
    Object get(int hash, Object key);

    void put(int hash, Object key, Object value);
}

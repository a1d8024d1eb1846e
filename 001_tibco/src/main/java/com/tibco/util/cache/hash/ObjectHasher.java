/*
 * Hasher that returns the object's own hashCode, so a null argument throws.
 */
package com.tibco.util.cache.hash;

import com.tibco.util.cache.Hasher;

public class ObjectHasher implements Hasher {
    public int hash(Object obj) {
        return obj.hashCode();
    }
}

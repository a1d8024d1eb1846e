/*
 * Computes one integer hash from two objects, for two-key caches.
 */
package com.tibco.util.hashcache;

public interface HashFunction2 {
    int hash(Object obj, Object obj2);
}

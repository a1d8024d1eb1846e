/*
 * Cache keyed by a precomputed hash plus a key object, used by cached mappings to store and fetch
 * mapped values.
 */
package com.tibco.util.hashcache;

///////////////////////////////////////////////////////////////////////////////
// Used by cached mappings 
///////////////////////////////////////////////////////////////////////////////
public interface HashCache {    
    Object lookup(int hash, Object key);
    void add(int hash, Object key, Object value);
}

/*
 * Wraps a mapping with a cache: each call hashes the argument and checks the cache. On a miss it
 * calls the wrapped mapping and stores the result under the same hash and key.
 */
package com.tibco.util.hashcache.mapping;

import com.tibco.util.hashcache.HashCache;
import com.tibco.util.hashcache.HashFunction;
import com.tibco.util.hashcache.Mapping;

///////////////////////////////////////////////////////////////////////////////
// A mapping that looks in a cache for the mapped value instead of calling the
// mapping.
///////////////////////////////////////////////////////////////////////////////
public class CachedMapping implements Mapping {    
    private Mapping mapping;
    private HashFunction hashFunction;
    private HashCache cache;
    
    public CachedMapping(Mapping mapping, HashFunction hf, HashCache cache) {
        this.mapping = mapping; 
        this.hashFunction = hf;
        this.cache = cache;
    }

    public Object map(Object obj) {
        int hash = hashFunction.hash(obj);
        Object result = cache.lookup(hash, obj);
        // A null from lookup counts as a miss, so a mapping that returns null is called again on
        // every request.
        if (result == null) {
            result = mapping.map(obj);
            cache.add(hash, obj, result);
        }
        return result;
    }
}

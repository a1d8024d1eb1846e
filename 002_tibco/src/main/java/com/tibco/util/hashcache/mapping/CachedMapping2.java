/*
 * Two-argument form of the cached mapping: the pair is hashed once and looked up. On a miss it is
 * mapped and added under that same hash.
 */
package com.tibco.util.hashcache.mapping;

import com.tibco.util.hashcache.HashCache2;
import com.tibco.util.hashcache.HashFunction2;
import com.tibco.util.hashcache.Mapping2;

public class CachedMapping2 implements Mapping2 {    
    private Mapping2 mapping;
    private HashFunction2 hashFunction;
    private HashCache2 cache;
    
    
    public CachedMapping2(Mapping2 mapping, HashFunction2 hf, HashCache2 cache){
        this.mapping = mapping; 
        this.hashFunction = hf;        
        this.cache = cache;
    }

    public Object map(Object obj, Object obj2) {
        // The same hash is used for both lookup and add, so the entry lands in the bucket that
        // later lookups search.
        int hash = hashFunction.hash(obj, obj2);
        Object result = cache.lookup(hash, obj, obj2);
        if (result == null) {            
            result = mapping.map(obj, obj2);        
            cache.add(hash, obj, obj2, result);
        }
        return result;
    }
}

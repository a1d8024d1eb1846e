/*
 * Memoizes a one-argument Mapper the same way: apply hashes the key, checks the OneKeyStore, and
 * on a miss calls the delegate and stores its result under that hash and key.
 */
package com.tibco.util.cache2;

import com.tibco.util.cache.Hasher;
import com.tibco.util.cache.Mapper;
import com.tibco.util.cache.OneKeyStore;

public class CachedFunction implements Mapper {

    public Object apply(Object key) {
        int hash = keyHasher.hash(key);
        Object result = cache.get(hash, key);
        // Null counts as a miss, so a null result is never served from the cache and the delegate
        // is called again.
        if (result != null)
            return result;
        result = delegate.apply(key);
        cache.put(hash, key, result);
        return result;
    }

    /*-----------------------------------------------------------------------*/
    /* Initialization                                                        */
    /*-----------------------------------------------------------------------*/

    public CachedFunction(Mapper delegate, Hasher keyHasher, OneKeyStore cache) {
        this.delegate = delegate;
        this.keyHasher = keyHasher;
        this.cache = cache;
    }
    
    /*-----------------------------------------------------------------------*/
    /* Instance Variables                                                    */
    /*-----------------------------------------------------------------------*/

    private Mapper delegate;
    private Hasher keyHasher;
    private OneKeyStore cache;
}

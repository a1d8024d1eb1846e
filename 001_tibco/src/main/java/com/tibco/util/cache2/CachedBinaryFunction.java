/*
 * Memoizes a two-argument BinaryFunction: apply hashes the pair, looks it up in the TwoKeyStore,
 * and calls the delegate only on a miss, then stores the result under that hash and pair.
 */
package com.tibco.util.cache2;

import com.tibco.util.cache.BinaryFunction;
import com.tibco.util.cache.BinaryHasher;
import com.tibco.util.cache.TwoKeyStore;

public class CachedBinaryFunction implements BinaryFunction {
    
    public Object apply(Object a, Object b) {
        // One hash serves both get and put, so the lookup and the store address the same entry for
        // this pair.
        int hash = keyHasher.hash(a, b);
        Object result = cache.get(hash, a, b);
        // A null result can't be told apart from a miss, so a delegate that returns null runs
        // again on every call.
        if (result != null)
            return result;
        result = delegate.apply(a, b);
        cache.put(hash, a, b, result);
        return result;
    }

    /*-----------------------------------------------------------------------*/
    /* Initialization                                                        */
    /*-----------------------------------------------------------------------*/

    public CachedBinaryFunction(BinaryFunction delegate, BinaryHasher keyHasher, TwoKeyStore cache) {
        this.delegate = delegate;
        this.keyHasher = keyHasher;
        this.cache = cache;
    }
    
    /*-----------------------------------------------------------------------*/
    /* Instance Variables                                                    */
    /*-----------------------------------------------------------------------*/

    private BinaryFunction delegate;
    private BinaryHasher keyHasher;
    private TwoKeyStore cache;
}

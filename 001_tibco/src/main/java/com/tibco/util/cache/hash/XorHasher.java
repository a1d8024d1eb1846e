/*
 * Pair hasher that XORs both hashCodes, so argument order never changes the result (5 ^ 3 == 3 ^ 5
 * == 6).
 */
package com.tibco.util.cache.hash;

import com.tibco.util.cache.BinaryHasher;

public class XorHasher implements BinaryHasher {
    public int hash(Object leftObj, Object rightObj) {
        return leftObj.hashCode() ^ rightObj.hashCode();
    }
}

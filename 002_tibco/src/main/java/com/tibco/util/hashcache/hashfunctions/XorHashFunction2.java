/*
 * Combines both objects' hashCode values with XOR, so a pair hashes the same in either order.
 */
package com.tibco.util.hashcache.hashfunctions;

import com.tibco.util.hashcache.HashFunction2;

public class XorHashFunction2 implements HashFunction2 {
    public int hash(Object obj, Object obj2) {
        return obj.hashCode() ^ obj2.hashCode();
    }
}

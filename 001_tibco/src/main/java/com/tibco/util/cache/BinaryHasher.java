/*
 * Contract for computing one int hash from a pair of objects.
 */
package com.tibco.util.cache;

public interface BinaryHasher {
    int hash(Object first, Object second);
}

/*
 * Contract for computing an int hash from a single object.
 */
package com.tibco.util.cache;

public interface Hasher {
    int hash(Object object);
}

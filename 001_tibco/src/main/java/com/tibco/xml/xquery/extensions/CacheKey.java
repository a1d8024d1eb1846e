/*
 * Immutable key pairing a method name with an argument count, used to store method lookups in a
 * hash map; two keys are equal only when both the name and the count match.
 */
package com.tibco.xml.xquery.extensions;

/**
 * Key used for caching resolved method lookup
 * 
 */
final class CacheKey {
    private final String name;
    private final int arity;

    
    /**
     * Adds the arity to the name's hash, so a name hashing to 102 with arity 2 gives 104; equal
     * keys always hash alike.
     */
    public int hashCode() {
        return name.hashCode()+arity;
    }
    
    public boolean equals(Object o) {
        if (o instanceof CacheKey) {
            CacheKey k = (CacheKey)o;
            if (arity == k.arity) {
                return name.equals(k.name);
            }
            else {
                return false;
            }
                
        }
        else {
            return false;
        }
    }
    
    
    public CacheKey(String name,int arity) { 
        this.name = name;
        this.arity = arity;
    }
}

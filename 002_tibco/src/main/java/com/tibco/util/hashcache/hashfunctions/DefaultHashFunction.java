/*
 * Uses the object's own hashCode; a null argument raises NullPointerException.
 */
package com.tibco.util.hashcache.hashfunctions;

import com.tibco.util.hashcache.HashFunction;

public class DefaultHashFunction implements HashFunction {
    public int hash(Object obj) { return obj.hashCode(); }    
}

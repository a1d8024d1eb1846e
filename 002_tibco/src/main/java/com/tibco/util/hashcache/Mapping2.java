/*
 * Function from a pair of objects to a result object.
 */
package com.tibco.util.hashcache;

public interface Mapping2 {
    Object map(Object obj, Object obj2);
}

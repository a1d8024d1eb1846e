/*
 * Contract for a function that maps two Object arguments to one Object result.
 */
package com.tibco.util.cache;

public interface BinaryFunction {
    Object apply(Object first, Object second);
}

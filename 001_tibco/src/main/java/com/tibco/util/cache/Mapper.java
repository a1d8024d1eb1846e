/*
 * Contract for a one-argument function from Object to Object.
 */
package com.tibco.util.cache;

public interface Mapper {
    Object apply(Object argument);
}

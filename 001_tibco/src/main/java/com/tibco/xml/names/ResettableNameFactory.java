/*
 * Adds a no-argument reset operation to NameFactory, which the caching implementations use to
 * empty their caches.
 */
package com.tibco.xml.names;

public interface ResettableNameFactory extends NameFactory {

    void reset();
}

/*
 * A source of StringIterator objects, so callers can walk its strings.
 */
package com.tibco.util;

/**
 * Strings that can be iterated.
 */
public interface StringIterable {
    StringIterator iterator();
}

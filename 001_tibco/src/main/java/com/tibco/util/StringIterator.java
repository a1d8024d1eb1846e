/*
 * An iterator shape fixed to String, so next needs no cast.
 */
package com.tibco.util;

/**
 * An iterator over strings.
 */
public interface StringIterator {
    boolean hasNext();

    String next();

    void remove();
}

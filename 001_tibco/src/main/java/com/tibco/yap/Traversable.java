/*
 * Declares iteration over tokens as a NodeIterator; LinkedNodeStack and ParseStack both provide
 * it, top token first.
 */
package com.tibco.yap;

public interface Traversable {
    public NodeIterator iterator();
}

/*
 * Wraps a plain Iterator so that callers walk a node stack as Token values. Each next casts the
 * element to Token, and remove acts on the underlying collection.
 */
package com.tibco.yap;

import java.util.Iterator;

/**
 * Iterates the tokens of a node stack.
 */
public final class NodeIterator {

    private final Iterator iterator;
    
    public void remove() {
        iterator.remove();
    }
    
    public boolean hasNext() {
        return iterator.hasNext();
    }
    
    public Token next() {
        return (Token)iterator.next();
    }
    
    /**
     * Package-private, so only the stacks in this package create iterators over their own storage.
     */
    NodeIterator(final Iterator iterator) {
        this.iterator = iterator;
    }
    
}

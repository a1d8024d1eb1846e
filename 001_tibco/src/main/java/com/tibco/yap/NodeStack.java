package com.tibco.yap;

/**
 * A stack of parse tokens.
 */
public interface NodeStack extends Traversable {
    /**
     * Fills tokens in stack order, top first.
     */
    public Token[] toArray(Token[] tokens);

    public void clear();

    public int size();
}

/*
 * Gives the parse code a token stack by passing every operation straight to a private
 * LinkedNodeStack. Top-of-stack order, empty-stack exceptions and iteration order are therefore
 * exactly those of that class.
 */
package com.tibco.yap;

/**
 * Token stack backed by a LinkedNodeStack.
 */
public final class ParseStack implements TokenStack, Traversable {
    private final LinkedNodeStack stack = new LinkedNodeStack();

    public void push(final Token node) {
        this.stack.push(node);
    }

    public Token peek() {
        return this.stack.peek();
    }

    public Token pop() {
        return this.stack.pop();
    }

    public int size() {
        return this.stack.size();
    }

    public void clear() {
        this.stack.clear();
    }

    public NodeIterator iterator() {
        return this.stack.iterator();
    }

    public Token[] toArray(final Token[] tokens) {
        return this.stack.toArray(tokens);
    }
}

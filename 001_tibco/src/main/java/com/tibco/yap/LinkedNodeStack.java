/*
 * Keeps parse tokens in a linked list whose head is the top of the stack. Push, peek and pop work
 * on the front, while append adds at the bottom, and both iteration and toArray run from top to
 * bottom.
 */
package com.tibco.yap;

import java.util.LinkedList;

/**
 * A parse stack backed by a linked list.
 */
public final class LinkedNodeStack implements NodeStack {
	private final LinkedList elements = new LinkedList();

	public void push(final Token node) {
		elements.addFirst(node);
	}

	public void append(final Token node) {
		elements.addLast(node);
	}

	/**
	 * On an empty stack LinkedList throws NoSuchElementException, here and in pop alike.
	 */
	public Token peek() {
		return (Token) elements.getFirst();
	}

	public Token pop() {
		return (Token) elements.removeFirst();
	}

    public int size() {
		return elements.size();
	}

	public void clear() {
		elements.clear();
	}

	public NodeIterator iterator() {
		return new NodeIterator(elements.iterator());
	}

	public Token[] toArray(final Token[] tokens) {
		return (Token[]) elements.toArray(tokens);
	}
}

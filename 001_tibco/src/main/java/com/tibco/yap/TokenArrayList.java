/*
 * Stores tokens in an ArrayList in insertion order, with indexed access, clearing, iteration and
 * copying to an array. Get casts each stored item back to Token.
 */
package com.tibco.yap;

import java.util.ArrayList;

/**
 * A NodeStack of tokens backed by an ArrayList
 */
public final class TokenArrayList implements NodeStack {
	private final ArrayList items;

	public void add(Token a_token) {
		items.add(a_token);
	}

	public Token get(int a_index) {
		return (Token) items.get(a_index);
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		items.clear();
	}

	public NodeIterator iterator() {
		return new NodeIterator(items.iterator());
	}

	public Token[] toArray(Token[] a_array) {
		return (Token[]) items.toArray(a_array);
	}

	public TokenArrayList() {
		this.items = new ArrayList();
	}
}

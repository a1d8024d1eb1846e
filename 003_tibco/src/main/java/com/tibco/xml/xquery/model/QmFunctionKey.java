package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Distinct identifying key for a function.
 */
public final class QmFunctionKey
{
	private final ExpandedName name;
	private final int arity;

	/**
	 * Creates a function key.
	 *
	 * @param name the name of the function
	 * @param arity the number of arguments of the function
	 */
	public QmFunctionKey(ExpandedName name, int arity) {
		// name must not be null, because hashCode and equals call methods on it.
		this.name = name;
		this.arity = arity;
	}

	public ExpandedName getName()
	{
		return name;
	}

	public int getAirity()
	{
		return arity;
	}

	/**
	 * Keeps to the equals contract: keys with equal name and arity give equal sums.
	 */
	@Override public int hashCode()
	{
		return name.hashCode() + arity;
	}

	/**
	 * Checks for equality of another object.
	 */
	@Override public boolean equals(Object o)
	{
		if (o instanceof QmFunctionKey) {
			QmFunctionKey key = (QmFunctionKey)o;
			return (this.arity == key.arity) && this.name.equals(key.name);
		}
		else {
			return false;
		}
	}
}

package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

import java.util.HashMap;

/**
 * A sequence type format implementation that supports ignorable strings
 * between types and sub-types.
 *
 */
abstract class AbstractTypeFormat implements SmSequenceTypeSingleFormat {
	private final static Integer ZERO = new Integer(0);
	private final static Integer ONE = new Integer(1);
	private final static Integer TWO = new Integer(2);
	private final static Integer THREE = new Integer(3);
	private final static Integer FOUR = new Integer(4);
	private final static Integer FIVE = new Integer(5);
	private final static Integer SIX = new Integer(6);

	/**
	 * Per-instance map from slot index to text; each subclass decides which slots it writes and
	 * where. Unset slots write nothing.
	 */
	private final HashMap ignorables = new HashMap(); // Integer => String


	/**
	 * Set a string that can be placed between composite type constituents.
	 *
	 * @param s a string.
	 * @param index an index integer.
	 */
	public final void setIgnorable(String s, int index) {
		// Storing null makes the slot act as unset, since null values are skipped on append.
		ignorables.put(cachedInteger(index), s);
	}

	/**
	 * Get an ignorable string.
	 *
	 * @param index an index integer.
	 * @return a string or <code>null</code> if no string has been set.
	 */
	public final String getIgnorable(int index) {
		return (String) ignorables.get(cachedInteger(index));
	}

	/**
	 * Get a cached integer object corresponding to index.
	 *
	 * @param i an int.
	 * @return a cached Integer object.
	 */
	protected final Integer cachedInteger(int i) {
		// Indexes 0 to 6 reuse shared Integer objects. Others get a fresh one, which still finds
		// the same map entry because HashMap compares keys with equals.
		switch (i) {
		case 0: return ZERO;
		case 1: return ONE;
		case 2: return TWO;
		case 3: return THREE;
		case 4: return FOUR;
		case 5: return FIVE;
		case 6: return SIX;
		default:
			return new Integer(i);
		}
	}

	/**
	 * Append an ignorable string, if any, to the buffer.
	 *
	 * @param buf a string buffer.
	 * @param index an index integer.
	 */
	protected void appendIgnorable(StringBuffer buf, int index) {
		String s = getIgnorable(index);
		if (s != null) {
			buf.append(s);
		}
	}


}

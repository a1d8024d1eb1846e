/*
 * Keeps, for each slot index, the whitespace and comment nodes that came before a format item, and
 * writes them back into the output text. A subclass calls setIgnorable while text is recorded and
 * calls appendIgnorable or appendCollectionValues while text is written. The map is keyed by the
 * boxed index, so a slot with nothing stored gives null.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;
import com.tibco.yap.YapTreeNodeCollection;
import com.tibco.yap.YapTreeNodeIterator;

import java.util.HashMap;

abstract class AbstractLexicalFormatter implements QmSingleFormat
{
	/** Whitespace or comments before format item */
	private final HashMap ignorableByIndex = new HashMap(); // i: YapTreeNodeCollection
	//cache Integer instances for up to 6; these will be the most frequently used
	private static final Integer ZERO = new Integer(0);
	private static final Integer ONE = new Integer(1);
	private static final Integer TWO = new Integer(2);
	private static final Integer THREE = new Integer(3);
	private static final Integer FOUR = new Integer(4);
	private static final Integer FIVE = new Integer(5);
	private static final Integer SIX = new Integer(6);
	
	public final void setIgnorable(final YapTreeNodeCollection col, final int index)
	{
		ignorableByIndex.put(boxIndex(index), col);
	}

	public final YapTreeNodeCollection getIgnorable(final int index)
	{
		return (YapTreeNodeCollection) ignorableByIndex.get(boxIndex(index));
	}

	/** Add a comment or whitespace */
	protected final void appendIgnorable(final StringBuffer buf, final int index)
	{
		// Returns null for a slot that was never set, and the check below then writes nothing for
		// it.
		final YapTreeNodeCollection col = getIgnorable(index);
		if (col!=null)
			appendCollectionValues(buf, col);
	}

	protected static final void appendCollectionValues(final StringBuffer buf, final YapTreeNodeCollection col)
	{
		// Joins each node's string value in iteration order; col must not be null, unlike the
		// guarded path in appendIgnorable.
		for (YapTreeNodeIterator it = col.iterator(); it.hasNext();)
			buf.append(it.next().getStringValue());
	}
	
	/**
	 * Indexes 0 to 6 give shared instances and any other index gives a new Integer; Integers hash
	 * and compare by value, so map lookups work either way.
	 */
	protected final Integer boxIndex(final int index)
	{
		//reuse the cached instances for small indexes
		switch (index)
		{
		case 0: return ZERO;
		case 1: return ONE;
		case 2: return TWO;
		case 3: return THREE;
		case 4: return FOUR;
		case 5: return FIVE;
		case 6: return SIX;
		default: return new Integer(index);
		}
	}
}

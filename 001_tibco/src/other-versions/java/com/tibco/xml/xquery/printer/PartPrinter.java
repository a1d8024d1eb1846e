/*
 * Base class for printers that interleave stored text parts with their output. Parts are
 * NodeStacks kept in a per-instance HashMap under integer indices. printPart appends the text of
 * each node in the part at an index and does nothing when that index has no part. Subclasses
 * decide in print where each index goes.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.Printer;
import com.tibco.yap.NodeIterator;
import com.tibco.yap.NodeStack;

import java.util.HashMap;

abstract class PartPrinter implements Printer
{
	
	/**
	 * Setting a part at an index already in use replaces the earlier part.
	 */
	public final void setPart(NodeStack value, int idx)
	{
		parts.put(partKey(idx), value);
	}
	
	public final NodeStack getPart(int idx)
	{
		return (NodeStack)parts.get(partKey(idx));
	}
	
	/**
	 * A missing index is skipped silently, so a printer emits only the separators it was given.
	 */
	protected final void printPart(StringBuffer out, int idx)
	{
		NodeStack part = getPart(idx);
		if (part != null)
		{
			printAll(out, part);
		}
	}
	
	protected static final void printAll(StringBuffer out, NodeStack part)
	{
		// Node texts are appended in iterator order with nothing between them.
		for (NodeIterator i = part.iterator(); i.hasNext();)
		{
			out.append(i.next().getText());
		}
	}
	
	// Indices 0 to 6 reuse shared boxed keys.
	protected final Integer partKey(int idx)
	{
		switch (idx)
		{
			case 0: return KEY_0;
			case 1: return KEY_1;
			case 2: return KEY_2;
			case 3: return KEY_3;
			case 4: return KEY_4;
			case 5: return KEY_5;
			case 6: return KEY_6;
			// Other indices get a new Integer each time. HashMap compares keys with equals, so a
			// part set at index 9 is still found when read with a different Integer object.
			default: return new Integer(idx);
		}
	}
	
	public abstract void print(Expr expr, StringBuffer out, ExprSerializer printer, NamespaceToPrefixResolver resolver, XmlConvention convention);
	
	private final HashMap parts = new HashMap();
	
	private static final Integer KEY_0 = new Integer(0);
	private static final Integer KEY_1 = new Integer(1);
	private static final Integer KEY_2 = new Integer(2);
	private static final Integer KEY_3 = new Integer(3);
	private static final Integer KEY_4 = new Integer(4);
	private static final Integer KEY_5 = new Integer(5);
	private static final Integer KEY_6 = new Integer(6);
	
}

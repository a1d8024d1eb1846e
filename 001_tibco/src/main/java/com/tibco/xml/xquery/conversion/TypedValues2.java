/*
 * Computes the typed value of a sequence by taking each item's own typed value, read with the node
 * test when one applies. An empty sequence gives AtomSequence.EMPTY. A single item, or the first
 * item of a node set when reduceNodeSets is set, gives that item's typed value directly. Any other
 * sequence has its items' values concatenated into a new AtomSequence.
 */
package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

public class TypedValues2
{
	
	public static XmlTypedValue typedValue(XmlSequence seq, XmlNodeTest nodeTest, boolean reduceNodeSets)
	{
		int size = seq.size();
		if (size == 0)
		{
			return AtomSequence.EMPTY;
		}
		else if (size == 1)
		{
			return itemTypedValue(seq.getItem(0), nodeTest);
		}
		else if (reduceNodeSets && seq.isNodeSet())
		{
			return itemTypedValue(seq.getItem(0), nodeTest);
		}
		else
		{
			// The AtomSequence is created lazily and seeded with the first value once a second
			// value arrives. For example, three items give [v0, v1, v2].
			XmlTypedValue singleton = null;
			AtomSequence all = null;
			for (int i = 0;i < size;i++)
			{
				XmlTypedValue tv = itemTypedValue(seq.getItem(i), nodeTest);
				if (singleton == null)
				{
					singleton = tv;
				}
				else
				{
					if (all == null)
					{
						all = new AtomSequence();
						all.append(singleton);
					}
					all.append(tv);
				}
			}
			if (all != null)
			{
				return all;
			}
			else if (singleton != null)
			{
				return singleton;
			}
			else
			{
				return AtomSequence.EMPTY;
			}
		}
	}
	
	private static XmlTypedValue itemTypedValue(XmlItem item, XmlNodeTest nodeTest)
	{
		// Without a node test, or with a no-op one, the item's own typed value is used. Only tree
		// nodes are passed to XmlTreeNodeSupport together with the test.
		if (nodeTest == null || nodeTest.isNoOp())
		{
			return item.getTypedValue();
		}
		else if (item instanceof XmlTreeNode)
		{
			return XmlTreeNodeSupport.getTypedValue((XmlTreeNode)item, nodeTest);
		}
		else
		{
			return item.getTypedValue();
		}
	}
	
}

/*
 * Adapts a raw Iterator to ScopeHolder: isActive checks hasNext, getScope advances and casts each
 * element to Item, and remove delegates to the iterator.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.Item;
import com.tibco.xml.transform.node.ScopeHolder;

import java.util.Iterator;

final class IteratorAdapter2 implements ScopeHolder
{

	private final Iterator	iterator;

	public boolean isActive()
	{
		return iterator.hasNext();
	}

	public Item getScope()
	{
		return (Item)iterator.next();
	}

	public void remove()
	{
		iterator.remove();
	}

	public IteratorAdapter2(Iterator iterator)
	{
		this.iterator = iterator;
	}

}

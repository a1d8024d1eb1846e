/*
 * Collects ItemSequence objects in insertion order and returns them as an ItemSequence array sized
 * to the current count.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.ItemSequence;

import java.util.LinkedList;

class ItemSequenceList
{
	private final LinkedList items = new LinkedList();
	public boolean add(ItemSequence o){return items.add(o);}
	public ItemSequence[] toArray() {
		ItemSequence [] to = new ItemSequence[items.size()];
		return (ItemSequence[])items.toArray(to);
	}
}

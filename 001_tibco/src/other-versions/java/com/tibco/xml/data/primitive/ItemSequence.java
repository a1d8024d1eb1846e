package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInt;

import org.xml.sax.SAXException;

/**
 * Implementation of an xquery sequence of <code>XmlItems</code>
 */

public class ItemSequence implements XmlSequence
{
	public static final XmlSequence EMPTY = EmptyItemSequence.getInstance();
	private final static int INITIAL_CAPACITY = 2;
	public static final XmlSequence NaN = XsDouble.NaN;
	public static final XmlSequence ZERO = new XsInt(0);
	public static final XmlSequence ONE = new XsInt(1);
	public static final XmlSequence MINUS_ONE = new XsInt(-1);


	/**
	 * The array starts with two slots and doubles when full: 2, 4, 8.
	 */
	private XmlItem[] items = new XmlItem[2];
    private int count = 0;

	/**
	 * Adds the <code>item</code> to the sequence, expanding capacity if required
	 * @param item to add
	 */
    public void add(XmlItem item)
	{
		if (count >= items.length) {
			final XmlItem[] oldItems = items;
			// Doubling a zero-length array would leave it empty, so it grows to one slot instead.
			items = new XmlItem[oldItems.length == 0 ? 1 : 2 * oldItems.length];
			System.arraycopy(oldItems, 0, items, 0, oldItems.length);
		}
		items[count++] = item;
    }

	/**
	 * Clears the items in the sequence, keeping the allocated capacity so the sequence can be reused.
	 */
	public void clear() {
		for (int i = 0; i < count; i++) {
			// The slots are nulled so this sequence no longer holds references to the cleared
			// items.
			items[i] = null;
		}
		count = 0;
	}
    
    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlSequence#size()
     */
	public int size() {
		return count;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#getItem(int)
	 */
	public XmlItem getItem(int index) {
		return items[index];
	}
    
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#isEmpty()
	 */
	public boolean isEmpty() {
		return count == 0;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#isSingleton()
	 */
	public boolean isSingleton() {
		return (1 == count);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#isNodeSet()
	 */
	public boolean isNodeSet() {
		// The result is true only for a non-empty sequence with no atomic values, so an empty
		// sequence gives false.
		boolean result = false;
		for (int i=0; i < count; i++){
			if (items[i] instanceof XmlAtomicValue){
				result = false;
				break;
			} else {
				result = true;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#isAtomSet()
	 */
	public boolean isAtomSet() {
		// The result is true only for a non-empty sequence with no tree nodes, so an empty
		// sequence gives false.
		boolean result = false;
		for (int i=0; i < count; i++){
			if (items[i] instanceof XmlTreeNode){
				result = false;
				break;
			} else {
				result = true;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#serialize(com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void serialize(XmlSequenceHandler handler) throws SAXException {
		// An empty sequence still sends a start/end pair so the handler sees it. A single item is
		// sent alone, and several items are sent back to back; neither case gets a wrapper.
		if(count == 0){
			//send zero length start/end sequence
			handler.startSequence();
			handler.endSequence();
		}else if(1 == count){
			//single item sequence is serialized without a startSequence/endSequence wrapper
			items[0].serialize(handler);
		}else {
			for (int i=0; i < count; i++){
				items[i].serialize(handler);
			}
		}
	}
	


	/**
	 * Default ctor for empty ItemSequence
	 */
	public ItemSequence() {
	}

	/**
	 * Initialise an ItemSequence from a XmlAtomicValue array.
	 * @param items to initialise the member to.
	 */
	public ItemSequence(XmlAtomicValue[] items) {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				add(items[i]);
			}
		} else {
			// A null array is rejected.
			throw new IllegalArgumentException();
		}
	}

}

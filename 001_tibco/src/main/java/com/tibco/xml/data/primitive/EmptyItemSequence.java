/*
 * Supplies one shared empty item sequence. It reports size zero, throws for any index, and
 * serializes as an empty start/end pair.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

import org.xml.sax.SAXException;

class EmptyItemSequence implements XmlSequence {

	/**
	 * The only instance; the private constructor prevents any other.
	 */
	private static final XmlSequence INSTANCE = new EmptyItemSequence();

	public static XmlSequence getInstance() {return INSTANCE;}


	public int size() {
		return 0;
	}

	public boolean isEmpty() {
		return true;
	}

	public boolean isSingleton() {
		return false;
	}

	public boolean isNodeSet() {
		return false;
	}

	public boolean isAtomSet() {
		return false;
	}

	public XmlItem getItem(int i) throws ArrayIndexOutOfBoundsException {
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Emits the start and end events with nothing between them, so handlers still see a sequence
	 * boundary.
	 */
	public void serialize(XmlSequenceHandler samv) throws SAXException {
		samv.startSequence();
		samv.endSequence();
	}

    private EmptyItemSequence(){
    	//NOP
    }
}

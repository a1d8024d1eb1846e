/*
 * Supplies one shared empty node list. It has no nodes, so getNode and getItem throw for every
 * index, and the size checks report empty. Serializing sends only an empty start/end pair to the
 * handler.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

import org.xml.sax.SAXException;

class EmptyNodeSequence implements XmlNodeList {

	private static final XmlNodeList INSTANCE = new EmptyNodeSequence();

	/**
	 * Returns the same instance on each call; the private constructor allows no other.
	 */
	public static XmlNodeList getInstance() {return INSTANCE;}


	public XmlTreeNode getNode(int i) throws ArrayIndexOutOfBoundsException {
		throw new ArrayIndexOutOfBoundsException();
	}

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

	public void serialize(XmlSequenceHandler samv) throws SAXException {
		samv.startSequence();
		samv.endSequence();
	}

    private EmptyNodeSequence(){
    	//NOP
    }
}

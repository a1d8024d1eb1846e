/*
 * A single shared node list with no members: size is 0, every index lookup throws, and serializing
 * emits only an empty sequence start/end pair.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

import org.xml.sax.SAXException;

/**
 * An empty singleton implements XmlNodeList.
 */
class EmptyNodeList implements XmlNodeList {

    /**
     * Built once when the class initializes, and the private constructor allows no other instance,
     * so callers can compare against it by identity.
     */
    final private static XmlNodeList INSTANCE = new EmptyNodeList();

    private EmptyNodeList() {}

    public static XmlNodeList getInstance() {
        return INSTANCE;
    }

    public XmlTreeNode getNode(int index) 
    throws ArrayIndexOutOfBoundsException 
    {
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

    public XmlItem getItem(int index) 
    throws ArrayIndexOutOfBoundsException 
    {
        throw new ArrayIndexOutOfBoundsException();
    }

    public void serialize(XmlSequenceHandler ch) throws SAXException {
        ch.startSequence();
        ch.endSequence();
    }
}

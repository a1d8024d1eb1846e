/*
 * A shared XmlSequence with no items: size is 0 and isEmpty is true, while the singleton, node-set
 * and atom-set tests are all false. getItem throws for any index because there is nothing to
 * return.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

import org.xml.sax.SAXException;

/**
 * An empty singleton implements XmlSequence.
 */
class EmptySequence implements XmlSequence {

    final private static XmlSequence INSTANCE = new EmptySequence();

    private EmptySequence() {}

    public static XmlSequence getInstance() {
        return INSTANCE;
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

    /**
     * Emits a start/end pair rather than nothing, so the handler sees an explicit empty sequence.
     */
    public void serialize(XmlSequenceHandler ch) throws SAXException {
        ch.startSequence();
        ch.endSequence();
    }
}

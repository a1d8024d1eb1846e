package com.tibco.xml.data.primitive.values;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;

import org.xml.sax.SAXException;

/**
 * Base for a sequence that contains no items.
 */
abstract class EmptyXmlSequence implements XmlSequence {

    /**
     * if the sequence has any items at all
     * 
     * @return true, the sequence has 0 items
     */
    public boolean isEmpty() {
        return true;
    }

    /**
     * if the sequence has only one item
     * 
     * @return false, the sequence has no items
     */
    public boolean isSingleton() {
        return false;
    }
    
    /**
     * if the sequence holds only nodes
     * 
     * @return false
     */
    public boolean isNodeSet() {
        return false;
    }
    
    public boolean isAtomSet() {
        // An empty sequence reports false for both isNodeSet and isAtomSet.
        return false;
    }

    /**
     * get an item from the sequence object
     * 
     * @param pos
     *            index from here
     * @return never returns
     * @throws ArrayIndexOutOfBoundsException always, the sequence is empty
     */
    public XmlItem getItem(int pos) {
        // Every position fails, including 0 and negative values.
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * how many items does this sequence currently contain.
     * 
     * @return the size, 0 for an empty sequence.
     */
    public int size() {
        // Matches isEmpty() returning true.
        return 0;
    }
    
    public void serialize(XmlSequenceHandler xmlSequenceHandler) throws SAXException {
        // A start/end pair is still sent, so handlers see an empty sequence rather than no
        // sequence at all.
        xmlSequenceHandler.startSequence();
        xmlSequenceHandler.endSequence();
    }

}

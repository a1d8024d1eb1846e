/*
 * Stands for a node list with no nodes, as one shared immutable instance. Every size and kind
 * query gives a fixed answer and every index lookup throws. Serializing it still sends the handler
 * a start and an end event.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

import org.xml.sax.SAXException;

/**
 * The empty node list.
 * 
 * 
 */

class EmptyNodeList implements XmlNodeList {

    /**
     * Private constructor, use our singleton getInstance() method.
     */
    
    private EmptyNodeList () {
        //do nothing.
    }

    /**
     * Our singleton instance.
     */
    
    private static final XmlNodeList INSTANCE = new EmptyNodeList ();

    
    /**
     * Always returns the one instance made when the class loads, so no call allocates.
     */
    public static XmlNodeList getInstance () {
        return INSTANCE;
    }


    /**
     * @see XmlNodeList#getNode(int)
     */
    @Override
    public XmlTreeNode getNode(int i) throws ArrayIndexOutOfBoundsException {
        // No index is valid when the size is zero, so this throws for every i, negative or not.
        throw new ArrayIndexOutOfBoundsException();
    }
    
    /**
     * @see XmlSequence#size()
     */
    @Override
    public int size() {
        return 0;
    }

    /**
     * @see XmlSequence#isEmpty()
     */
    @Override
    public boolean isEmpty () {
        return true; 
    }
    
    /**
     * @see XmlSequence#isSingleton()
     */
    @Override
    public boolean isSingleton () {
        return false; 
    }
    /**
     * @see XmlSequence#isNodeSet()
     */
    @Override
    public boolean isNodeSet () {
        return false;
    }
    
    /**
     * @see XmlSequence#isAtomSet()
     */
    @Override
    public boolean isAtomSet () {
        return false;
    }

    /** 
     * @throws ArrayIndexOutOfBoundsException always.
     */

    @Override
    public XmlItem getItem (final int n)
        throws ArrayIndexOutOfBoundsException {
        // Same as getNode: any n is out of range.
        throw new ArrayIndexOutOfBoundsException();
    }

     
    @Override
    public void serialize (final XmlSequenceHandler sequenceHandler)
        throws SAXException {
        
            // Both events are sent back to back, so a handler that pairs them sees a sequence with
            // no items instead of no events at all.
            sequenceHandler.startSequence();
            sequenceHandler.endSequence();
    }

}

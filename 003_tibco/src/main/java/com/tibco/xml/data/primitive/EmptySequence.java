/*
 * Stands for a general sequence with no items, as one shared instance. Its queries give fixed
 * answers that match a size of zero, and indexed access always throws.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

import org.xml.sax.SAXException;

/**
 * The empty sequence.
 * 
 * 
 */

class EmptySequence implements XmlSequence {
    
    /**
     * Private constructor, use our singleton getInstance() method.
     */
    private EmptySequence () {
    }

    /**
     * Our singleton instance.
     */
    private static final XmlSequence INSTANCE = new EmptySequence ();

  
    /**
     * Returns the one instance made at class load, so callers never allocate their own empty
     * sequence.
     */
    public static XmlSequence getInstance () {
        return INSTANCE;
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
     * @see XmlSequence#getItem(int)
     */
    @Override
    public XmlItem getItem (final int n)
        throws ArrayIndexOutOfBoundsException {
        // Throws for every n, since no position exists in a sequence of size zero.
        throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public void serialize (final XmlSequenceHandler sequenceHandler)
        throws SAXException {
            // The paired start and end events mark an empty sequence, so output that expects
            // framing still gets it.
            sequenceHandler.startSequence();
            sequenceHandler.endSequence();
    }
}

/*
 * An ordered, indexed sequence of XML items: its size, emptiness and kind checks, indexed access,
 * and serialization to a sequence handler.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandlerSerializable;

public  interface XmlSequence extends XmlSequenceHandlerSerializable {

    public int size ();

    public boolean isEmpty ();

    public boolean isSingleton ();

    public boolean isNodeSet ();

    public boolean isAtomSet ();

    public XmlItem getItem (int n)
        throws ArrayIndexOutOfBoundsException;

}

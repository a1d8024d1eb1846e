/*
 * Exposes a sequence handler to feed events into, plus the resulting sequence.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

public interface XmlSequenceBuilder {

    public XmlSequenceHandler getSequenceHandler ();

    public XmlSequence getSequence ();

}

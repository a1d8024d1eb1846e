/*
 * Holds a processing instruction's target and data and replays them through processingInstruction.
 * The target serves as the event name and the data as its string value; the typed value is always
 * the shared empty sequence.
 */
package com.tibco.xml.channel.infoset.event;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * Represents an XML processing instruction node in the infoset.
 * @see XmlNodeKind#PROCESSING_INSTRUCTION
 */
public class ProcessingInstructionEvent implements InfosetEvent {
    private final String target;
    private final String data;
    public XmlNodeKind getKind() {
        return XmlNodeKind.PROCESSING_INSTRUCTION;
    }
    public ExpandedName getName() {
        // The name is built from the target on each call. For a target of "xml-stylesheet",
        // getName yields a name made from that string, while getStringValue returns the data.
        return ExpandedName.makeName(this.target);
    }
    public XmlTypedValue getTypedValue() {
        return AtomSequence.EMPTY;
    }
    public String getStringValue() {
        return this.data;
    }
    public boolean isStringContent() {
        return true;
    }
    public void replay(XmlContentHandler contentHandler)
            throws SAXException {
        contentHandler.processingInstruction(this.target, this.data);
    }
    public ProcessingInstructionEvent(String target,
                                      String data) {
        this.target = target;
        this.data = data;
    }
}

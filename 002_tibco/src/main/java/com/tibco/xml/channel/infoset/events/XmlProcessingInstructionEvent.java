/*
 * Holds a processing instruction's target and data and replays them to the handler's
 * processingInstruction call; the target serves as the node name and the data as the string value.
 */
package com.tibco.xml.channel.infoset.events;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * An event for an XML processing instruction, such as:
 *     &lt;?pi ?&gt;
 *
 */
public class XmlProcessingInstructionEvent implements XmlContentEvent {
  private final String target;
  private final String data;

  public XmlProcessingInstructionEvent(String target, String data) {
    this.target = target;
    this.data = data;
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.PROCESSING_INSTRUCTION;
  }

  /**
   * The name is rebuilt from the target on each call, so for the example above it comes from pi.
   */
  public ExpandedName getName() {
    return ExpandedName.makeName(target);
  }

  /**
   * A processing instruction has no typed content, so the shared empty sequence is returned.
   */
  public XmlTypedValue getTypedValue() {
    return AtomSequence.EMPTY;
  }

  public String getStringValue() {
    return data;
  }

  public boolean isLexical() {
    return true;
  }

  public void serialize(XmlContentHandler handler) throws SAXException {
    handler.processingInstruction(target, data);
  }

}

/*
 * A value node for a processing instruction. Its data is the node value, and its target is kept as
 * a name in no namespace. Whitespace handling and system id come from the parent, with defaults
 * when detached. Every output path sends the target's local name and the data to
 * processingInstruction.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.SAXException;

/**
 * Represents a processing instruction tree node (a child of an XiNode). 
 */
public final class ProcessingInstruction extends ValueNode {

  /**
   * The target of the processing instruction, held as a name without
   * a namespace.
   */
  private final ExpandedName targetName;

  /**
   * Constructor
   * @param target
   * @param data
   */
  public ProcessingInstruction(String target,
                               String data) {
    // This creates a processing instruction with no owning node.
    this(null,target,data);
  }
  
  public ProcessingInstruction(XiNode doc,
                               String target,
                               String data) {
    // The owner is cast to AbstractParentNode, so any other XiNode type throws ClassCastException;
    // null is accepted. The target is validated only after the super call.
    super((AbstractParentNode) doc, XmlNodeKind.PROCESSING_INSTRUCTION,data);
    // A null or empty target is rejected, because a processing instruction needs a target.
    if(target == null) {
        throw new IllegalArgumentException("Target may not be null");
    }
    if(target.length()==0) {
        throw new IllegalArgumentException(
        "Target may not be the empty string");
    }
    this.targetName = ExpandedName.makeName(NoNamespace.URI,target);
  }

  @Override
  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.PROCESSING_INSTRUCTION;
  }

  @Override
  public ExpandedName getName() {
    return targetName;
  }
  
  @Override
  public boolean getPreserveWhitespace() {
    // When detached, this defaults to false.
    if(m_parent!=null) {
        return m_parent.getPreserveWhitespace();
    } else {
        return false;
    }
  }
  
  @Override
  public String getSystemId() {
    if(m_parent!=null) {
        return m_parent.getSystemId();
    } else {
        return null;
    }
  }

  /**
   * Makes a copy of this processing instruction.
   */
  @Override
  public XiNode copy() {
    // The copy keeps the target and data but has no owner.
    return new ProcessingInstruction(targetName.localName,
                                 m_value
                                 );
  }

  /**
   * Method serialize
   * @param handler
   * @throws SAXException
   * @see com.tibco.xml.datamodel.XiNode#serialize
   */
  @Override
  public void serialize(XmlSequenceHandler handler) throws SAXException {
      // Only the local part of the target is emitted, since it was built in no namespace.
      handler.processingInstruction(targetName.localName, m_value);
  }

  @Override
  public void content(XmlContentHandler serializer) throws SAXException {
      serializer.processingInstruction(targetName.localName, m_value);
  }

  @Override
  public void serialize(XmlContentHandler handler) throws SAXException {
      handler.processingInstruction(targetName.localName, m_value);
  }

}

package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.SAXException;

/**
 * Processing Instruction (PI) leaf node.
 *
 *A PI consists of:
 * - TextNode data value
 * - PI target (must not be null or empty)
 */
public final class ProcessingInstruction extends TextNode {
	private final ExpandedName name;

	/**
	 * Constructor, create a new PI node without a parent.
	 */
	public ProcessingInstruction(String target, String value) {
		this(null, target, value);
	}

	/**
	 * Constructor, create a new PI node with the specified parent.
	 */
	public ProcessingInstruction(XiNode parent, String target, String value) {
		// The parent must be a ContainerNode or null, or this cast fails. The text value is stored
		// before the target is checked.
		super((ContainerNode)parent, XmlNodeKind.PROCESSING_INSTRUCTION, value);

		// The target must be non-null and non-empty. Either one throws IllegalArgumentException.
		if (target == null) {
			throw new IllegalArgumentException("Target may not be null");
		}

		if (target.length() == 0) {
			throw new IllegalArgumentException("Target may not be the empty string");
		}

		// The target is kept as the local part of a name in no namespace. copy and all output
		// methods read it back from localName.
		name = ExpandedName.makeName(NoNamespace.URI, target);
	}

	/**
	 * Get the node kind.
	 */
	public XmlNodeKind getNodeKind() {
		return XmlNodeKind.PROCESSING_INSTRUCTION;
	}

	/**
	 * Get the PI target name.
	 */
	public ExpandedName getName() {
		return name;
	}

	/**
	 * Returns the preserve whitespace
	 * attribute from the parent, or false if no parent.
	 */
	public boolean getPreserveWhitespace() {
		// Without a parent there is nothing to inherit from, so the node reports false.
		return (m_parent != null) ? m_parent.getPreserveWhitespace() : false;
	}

	/**
	 * Get the systemid, from the parent if set, null otherwise.
	 */
	public String getSystemId() {
		return (m_parent != null) ? m_parent.getSystemId() : null;
	}

	/**
	 * This method does a copy by value of the node, the copy has no parent.
	 */
	public XiNode copy() {
		// The copy is made with no parent and therefore inherits nothing until it is inserted
		// somewhere.
		return new ProcessingInstruction(name.localName, m_value);
	}

	//
	// Serialization methods
	//

	public void serialize(XmlSequenceHandler xsh) throws SAXException {
		xsh.processingInstruction(name.localName, m_value);
	}

	public void content(XmlContentHandler xch) throws SAXException {
		xch.processingInstruction(name.localName, m_value);
	}

	//
	// XmlContentHandler method
	//

	public void serialize(XmlContentHandler canHandleXCCEvents) throws SAXException {
		canHandleXCCEvents.processingInstruction(name.localName, m_value);
	}

}

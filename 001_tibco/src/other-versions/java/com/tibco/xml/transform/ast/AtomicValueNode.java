/*
 * Leaf node holding one typed atomic value, with no name and no children. Its string form comes
 * from serializing that value against a lexical context built for this node. writeTo emits the
 * value as text inside an element named after the stripped class name. Numeric reads are handed to
 * the parent node.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TypedValueNode;

import java.math.BigDecimal;

import org.xml.sax.SAXException;

public class AtomicValueNode extends AbstractNode implements TypedValueNode {
	private final XmlTypedValue typedValue;

	public ExpandedName getExpandedName() {
		return null;
	}

	public XmlTypedValue getTypedValue() {
		return this.typedValue;
	}

	public String getStringValue2() {
		return this.typedValue.getSerializedForm(LexicalContextFactory.createLexicalContext(this));
	}

	public BigDecimal getNumericValue() {
		// Delegates to the parent, so a node built with a null parent cannot answer this call.
		return this.getParent().getNumericValue();
	}

	public void setNumericValue(BigDecimal v) {
		throw new UnsupportedOperationException();
	}

	public boolean hasChildren() {
		return false;
	}

	public Node2[] getChildren() {
		return BaseNode.EMPTY;
	}

	public void writeTo(XmlContentHandler out) throws SAXException {
		ExpandedName qname = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
		out.startElement(qname, null, XSDL.UNTYPED_ANY);

		// endElement runs in finally, so the element is closed even when writing the text throws.
		try {
			out.text(this.typedValue, false);
		} finally {
			out.endElement(qname, null, XSDL.UNTYPED_ANY);
		}

	}

	public AtomicValueNode(Node2 parent, XmlTypedValue typedValue) {
		super(parent);
		this.typedValue = typedValue;
	}

	public AtomicValueNode(Node2 parent, XmlTypedValue typedValue, int line, int column) {
		super(parent, line, column);
		this.typedValue = typedValue;
	}

	/**
	 * A plain string is wrapped as an untyped atomic value, so no schema type is attached to it.
	 */
	public AtomicValueNode(Node2 parent, String value) {
		this(parent, new XmlUntypedAtomicValue(value));
	}

	public AtomicValueNode(Node2 parent, String value, int line, int column) {
		this(parent, new XmlUntypedAtomicValue(value), line, column);
	}
}

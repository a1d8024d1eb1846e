package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;

import java.math.BigDecimal;

import org.xml.sax.SAXException;

/**
 * This class is meant to represent bits of character data in transform instructions.
 */
public class Characters extends AbstractTmExpr implements TmCharacters {
	/**
	 * The value is fixed at construction and never replaced.
	 */
	private final XmlTypedValue typedValue;
	
	/**
	 * Makes a new Characters node with no line or column numbers.
	 */
	public Characters(TmNode parent, XmlTypedValue typedValue) {
		super(parent);
		this.typedValue = typedValue;
	}

	/**
	 * Makes a new Characters node with the given line and column numbers.
	 */
	public Characters(TmNode parent, XmlTypedValue typedValue, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
		this.typedValue = typedValue;
	}

	/**
	 * Makes a new untyped Characters node with no line or column numbers.
	 */
	public Characters(TmNode parent, String value) {
		// A plain string is wrapped as an untyped atomic value.
		this(parent, new XmlUntypedAtomicValue(value));
	}

	/**
	 * Makes a new untyped Characters node with the given line and column numbers.
	 */
	public Characters(TmNode parent, String value, int lineNumber, int columnNumber) {
		this(parent, new XmlUntypedAtomicValue(value), lineNumber, columnNumber);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode
	 */
	@Override
	public ExpandedName getXmlName() {
		// Character data has no element name, so null is returned.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmCharacters#getTypedValue()
	 */
	@Override
	public XmlTypedValue getTypedValue() {
		return typedValue;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmCharacters#getStringValue()
	 */
	@Override
	public String getStringValue() {
		// Serialization uses this node's lexical context, so the same typed value can print
		// differently depending on where the node sits.
		return typedValue.getSerializedForm(TmXmlBridge.getLexicalContext(this));
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getTmVersion()
	 */
	@Override
	public BigDecimal getTmVersion() {
		// This node has no version of its own. A parent is required, and a null parent fails with
		// NullPointerException.
		return getParent().getTmVersion();
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#setTmVersion(java.math.BigDecimal)
	 */
	@Override
	public void setTmVersion(BigDecimal decimal) {
		// The version always comes from the parent, so it cannot be set here.
		throw new UnsupportedOperationException();
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#hasChildren()
	 */
	@Override
	public boolean hasChildren() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getChildren()
	 */
	@Override
	public TmNode[] getChildren() {
		// The shared empty array is returned, so the result must not be modified.
		return EMPTY_CHILDREN;
	}

	/**
	 * Writes a debug view of this node, an element named after the class
	 * containing the typed value as text.
	 */
	public void serialize(XmlContentHandler ch) throws SAXException {
		ExpandedName en = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
		ch.startElement(en, null, XSDL.UNTYPED_ANY);
		try {
			// Only the typed value is written as text inside the class-named element.
			ch.text(typedValue, false);
		} finally {
			ch.endElement(en, null, XSDL.UNTYPED_ANY);
		}
	}
}

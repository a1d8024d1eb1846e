/*
 * Represents a namespace node, a leaf that binds a prefix to a URI string held in a mutable value
 * field. Its name is the prefix as a local name in no namespace. The URI is exposed as a plain
 * string, as a typed value and as an atomic value. Each of the three serialization entry points
 * emits a single prefix-mapping event built from the prefix and the current value.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;
import com.tibco.xml.schema.helpers.XMLNamespace;

import org.xml.sax.SAXException;

public final class Namespace extends LeafNode {

	private final String prefix;
	private String value;

	/**
	 * Constructor
	 * @param prefix  the namespace prefix
	 * @param uri  the namespace URI
	 */
	public Namespace(String prefix, String uri) {
		// The node is always created without a parent and gets one only when a container adopts
		// it.
		super(null, XmlNodeKind.NAMESPACE);

		// Validation and URI normalization run only in debug mode, so outside it a null prefix or
		// a non-canonical no-namespace URI is stored exactly as passed.
		if (Debug.enabled) {
			if (prefix == null) {
				throw new IllegalArgumentException("prefix cannot be null");
			}
			XMLNamespace.checkPrefixURI(prefix, uri);
			XMLNSNamespace.checkPrefixURI(prefix, uri);
			this.prefix = prefix;
			// Any URI that NoNamespace accepts as meaning no namespace is replaced by the
			// canonical NoNamespace.URI constant.
			if (NoNamespace.isNoNamespaceURI(uri)) {
				value = NoNamespace.URI;
			}
			else {
				value = uri;
			}
		}
		else {
			this.prefix = prefix;
			this.value = uri;
		}
	}

	public XmlNodeKind getNodeKind() {
		return XmlNodeKind.NAMESPACE;
	}

	public ExpandedName getName() {
		// The prefix becomes the local name, so prefix "a" yields the name {no namespace}a.
		return ExpandedName.makeName(NoNamespace.URI, prefix);
	}

	public boolean getPreserveWhitespace() {
		return false;
	}

	public String getSystemId() {
		// A namespace node has no system id of its own and inherits its parent's, giving null
		// while detached.
		return (m_parent != null) ? m_parent.getSystemId() : null;
	}

	public String getPrefix() {
		return prefix;
	}
	
	@Override
	public String getLegacyStringValue() {
		return value;
	}
	
	@Override
	public String getLegacyStringValue(XmlNodeTest test) {
		if ( test.matches(this) ) { 
			return getLegacyStringValue();
		}
		else {
			return "";
		}
	}

	public String getStringValue() {
		return value;
	}
	

	public String getStringValue(XmlNodeTest test) {
		if ( test.matches(this) ) { 
			return getStringValue();
		}
		else {
			return "";
		}
	}

	public void setStringValue(String s) {
		value = s;
	}

	public XmlTypedValue getTypedValue() {
		// A no-namespace binding has an empty typed value rather than a string atom.
		if ( NoNamespace.isNoNamespaceURI(value)) {
			return AtomSequence.EMPTY;
		}
		else {
			return new XsString(value);
		}
	}
	
	@Override
	public XmlTypedValue getTypedValue(XmlNodeTest test) {
		if ( test.matches(this) ) { 
			return getTypedValue();
		}
		else {
			return AtomSequence.EMPTY;
		}
	}

	public void setTypedValue(XmlTypedValue value) {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		// An empty sequence sets the value to null, a single atom is cast to its string form, and
		// two or more atoms are rejected.
		if (value.size() == 0) {
			this.value = null;
		}
		else if (value.size() == 1) {
			this.value = value.getAtom(0).castAsString();
		}
		else {
			throw new IllegalArgumentException();
		}
	}
	

	public boolean isLexical() {
		// Namespace node has no value to filter on. It is always
		// returned as is
		return true;
	}

	public SmDataComponent getDeclaration() {
		return null;
	}

	public void setDeclaration(SmDataComponent decl) {
		// Do nothing (namespace nodes have no schema type)
	}

	public SmType getType() {
		return null;
	}

	public void setType(SmType type) {
		// Do nothing
	}

	public XmlValidity getValidity() {
		return null;
	}

	public void setValidity(XmlValidity validity) {
	}

	public XiNode copy() {
		// The copy goes through the constructor, so debug-mode checks run again, and it starts
		// detached.
		return new Namespace(prefix, value);
	}

	public void serialize(XmlSequenceHandler xsh) throws SAXException {
		xsh.prefixMapping(prefix, value);
	}

	public void content(XmlContentHandler xch) throws SAXException {
		xch.prefixMapping(prefix, value);
	}

	public void serialize(XmlContentHandler canHandleXCCEvents) throws SAXException {
		canHandleXCCEvents.prefixMapping(prefix, value);
	}

	public XmlAtomicValue getAtomicValue() {
		return new XsString(value);
	}

	public XmlAtomicValue getAtomicValue(int i) {
		return null;
	}

	public int getAtomicValueCount() {
		return 1;
	}

	public void setAtomicValue(XmlAtomicValue atom) {
		throw new UnsupportedOperationException();
	}

	public void setAtomicValues(XmlAtomicValue[] value) {
		throw new UnsupportedOperationException();
	}
	
}

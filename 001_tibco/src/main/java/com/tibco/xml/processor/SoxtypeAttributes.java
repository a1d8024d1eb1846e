package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import org.xml.sax.Attributes;

/**
 * Attribute copy that reports namespace declaration attributes in the
 * xmlns namespace and falls back to the qualified name for local names.
 *
 */
class SoxtypeAttributes extends AttributesImpl {

	// CONSTRUCTORS
	SoxtypeAttributes(SoxtypeContentFilter owner, Attributes atts) {
		super(atts);
		this.owner = owner;
		init(owner, atts);
	} /* SoxtypeAttributes.<init> */

	private final void init(SoxtypeContentFilter owner, Attributes atts) {
	} /* SoxtypeAttributes.init */

	// POSITION-BASED
	public String getURI(int index) {
		// Namespace declaration attributes report the xmlns namespace URI, whatever URI the parser
		// gave them.
		if ((XMLNSNamespace.isNamespaceAttribute(super.getQName(index)))) {
			return "http://www.w3.org/2000/xmlns/";
		}
		return super.getURI(index);
	}

	public String getLocalName(int index) {
		// A null URI or an empty local name falls back to the qualified name, as parsers that are
		// not namespace aware produce.
		if ((getURI(index) == null)) {
			return getQName(index);
		}
		String n = super.getLocalName(index);
		if (n == null || n.length() == 0) {
			return getQName(index);
		}
		return n;
	}

	private final SoxtypeContentFilter owner;

} /* SoxtypeAttributes */

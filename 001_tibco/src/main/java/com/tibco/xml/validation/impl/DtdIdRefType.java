/*
 * TypeValueParser for IDREF values in a document type declaration. parse delegates to
 * DtdIDREF.compile and reports UT.NAME. The type name is "CHARACTER", getNamespaceUri returns a
 * descriptive label, and getLocalName returns the Name sample.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.DtdIDREF;
import com.tibco.xml.validation.facet.TypeValueParser;

/*default*/ class DtdIdRefType implements TypeValueParser {


	/*default*/ DtdIdRefType() {
		// The constructor is package-visible and there is no shared instance, so each construction
		// makes a separate parser.
		super();
	}
	
	public XmlUberType getUberType() {
		return UT.NAME;
	}
	
	public String getTypeName() {
		// FIXME: should this be IDREFS?
		return "CHARACTER";
	}
	
	public String getNamespaceUri() {
		return "Document Type Declaration IDREF";
	}
	
	public String getLocalName() {
		return SampleValues.NAME_SAMPLE;
	}
	
	public XmlAtomicValue parse(String lexicalRep) throws XmlAtomicValueParseException {
		return DtdIDREF.compile(lexicalRep);
	}

}

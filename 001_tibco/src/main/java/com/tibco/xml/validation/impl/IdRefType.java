/*
 * TypeValueParser for schema IDREF values. parse delegates to XsIDREF.compile, and the parser
 * reports UT.IDREF with the type name "CHARACTER". getNamespaceUri returns "IDREF" and
 * getLocalName returns the NCName sample.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.validation.facet.TypeValueParser;

class IdRefType implements TypeValueParser {



	/*default*/ IdRefType() {
		// There is no singleton here: callers in the package build their own instances.
		super();
	}

	public XmlUberType getUberType() {
		return UT.IDREF;
	}
	
	public String getTypeName() {
		return "CHARACTER";
	}
	
	public String getNamespaceUri() {
		return "IDREF";
	}
	
	public String getLocalName() {
		return SampleValues.NCNAME_SAMPLE;
	}
	
	public XmlAtomicValue parse(String lexicalRep) throws XmlAtomicValueParseException {
		return XsIDREF.compile(lexicalRep);
	}

}

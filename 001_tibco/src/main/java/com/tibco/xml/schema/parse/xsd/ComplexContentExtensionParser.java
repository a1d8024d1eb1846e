/*
 * Parses a complexContent extension the same way as restriction, then marks the type's derivation
 * method as 1, extension.
 */
package com.tibco.xml.schema.parse.xsd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ComplexContentExtensionParser extends ComplexContentRestrictionParser {
	public void start(String uri, String name, String raw, Attributes a)
			throws SAXException {
		super.start(uri, name, raw, a);
		// derivation by extension
		getCurrentType().setDerivationMethod(1);
	}
}

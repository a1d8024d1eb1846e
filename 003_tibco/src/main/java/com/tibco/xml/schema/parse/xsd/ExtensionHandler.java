/*
 * Handles extension the same way as restriction, then overrides the derivation method on the
 * resulting type.
 */
package com.tibco.xml.schema.parse.xsd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ExtensionHandler extends RestrictionHandler {

	@Override
	public void start(String namespace, String nsLocalName, String qName, Attributes att) throws SAXException {
		super.start(namespace, nsLocalName, qName, att);
		getType().setDerivationMethod(1);
	};
}

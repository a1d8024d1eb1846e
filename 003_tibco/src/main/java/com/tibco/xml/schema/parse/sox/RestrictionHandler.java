/*
 * Starts an unnamed type derived from the base type named in the attributes and publishes it as
 * this handler's component, taking its value type from that base type.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RestrictionHandler extends SOXSchemaContentHandler {

	@Override
	public void start(String uri, String localName, String rawName, Attributes att)
		throws SAXException {
		SmType baseType = fetchType(att);

		MutableType type = createType(null);
		type.setAllowedDerivation(3);
		type.setBaseType(baseType);

		// content type determined by baseType
		setValueType(baseType.getValueType());

		setComponent(type);
	}

}

/*
 * Creates a new type for subclasses, makes it the current component and bases it on the type named
 * by the datatype attribute.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class DerivedTypeHandler extends SOXSchemaContentHandler {

	MutableType createDerivedType(Attributes attributes) throws SAXException {
		MutableType type = createType(null);

        type.setAllowedDerivation(3);
        setComponent(type);

        SmType baseType = super.fetchType(attributes);

        type.setBaseType(baseType);
        // fetchType gives null when datatype is absent, and then no value or atomic type is
        // copied.
        if (baseType != null) {
        	type.setValueType(baseType.getValueType());
            type.setAtomicType(baseType.getAtomicType());
        }

        return type;
	}
}

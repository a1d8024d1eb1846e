/*
 * Builds a derived type and, when a maxlength attribute is given, attaches a max length facet to
 * it.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultTypeFacet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class MaxLengthHandler extends DerivedTypeHandler {
		
	@Override
	public void start(String uri, String localName, String rawName, Attributes att) throws SAXException {
		setValueType(null);

		MutableType type = createDerivedType(att);
		String maximumLength = att.getValue("maxlength");
		// Nothing is added unless both the type and the attribute exist; maxlength="20" adds a
		// facet holding the number 20.
		if(type != null && maximumLength != null) {
			try {
				XsNumber num = XsNumber.parseNumber(maximumLength);
				DefaultTypeFacet f = new DefaultTypeFacet(
						ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_MAXLENGTH_NAME), num);
				type.addFacet(f);
			}
			catch(XmlAtomicValueParseException e) {
				// The unparsable text is reported and still stored as an untyped value, so the
				// facet keeps what was written.
				reportError("Error parsing 'maxLength' attribute: " + e.getMessage());
				DefaultTypeFacet f = new DefaultTypeFacet(
						ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_MAXLENGTH_NAME), 
						new XmlUntypedAtomicValue(maximumLength));
				type.addFacet(f);
			}
		}
	}
}

/*
 * Builds a scalar type from the element's attributes, then adds one enumeration facet per option
 * child, using the text that a TextContentHandler collected.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class EnumerationHandler extends ScalarTypeBase {
	protected static final Map optionHandlers = new HashMap();

	public void start(String nsURI, String localName, String qName, Attributes atts) throws SAXException {
		setTargetName(null);
		createScalarType(atts); // create base for this derived type
		registerOptionHandlers();
	}
	
	protected void registerOptionHandlers() {
		// The static map is refilled on every start, so the option entry is a fresh
		// TextContentHandler each time.
		optionHandlers.put("option", new TextContentHandler());
		setChildHandlers(optionHandlers);
	}
	
	public void childEnded(String nsURI, String localName, ComponentHandler childHandler) throws SAXException {
		if ("option".equals(localName)) {
			// create facet option name
			MutableTypeFacet facet = newNamedTypeFacet(NoNamespace.URI,
			    SmTypeFacet.FACET_ENUM_NAME, ((TextContentHandler) childHandler).content.toString(),
			    null);
			// Facets go onto the type created in start; repeated option texts are not checked
			// here.
			getType().addFacet(facet);
		}
	}
}

/*
 * Builds a type facet from a facet element. The facet is named by the element's namespace and
 * interned local name and stores the raw value, its namespace context and base URI, and the parsed
 * fixed flag.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableTypeFacet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class FacetParser extends AnnotatedPassThroughHandler {
	public void start(String uri, String name, String raw, Attributes a)
			throws SAXException {
		String value = a.getValue("value");
		MutableTypeFacet facet = newTypeFacet(a);
		facet.setExpandedName(ExpandedName.makeName(uri, name.intern()));
		facet.setStringValue(value);
		facet.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
		facet.setFixed(parseBoolean(a.getValue("fixed")));
		setCurrentComponent(facet);
	}
}

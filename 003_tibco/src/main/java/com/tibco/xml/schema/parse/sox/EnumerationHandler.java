/*
 * Builds an enumerated type. start derives a new type from the datatype attribute, and each option
 * child's collected text is added to that type as an enumeration facet with no namespace.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class EnumerationHandler extends DerivedTypeHandler {
    protected final static Map optionHandlers = new HashMap();

	@Override
	public void start(String namespaceURI, String localname, String qname, Attributes attributes) throws SAXException {
    	setValueType(null);

		createDerivedType(attributes);
		initHandlerMap();
	}

    protected void initHandlerMap() {
        // Runs on every start and replaces the option entry in the shared static map with a new
        // TextHandler, whereas the other handlers fill their maps only once.
        optionHandlers.put("option", new TextHandler());
        setHandlerMap(optionHandlers);
    }

	@Override
	public void endChild(String namespaceURI, String localname, SOXSchemaContentHandler childHandler) throws SAXException {
        if ("option".equals(localname)) {
            MutableTypeFacet facet = createTypeFacet(NoNamespace.URI,
            		SmTypeFacet.FACET_ENUM_NAME, ((TextHandler)childHandler).text.toString(), null);
            getType().addFacet(facet);
        }
    }
}

/*
 * Builds a type facet from a facet element. The facet's name is the element's namespace and local
 * name, its string is the value attribute and its fixed flag comes from the fixed attribute. The
 * namespace context and base URI in effect at the element are stored with it.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableTypeFacet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Creates a type facet based on the tag name
 *
 */
class XSDLFacetHandler extends AnnotatedContentHandler{
    
	public void start(String uri
			        , String localName
			        , String qName
			        , Attributes src) throws SAXException {
		String stringValue=src.getValue("value");
		MutableTypeFacet tf=createTypeFacet(src);
		// The local name is interned before it becomes part of the expanded name.
		tf.setExpandedName(ExpandedName.makeName(uri,localName.intern()));
        tf.setStringValue(stringValue);
		tf.setLexicalContext(getDriver().getNamespaceContext()
                              ,getDriver().getBaseURI());
        tf.setFixed(isTrue(src.getValue("fixed")));
		setComponent(tf);

	}
	
}

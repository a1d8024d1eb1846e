/*
 * Handles an element that takes only annotations as schema-namespace children. Any other child
 * gets no handler, and each finished annotation is merged into this handler's component by
 * appendAnnot.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Supports nested annotations with no other XML than <xsd:annotation>.
 */
class AnnotatedContentHandler
        extends XSDLSchemaContentHandler
{
    public ShallowContentHandler
    startChild(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        // The local name must match and the namespace must be the schema flavor's; an annotation
        // element in another namespace gets no handler.
        if ("annotation".equals(localName) &&
                getSchema().getFlavor().getNamespace().equals(uri)) {
            return new AnnotationContentHandler();
        }
        else {
            return null;
        }
    }


    public void
    endChild(String uri, String localName, XSDLSchemaContentHandler handler)
            throws SAXException {
        appendAnnot(handler.getAnnotation(), getComponent());
    }
}

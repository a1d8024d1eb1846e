/*
 * Parses an anonymous xsd:simpleType: start clears the name and final attribute a global type
 * would read, and each ended non-annotation child's type becomes this handler's component, with an
 * annotation seen before it attached.
 */
package com.tibco.xml.schema.parse.xsd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A xsd:simpleType parser for an anonymous type, such as the type of an attribute or a union
 * member: the type is the one its restriction, union or list child builds.
 */
class LocalSimpleTypeHandler extends GlobalSimpleTypeHandler {

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {
        initSimpleTypeChildHandlers();
        typeName = null;
        finalAttribute = null;
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) throws SAXException {
        if ("annotation".equals(localName)) {
            annotation = childHandler.getCurrentAnnotation();
            return;
        }
        // Because each such child replaces the current component, the last restriction, union or
        // list child decides the type.
        setCurrentComponent(childHandler.getCurrentType());
        attachAnnotation(annotation, defaultComponent());
    }
}

/*
 * Parses an XSD notation element into a notation component. The optional name and the public and
 * system identifiers are read trimmed, and an error is reported when neither identifier is
 * present.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableNotation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XsdNotationHandler extends AnnotatedPassThroughHandler {

    public void start(String uri, String localName, String qname, Attributes atts)
            throws SAXException {
        setCurrentComponent(newNotation(atts));
        String nameStr = trimOrNull(atts.getValue("name"));
        MutableNotation ni = getCurrentNotation();
        if (nameStr != null) {
            ni.setName(nameStr);
        }
        String publicId = trimOrNull(atts.getValue("public"));
        // Both identifiers are stored even when null.
        ni.setPublicId(publicId);
        String systemId = trimOrNull(atts.getValue("system"));
        ni.setSystemId(systemId);
        if (publicId == null && systemId == null) {
            reportError("#coss-notation Notation needs at least a public or system attribute");
        }
    }

}

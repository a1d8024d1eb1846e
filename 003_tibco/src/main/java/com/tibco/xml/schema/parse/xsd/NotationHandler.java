/*
 * Parses a notation element: it creates the notation, sets the trimmed name, public and system
 * identifiers, and reports an error if both identifiers are missing.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableNotation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class NotationHandler extends AnnotatedContentHandler {

    @Override
    public void start(String namespace, String localName, String rawName, Attributes attrs) throws SAXException {

        setComponent(createNotation( attrs));

        String notationName = trim(attrs.getValue("name"));

        MutableNotation notation = getNotation();

        if (notationName != null) {
            notation.setName(notationName);
        }

        String publicAtt = trim(attrs.getValue("public"));

        // Set even when absent, so the identifier becomes null.
        notation.setPublicId(publicAtt);

        String systemAtt = trim(attrs.getValue("system"));

        notation.setSystemId(systemAtt);

        // The notation stays in place after this error; only the report is made.
        if ((publicAtt == null) && (systemAtt == null)) {
            reportError("#coss-notation Notation needs at least a public or system attribute");
        }
    }

}

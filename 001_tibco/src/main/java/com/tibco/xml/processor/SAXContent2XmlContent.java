/*
 * Adds constructors to Validator_XmlContent_Remark_ExternalCache that take nothing, an XmlCursor
 * or an XmlContentHandler, each handed to the matching superclass constructor. The variants that
 * also take a NameFactory pass only the cursor or handler, so they build the same object as their
 * shorter counterparts.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.names.NameFactory;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

public class SAXContent2XmlContent extends Validator_XmlContent_Remark_ExternalCache {

    public SAXContent2XmlContent() {
        super();
    }

    public SAXContent2XmlContent(XmlCursor cursor) {
        super(cursor);
    }

    public SAXContent2XmlContent(XmlContentHandler during) {
        super(during);
    }

    public SAXContent2XmlContent(NameFactory nameFactory) {
        super();
    }

    public SAXContent2XmlContent(XmlCursor cursor, NameFactory nameFactory) {
        super(cursor);
    }

    public SAXContent2XmlContent(XmlContentHandler during, NameFactory nameFactory) {
        super(during);
    }

}

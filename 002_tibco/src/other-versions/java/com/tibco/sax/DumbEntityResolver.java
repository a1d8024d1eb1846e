/*
 * Refuses every entity by throwing an IOException whose message joins the public and system ids
 * with no separator.
 */
package com.tibco.sax;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DumbEntityResolver implements EntityResolver {
    public InputSource resolveEntity(String publicID,String systemID) throws SAXException,IOException {
        throw new IOException("unresolved entity: " + publicID + systemID);
    }
}

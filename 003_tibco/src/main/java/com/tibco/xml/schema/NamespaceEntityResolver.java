package com.tibco.xml.schema;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This interface represents an alternative mechanism to {@link org.xml.sax.EntityResolver}
 * to locate / resolve external schemas.
 */
public interface NamespaceEntityResolver {
    /**
     * Resolve an XML namespace entity (i.e. an XML schema included in an instance).
     * @param namespace The namespace
     * @param location The location of the namespace document; optionally null.
     * @return the SAX compatible resolved location.
     * @throws IOException, SAXException in case of failure.
     */
    InputSource resolveNamespaceEntity(String namespace, String location) throws SAXException, IOException;
}

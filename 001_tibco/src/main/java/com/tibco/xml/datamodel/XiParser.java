/*
 * Declares the parse operations an XiParser offers. SAX-style setup calls come first, then parse
 * overloads that differ by schema source and by whether they return a tree or push events into a
 * handler.
 */
package com.tibco.xml.datamodel;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Parses XML input into an XiNode tree, or into XmlContentHandler events; the forms with a schema
 * source validate the input against it. Instances come from {@link XiParserFactory}.
 */
public interface XiParser {
    void setParserHandlers(EntityResolver resolver, ErrorHandler handler);

    /**
     * Unknown or unsupported identifiers are reported through the standard SAX exceptions rather
     * than ignored.
     */
    void setParserFeature(String featureId, boolean state)
        throws SAXNotRecognizedException, SAXNotSupportedException;

    void setParserProperty(String propertyId, Object property)
        throws SAXNotRecognizedException, SAXNotSupportedException;

    XiNode parse(InputSource input) throws SAXException, IOException;

    /**
     * The handler forms return nothing; the parsed content reaches the caller only through the
     * handler's events.
     */
    void parse(InputSource input, XmlContentHandler handler) throws SAXException, IOException;

    XiNode parse(InputSource input, SmNamespaceProvider provider) throws SAXException, IOException;

    void parse(InputSource input, SmNamespaceProvider provider, XmlContentHandler handler)
        throws SAXException, IOException;

    /**
     * The three provider types are alternative schema sources; each of these forms returns the
     * parsed tree.
     */
    XiNode parse(InputSource input, SchemaModelProvider provider) throws SAXException, IOException;

    XiNode parse(InputSource input, SmComponentProvider provider) throws SAXException, IOException;
}

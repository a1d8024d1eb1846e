/*
 * Accepts SAX parse events and feeds them into schema validation: each callback is handed to an
 * adapter that turns SAX into node stream events and also forwards the raw SAX events to a
 * location hint supplier. The stream then goes through an enhancer, which uses the schema model
 * set by setSchemaModelProvider, into a ValidationKernel, whose output stream and remarks go to
 * the handlers set on this object. Entity resolution first notifies the hint supplier and then
 * delegates to an optional resolver.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier2;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class Validator implements
    EntityConsumer,
    XmlRemarkSupplier,
    XmlStreamSupplier,
    SchemaModelConsumer,
    LocationHintSupplier2,
    ContentHandler,
    EntityResolver{

    /**
     * Field initializers run before this body, so all four components exist when they are linked:
     * the adapter sends SAX to the hint supplier and stream events to the enhancer, which passes
     * them to the kernel.
     */
    public Validator() {
        adapter.setContentHandler(hints);
        adapter.setXmlStreamHandler(enhancer);
        enhancer.setXmlStreamHandler(kernel);
    }

    protected SAXContent2XmlStream adapter = new SAXContent2XmlStream();
    protected XmlStreamEnhancer enhancer = new XmlStreamEnhancer();
    protected ValidationKernel kernel = new ValidationKernel();
    protected SAXLocationHintSupplier hints = new SAXLocationHintSupplier();

    /**
     * Optional; when it is null, resolveEntity returns null.
     */
    protected EntityResolver m_entities;
    protected Locator m_locator;

    public void setEntityResolver(final EntityResolver resolver) {
        m_entities = resolver;
    }

    @Override
    public void addLocationHintHandler(final LocationHintHandler handler) {
        hints.addLocationHintHandler(handler);
    }

    @Override
    public void removeLocationHintHandler(final LocationHintHandler handler) {
        hints.removeLocationHintHandler(handler);
    }

    @Override
    public int getLocationHintHandlerCount() {
        return hints.getLocationHintHandlerCount();
    }

    @Override
    public void setXmlRemarkHandler(final XmlRemarkHandler handler) {
        kernel.setXmlRemarkHandler(handler);
    }

    @Override
    public void setSchemaModelProvider(final SchemaModelProvider model) {
        enhancer.setSchemaModelProvider(model);
    }

    @Override
    public void setXmlStreamHandler(final XmlStreamHandler handler) {
        kernel.setXmlStreamHandler(handler);
    }

    @Override
    public void characters(final char[] char_ary, final int start, final int length) throws SAXException {
        // Empty character runs are dropped here rather than passed on to the adapter.
        if (length == 0) {
            return;
        }
        adapter.characters(char_ary, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        adapter.endDocument();
    }

    @Override
    public void endElement(final String namespace_uri, final String local_name, final String q_name) throws SAXException {
        adapter.endElement(namespace_uri, local_name, q_name);
    }

    @Override
    public void endPrefixMapping(final String prefix) throws SAXException {
        adapter.endPrefixMapping(prefix);
    }

    @Override
    public void ignorableWhitespace(final char[] char_ary, final int start, final int length)
        throws SAXException {
        if (length == 0) {
            return;
        }
        adapter.ignorableWhitespace(char_ary, start, length);
    }

    @Override
    public void processingInstruction(final String target, final String data) throws SAXException {
        // A "tibco-char" instruction carries a single character as a hex code point.
        if ("tibco-char".equals(target)) {
            // Integer.parseInt reads the data as base 16, so for example "41" gives 65, and the
            // result is cast to a single char; data that is not hex throws NumberFormatException.
            // The character then goes through characters, not to the adapter as an instruction.
            char [] cary = { (char) Integer.parseInt(data, 16)};
            characters(cary, 0, 1);
            return;
        }
        adapter.processingInstruction(target, data);
    }

    @Override
    public void setDocumentLocator(final Locator locator) {
        // The adapter gets the locator, and it is also kept in m_locator.
        adapter.setDocumentLocator(locator);
        m_locator = locator;
    }

    @Override
    public void skippedEntity(final String name) throws SAXException {
        adapter.skippedEntity(name);
    }

    @Override
    public void startDocument() throws SAXException {
        adapter.startDocument();
    }

    @Override
    public void startElement(final String namespace_uri, final String local_name,
                             final String q_name, final Attributes attrs) throws SAXException
    {
        adapter.startElement(namespace_uri, local_name, q_name, attrs);
    }

    @Override
    public void startPrefixMapping(final String prefix, final String namespace_uri)
        throws SAXException
    {
        adapter.startPrefixMapping(prefix, namespace_uri);
    }

    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) throws SAXException, IOException {
        // Pass the entity reference to the hint supplier before resolving it.
        hints.resolveEntity(publicId, systemId);
        // With no resolver set, null is returned, but the hints have still seen the reference.
        if (m_entities == null) {
            return null;
        }
        return m_entities.resolveEntity(publicId, systemId);
    }
}

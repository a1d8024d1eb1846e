/*
 * Fans each SAX event out to two consumers in a fixed order. The first is a SAX-to-XML-stream
 * converter; the second is a pluggable downstream ContentHandler that receives the events
 * unchanged. Schema, namespace, stream-handler and remark-handler settings all go to the
 * converter. Document boundary listeners are kept in a separate multicaster whose start and end
 * calls wrap each document around both consumers. Remarks passed into this object through the
 * filter methods go to the same converter, never to the downstream handler.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.channel.boundary.helpers.DocumentBoundaryMulticastHelper;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An XML validator that implements {@link com.tibco.xml.channel.remark.XmlRemarkFilter} for forwarding remarks
 * into the validation stream.
 * Cached schemata are external.
 * <p>This provides a SAX-based API for validating input XML.</p>
 */
public class Validator_SAX_Remark_ExternalCache
    implements
        DocumentBoundarySupplier,
        ContentFilter,
        XmlRemarkFilter,
        XmlStreamSupplier,
        SmNamespaceConsumer,
        SchemaModelConsumer
{

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(final Locator locator) {
        // The caller's locator object is passed by reference to both consumers, so positions each
        // of them reads come from the same parser location.
        contentStream.setDocumentLocator(locator);
        contentHandler.setDocumentLocator(locator);
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // Boundary listeners hear of the start before the converter or downstream handler see
        // anything. In endDocument they hear of the end last, so their two calls enclose every
        // content event of the document.
        boundaryMulticaster.startDocument();
        contentStream.startDocument();
        contentHandler.startDocument();
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        // This mirrors startDocument in reverse: both content consumers finish before the
        // multicaster announces the end of the document.
        contentStream.endDocument();
        contentHandler.endDocument();
        boundaryMulticaster.endDocument();
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(final String prefix, final String uri)
            throws SAXException
    {
        // Each mapping reaches the converter before the downstream handler, the same order every
        // content callback in this class uses.
        contentStream.startPrefixMapping(prefix, uri);
        contentHandler.startPrefixMapping(prefix, uri);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(final String prefix) throws SAXException {
        contentStream.endPrefixMapping(prefix);
        contentHandler.endPrefixMapping(prefix);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(final String namespaceUri, final String localName, final String qName,
            final Attributes attributes) throws SAXException
    {
        // Both consumers receive identical arguments, including the same Attributes object;
        // nothing is wrapped or rewritten here.
        contentStream.startElement(namespaceUri, localName, qName, attributes);
        contentHandler.startElement(namespaceUri, localName, qName, attributes);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(final String namespaceUri, final String localName, final String qName)
            throws SAXException
    {
        contentStream.endElement(namespaceUri, localName, qName);
        contentHandler.endElement(namespaceUri, localName, qName);
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(final char[] chars, final int offset, final int count)
            throws SAXException
    {
        // Zero-length runs are dropped, so neither consumer ever gets a characters call with count
        // 0. A run of count 5 at offset 10 passes through unchanged.
        if (count != 0) {
            contentStream.characters(chars, offset, count);
            contentHandler.characters(chars, offset, count);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(final char[] chars, final int offset, final int count)
            throws SAXException
    {
        // This uses the same zero-length filter as characters: only non-empty whitespace runs are
        // forwarded.
        if (count != 0) {
            contentStream.ignorableWhitespace(chars, offset, count);
            contentHandler.ignorableWhitespace(chars, offset, count);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(final String target, final String data) throws SAXException {
        // A tibco-char instruction is turned into character data instead of being forwarded. Its
        // data is read as a hexadecimal number and cast to one char, so data "e9" gives 233. Data
        // that is not hexadecimal makes parseInt throw NumberFormatException.
        if ("tibco-char".equals(target)) { //$NON-NLS-1$
            // The one-char array goes through this object's own characters method. Its count of 1
            // passes the zero-length check, so it reaches both consumers like ordinary text.
            characters(new char[] { (char) (Integer.parseInt(data, 16)) }, 0, 1);
        } else {
            // Every instruction with any other target is forwarded unchanged to both consumers.
            contentStream.processingInstruction(target, data);
            contentHandler.processingInstruction(target, data);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(final String name) throws SAXException {
        contentStream.skippedEntity(name);
        contentHandler.skippedEntity(name);
    }
    
    /**
     * Sets the handler for remarks raised by this validator component.
     * @param handler The handler of remarks.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // Only the converter gets the remark handler; the downstream ContentHandler has no remark
        // channel here.
        contentStream.setXmlRemarkHandler(handler);
    }
    

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        // This handler receives the XML stream events that the converter builds from the incoming
        // SAX events.
        contentStream.setXmlStreamHandler(handler);
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.channel.content.ContentSupplier#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(final ContentHandler handler) {
        // A null handler is replaced by the ContentTermination instance. This keeps contentHandler
        // non-null, so the SAX callbacks call it without checks.
        if (handler != null) {
            contentHandler = handler;
        } else {
            contentHandler = ContentTermination.getInstance();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.schema.SmNamespaceConsumer#setNamespaceProvider(com.tibco.xml.schema.SmNamespaceProvider)
     */
    public void setNamespaceProvider(final SmNamespaceProvider provider) {
        // Namespace lookup is configured only on the converter; this class keeps no reference of
        // its own.
        contentStream.setNamespaceProvider(provider);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(final SchemaModelProvider provider) {
        // Schema lookup is likewise set only on the converter, which is where validation of the
        // stream takes place.
        contentStream.setSchemaModelProvider(provider);
    }
    
    public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
        // Listeners are stored by the multicaster, which is only invoked from startDocument and
        // endDocument.
        boundaryMulticaster.addDocumentBoundaryHandler(handler);
    }

    public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
        boundaryMulticaster.removeDocumentBoundaryHandler(handler);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        // Remarks from outside are handed to the converter, the object that also holds the handler
        // from setXmlRemarkHandler. The downstream ContentHandler never sees them.
        contentStream.fatalError(context, locator, cause, message);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        // This follows the same route as fatalError, into the converter.
        contentStream.error(context, locator, cause, message);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        contentStream.warning(context, locator, cause, message);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        contentStream.info(context, locator, cause, message);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        contentStream.remark(context, locator, cause, message);
    }
    // @formatter:off
    private final SAXContent2XmlStream contentStream = new SAXContent2XmlStream();
    /**
     * This holds the listeners added through addDocumentBoundaryHandler; each validator instance
     * has its own multicaster.
     */
    private final DocumentBoundaryMulticastHelper boundaryMulticaster = new DocumentBoundaryMulticastHelper();
    /**
     * The field starts as the ContentTermination instance rather than null, so events sent before
     * setContentHandler is called still have a receiver.
     */
    private ContentHandler contentHandler = ContentTermination.getInstance();
    // @formatter:on
}

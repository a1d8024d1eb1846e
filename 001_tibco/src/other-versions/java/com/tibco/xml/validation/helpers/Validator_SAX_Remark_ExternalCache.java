/*
 * SAX content filter that turns each content event into an XML stream through SAXContent2XmlStream
 * and passes the same event on to a downstream content handler. The converter is the single place
 * that holds the schema model provider, the namespace provider, the stream handler and the remark
 * handler, so each setter simply passes its argument on to it. Remarks received through the filter
 * methods are handed to the converter as well. Document boundary handlers are notified at
 * startDocument before the converter and the downstream handler, and at endDocument only after
 * both. As a result, boundary listeners bracket all processing of the document.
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
 * XML document validator that uses an externally supplied schema cache.
 */
public class Validator_SAX_Remark_ExternalCache implements 
    ContentFilter, 
    SchemaModelConsumer,
    SmNamespaceConsumer,
    XmlRemarkFilter, 
    XmlStreamSupplier,
    DocumentBoundarySupplier
{
    
    /**
     * Receives every forwarded content event first, and is the point where stream output and
     * remarks leave this class.
     */
    private final SAXContent2XmlStream contentToStream;
    /**
     * Holds the handlers added through addDocumentBoundaryHandler and notifies them of each
     * document's start and end.
     */
    private final DocumentBoundaryMulticastHelper boundaryHelper;
    /**
     * Never null; ContentTermination stands in when no handler has been set.
     */
    private ContentHandler contentHandler;
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        contentToStream.setDocumentLocator(locator);
        contentHandler.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // Boundary handlers hear of the start before any content is converted, so whatever they
        // prepare for the document is in place before its first event.
        boundaryHelper.startDocument();
        contentToStream.startDocument();
        contentHandler.startDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        contentToStream.endDocument();
        contentHandler.endDocument();
        // Notified last, after the converter and the downstream handler have both finished the
        // document, so anything those two produce at the end still falls inside the document.
        boundaryHelper.endDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        contentToStream.startPrefixMapping(prefix, uri);
        contentHandler.startPrefixMapping(prefix, uri);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        contentToStream.endPrefixMapping(prefix);
        contentHandler.endPrefixMapping(prefix);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String ns, String en, String qn, Attributes atts) throws SAXException {
        contentToStream.startElement(ns, en, qn, atts);
        contentHandler.startElement(ns, en, qn, atts);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String ns, String en, String qn) throws SAXException {
        contentToStream.endElement(ns, en, qn);
        contentHandler.endElement(ns, en, qn);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Zero-length chunks are dropped and reach neither receiver.
        if (length != 0) {
            contentToStream.characters(ch, start, length);
            contentHandler.characters(ch, start, length);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (length != 0) {
            contentToStream.ignorableWhitespace(ch, start, length);
            contentHandler.ignorableWhitespace(ch, start, length);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String pitarget, String pidata) throws SAXException {
        // the data of a "tibco-char" instruction is a hexadecimal character code
        if ("tibco-char".equals(pitarget)) {
            // Parses the data as base 16; for example "41" gives 65, which becomes 'A'. Data that
            // is not hexadecimal makes parseInt throw NumberFormatException.
            int ch = Integer.parseInt(pidata, 16);
            // Passed through characters so that both receivers see the character as text, while
            // the instruction itself is not forwarded.
            characters(new char[]{(char)ch}, 0, 1);
            return;
        }
        contentToStream.processingInstruction(pitarget, pidata);
        contentHandler.processingInstruction(pitarget, pidata);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
        contentToStream.skippedEntity(name);
        contentHandler.skippedEntity(name);
    }
    
    /* XmlRemarkSupplier */
    
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // Set on the converter rather than stored here, because the converter is where remarks
        // leave this class, including those passed in through the remark methods below.
        contentToStream.setXmlRemarkHandler(handler);
    }
    
    /* XmlStreamSupplier */
    
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        // The converter's stream output goes to this handler.
        contentToStream.setXmlStreamHandler(handler);
    }
    
    /* ContentSupplier */

    public void setContentHandler(final ContentHandler handler) {
        // A null handler restores the ContentTermination default.
        if (handler != null) {
            this.contentHandler = handler;
        }
        else {
            this.contentHandler = ContentTermination.getInstance();
        }
    } 
    
    /* SmNamespaceConsumer */
   
    public void setNamespaceProvider(SmNamespaceProvider provider) {
        // The namespace provider is used by the converter only.
        contentToStream.setNamespaceProvider(provider);
    }

    /* SchemaModelConsumer */
    
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        // Schema models are taken from this external provider; this class loads none of its own.
        contentToStream.setSchemaModelProvider(provider);
    } 
    
    /* DocumentBoundarySupplier */
    
    public void addDocumentBoundaryHandler(DocumentBoundaryHandler callback) {
        // Handlers added here are notified in startDocument and endDocument, which bracket all
        // other processing.
        boundaryHelper.addDocumentBoundaryHandler(callback);
    }

    public void removeDocumentBoundaryHandler(DocumentBoundaryHandler callback) {
        boundaryHelper.removeDocumentBoundaryHandler(callback);
    }
    
    /* XmlRemarkFilter */
    
    public void fatalError(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        // External remarks are routed through the converter instead of straight to the remark
        // handler, so they take the same path as the converter's own remarks.
        contentToStream.fatalError(env, loc, except, msg);
    }
    public void error(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        contentToStream.error(env, loc, except, msg);
    }
    public void warning(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        contentToStream.warning(env, loc, except, msg);
    }
    public void info(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        contentToStream.info(env, loc, except, msg);
    }
    public void remark(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        contentToStream.remark(env, loc, except, msg);
    }
    
    /*** Internal implementation ***/
    
    public Validator_SAX_Remark_ExternalCache() 
    {
        // No stream handler or remark handler is set here; they come only from setXmlStreamHandler
        // and setXmlRemarkHandler.
        contentToStream =  new SAXContent2XmlStream();
        boundaryHelper = new DocumentBoundaryMulticastHelper();
        contentHandler = ContentTermination.getInstance();
    }
}

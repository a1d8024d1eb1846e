/*
 * Validates a stream of SAX events and reports what it finds as SAX errors. Each content event
 * goes first to an inner Validator_SAX_Remark_ExternalCache and then to a downstream content
 * handler. The inner validator's remarks go to an XmlRemarkToError adapter, which reports them to
 * the ErrorHandler given to setErrorHandler. Schema models are not loaded here:
 * setSchemaModelProvider passes them on to the inner validator. The constructor builds both
 * helpers, defaults the downstream handler to ContentTermination and wires the remark path, so
 * callers only set the handlers and the provider before parsing starts.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX document validator that uses an externally supplied schema model provider
 * and reports its findings as SAX errors.
 */
public class Validator_SAX_Error_ExternalCache implements 
    ContentHandler, 
    ContentSupplier, 
    ErrorSupplier, 
    SchemaModelConsumer
{
    
    /**
     * Receives every forwarded content event before the downstream handler and produces the
     * remarks that this class reports as errors.
     */
    private final Validator_SAX_Remark_ExternalCache remarkValidator;
    /**
     * Converts the inner validator's remarks into calls on the ErrorHandler set through
     * setErrorHandler.
     */
    private final XmlRemarkToError remarkToError;
    /**
     * Never null, because both the constructor and setContentHandler put ContentTermination in
     * place of a missing handler, so forwarding needs no null checks.
     */
    private ContentHandler contentHandler;

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        remarkValidator.setDocumentLocator(locator);
        contentHandler.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // The validator gets each event before the downstream handler, so if the validator's call
        // throws, the downstream handler never sees that event.
        remarkValidator.startDocument();
        contentHandler.startDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        remarkValidator.endDocument();
        contentHandler.endDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        remarkValidator.startPrefixMapping(prefix, uri);
        contentHandler.startPrefixMapping(prefix, uri);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        remarkValidator.endPrefixMapping(prefix);
        contentHandler.endPrefixMapping(prefix);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String ns, String en, String qn, Attributes atts) throws SAXException {
        remarkValidator.startElement(ns, en, qn, atts);
        contentHandler.startElement(ns, en, qn, atts);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String ns, String en, String qn) throws SAXException {
        remarkValidator.endElement(ns, en, qn);
        contentHandler.endElement(ns, en, qn);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Zero-length chunks are dropped and reach neither the validator nor the downstream
        // handler.
        if (length != 0) {
            remarkValidator.characters(ch, start, length);
            contentHandler.characters(ch, start, length);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (length != 0) {
            remarkValidator.ignorableWhitespace(ch, start, length);
            contentHandler.ignorableWhitespace(ch, start, length);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String pitarget, String pidata) throws SAXException {
        // the data of a "tibco-char" instruction is a hexadecimal character code
        if ("tibco-char".equals(pitarget)) {
            // Parses the data as base 16; for example "41" gives 65, which the cast turns into the
            // single char 'A'. Data that is not hexadecimal makes parseInt throw
            // NumberFormatException out of this method.
            int ch = Integer.parseInt(pidata, 16);
            // Routed through characters so that both the validator and the downstream handler see
            // the character as text, while the instruction itself reaches neither of them.
            characters(new char[]{(char)ch}, 0, 1);
            return;
        }
        // Any other instruction is passed on unchanged to both receivers.
        remarkValidator.processingInstruction(pitarget, pidata);
        contentHandler.processingInstruction(pitarget, pidata);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
        remarkValidator.skippedEntity(name);
        contentHandler.skippedEntity(name);
    }
    
    /* ContentSupplier */

    public void setContentHandler(final ContentHandler handler) {
        // A null handler restores the ContentTermination default instead of leaving a null that
        // later forwarding calls would fail on.
        if (handler != null) {
            this.contentHandler = handler;
        }
        else {
            this.contentHandler = ContentTermination.getInstance();
        }
    } 

    /* ErrorSupplier */
    
    public void setErrorHandler(final ErrorHandler handler) {
        // Only the adapter holds the error handler; the inner validator reaches it through the
        // remark handler wired in the constructor.
        remarkToError.setErrorHandler(handler);
    }
    
    /* SchemaModelConsumer */
    
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        // The schema models are used only by the inner validator; this class never looks them up
        // itself.
        remarkValidator.setSchemaModelProvider(provider);
    } 
    
    /*** Internal implementation ***/
    
    private void wireRemarkHandler() 
    {
        // remarks of the validator are turned into SAX errors
        remarkValidator.setXmlRemarkHandler(remarkToError);
    }

    /**
     * The remark wiring runs last because it needs both remarkValidator and remarkToError to exist
     * already.
     */
    public Validator_SAX_Error_ExternalCache() 
    {
        remarkValidator = new Validator_SAX_Remark_ExternalCache();
        remarkToError = new XmlRemarkToError();
        contentHandler = ContentTermination.getInstance();
        wireRemarkHandler();
    }
}

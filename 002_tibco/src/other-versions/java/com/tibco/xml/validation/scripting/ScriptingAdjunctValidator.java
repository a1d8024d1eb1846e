/*
 * Acts as a SAX ContentHandler that feeds each event to a remark-producing validator, which reads
 * its schemas from a ScriptingAdjunctSchemaCache. The validator's stream output is routed into a
 * simple-type stream, which finds compilers in ScriptingSimpleTypeCompilers and returns its
 * remarks to the validator. Callers connect a ContentHandler and a remark handler to the validator
 * and a stream handler to the simple-type stream, which is the last stage. Callbacks pass through
 * as they arrive, except character runs of zero length.
 */
package com.tibco.xml.validation.scripting;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.validation.helpers.Validator_SAX_Remark_ExternalCache;
import com.tibco.xml.validation.simpletype.impl.XmlStreamSimplEx;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ScriptingAdjunctValidator 
    implements ContentSupplier, XmlRemarkSupplier, XmlStreamSupplier, ContentHandler {
    
    public ScriptingAdjunctValidator() {
        // The links must be in place before any SAX event comes in, so the constructor makes them
        // once and they are not changed afterwards.
        wire();
    }

    public void setDocumentLocator(Locator locator) {
        saxRemarkValidator.setDocumentLocator(locator);
    }
    
    public void startDocument() throws SAXException {
        saxRemarkValidator.startDocument();
    }
    
    public void endDocument() throws SAXException {
        saxRemarkValidator.endDocument(); 
    }
    
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        saxRemarkValidator.startPrefixMapping(prefix, uri);
    }
    
    public void endPrefixMapping(String prefix) throws SAXException {
        saxRemarkValidator.endPrefixMapping(prefix);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) 
            throws SAXException {
        saxRemarkValidator.startElement(uri, localName, qName, atts);
    }
    
    public void endElement(String uri, String localName, String qName) throws SAXException {
        saxRemarkValidator.endElement(uri, localName, qName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Empty runs stop here, and the validator never sees them. Any non-zero length goes on
        // with its start offset unchanged.
        if (length != 0) {
            saxRemarkValidator.characters(ch, start, length);
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // Uses the same empty-run rule as characters.
        if (length != 0) {
            saxRemarkValidator.ignorableWhitespace(ch, start, length);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        saxRemarkValidator.processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws SAXException {
        saxRemarkValidator.skippedEntity(name);
    }
    
    public void setContentHandler(ContentHandler contentHandler) {
        saxRemarkValidator.setContentHandler(contentHandler);
    }

    /**
     * The outside stream handler is attached to simpleTypeStream, not to the validator, because
     * wire has already given the validator's stream output to simpleTypeStream. This handler
     * therefore receives events only after the simple-type stage.
     */
    public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
        simpleTypeStream.setXmlStreamHandler(streamHandler);
    }

    /**
     * The simple-type stream sends its remarks back to the validator, so this is the only remark
     * handler an outside caller provides.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        saxRemarkValidator.setXmlRemarkHandler(remarkHandler);
    }
    
    /**
     * The order of the two calls on each object does not matter here. All four must finish before
     * events flow, which is why the constructor calls this method.
     */
    private void wire() {
        saxRemarkValidator.setXmlStreamHandler(simpleTypeStream);
        saxRemarkValidator.setSchemaModelProvider(new ScriptingAdjunctSchemaCache());
        
        // The stream's remarks return to the validator instead of going straight to an outside
        // handler.
        simpleTypeStream.setXmlRemarkHandler(saxRemarkValidator);
        simpleTypeStream.setSimpleTypeCompilerProvider(simpleTypeCompilers);
    }

    
///////////////////////////////////////////////////////////////////////////////
//Instance Data
///////////////////////////////////////////////////////////////////////////////

    private final Validator_SAX_Remark_ExternalCache saxRemarkValidator = 
        new Validator_SAX_Remark_ExternalCache();
    private final XmlStreamSimplEx simpleTypeStream = new XmlStreamSimplEx();
    private final ScriptingSimpleTypeCompilers simpleTypeCompilers = new ScriptingSimpleTypeCompilers();
    
}

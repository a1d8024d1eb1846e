/*
 * Acts as a SAX ContentHandler that runs a document's events through a remark-producing validator,
 * which takes its schemas from a ScriptingAdjunctSchemaCache. The validator's stream output passes
 * into a simple-type stream, which looks up compilers in ScriptingSimpleTypeCompilers and sends
 * its remarks back to the validator. Outside parties attach at three points: a ContentHandler and
 * a remark handler on the validator, and a stream handler on the simple-type stream at the end of
 * the chain. Each SAX callback is forwarded unchanged, except character runs of zero length.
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

public class SAXScriptingAdjunctValidator 
    implements ContentSupplier, XmlRemarkSupplier, XmlStreamSupplier, ContentHandler {
    
    public SAXScriptingAdjunctValidator() {
        // The links must exist before the first SAX event arrives, so they are made here and are
        // not changed afterwards.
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
        // A zero-length run is dropped before the validator sees it. Any other length is passed
        // through with its start offset as given.
        if (length != 0) {
            saxRemarkValidator.characters(ch, start, length);
        }
    }

    /**
     * Uses the same zero-length rule as characters.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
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
     * The outside stream handler goes on simpleTypeStream, not on the validator, because wire has
     * already given the validator's own stream output to simpleTypeStream. Events therefore reach
     * this handler only after the simple-type stage.
     */
    public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
        simpleTypeStream.setXmlStreamHandler(streamHandler);
    }

    /**
     * Remarks raised by the simple-type stream come back to the validator, so this is the only
     * remark handler an outside caller sets.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        saxRemarkValidator.setXmlRemarkHandler(remarkHandler);
    }
    
    /**
     * The two set calls on each object can run in any order among themselves. All of them must
     * finish before events flow, which is why the constructor calls this method.
     */
    private void wire() {
        saxRemarkValidator.setXmlStreamHandler(simpleTypeStream);
        saxRemarkValidator.setSchemaModelProvider(new ScriptingAdjunctSchemaCache());
        
        // The stream's remarks go to the validator instead of straight to an outside handler.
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

/*
 * Validates a DOM document with a remark-producing validator that takes its schemas from a
 * ScriptingAdjunctSchemaCache and passes content through a simple-type stream. The stream finds
 * its compilers in ScriptingSimpleTypeCompilers and reports back to the validator.
 */
package com.tibco.xml.validation.scripting;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.validation.helpers.Validator_DOM_Remark_ExternalCache;
import com.tibco.xml.validation.simpletype.impl.XmlStreamSimplEx;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DOMScriptingAdjunctValidator 
    implements DOMHandler, XmlRemarkSupplier {
    
    public DOMScriptingAdjunctValidator() {
        // The constructor body runs after the field initializers, so all three collaborators
        // already exist here. The validator sends its stream into simpleTypeStream, and the stream
        // sends remarks back to the validator, which closes a loop between the two.
        domRemarkValidator.setXmlStreamHandler(simpleTypeStream);
        domRemarkValidator.setSchemaModelProvider(new ScriptingAdjunctSchemaCache());
        
        simpleTypeStream.setXmlRemarkHandler(domRemarkValidator);
        simpleTypeStream.setSimpleTypeCompilerProvider(simpleTypeCompilers);
    }
    
    public void process(Document document, String systemId) throws SAXException {
        domRemarkValidator.process(document, systemId);
    }
    
    /**
     * Only the validator gets the outside remark handler. The stream reaches it only by way of the
     * validator, as wired in the constructor.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        domRemarkValidator.setXmlRemarkHandler(remarkHandler);
    }

///////////////////////////////////////////////////////////////////////////////
//Instance Data
///////////////////////////////////////////////////////////////////////////////

    private final Validator_DOM_Remark_ExternalCache domRemarkValidator = 
        new Validator_DOM_Remark_ExternalCache();
    private final XmlStreamSimplEx simpleTypeStream = new XmlStreamSimplEx();
    private final ScriptingSimpleTypeCompilers simpleTypeCompilers = new ScriptingSimpleTypeCompilers();
    
}

/*
 * Accepts SAX parser callbacks and entity-resolution requests and feeds them into a validation
 * pipeline that the constructor builds once. SAX content events go to a SAXContent2XmlStream
 * adapter, which turns them into stream events for an XmlStreamEnhancer, which in turn feeds a
 * ValidationKernel. The adapter also hands SAX content to a SAXLocationHintSupplier. Configuration
 * setters reach into that chain: schema models go to the enhancer, remark and output stream
 * handlers go to the kernel, and location-hint listeners go to the hint supplier. Entity
 * resolution first notifies the hint supplier, then defers to an optional outside resolver.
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
import com.tibco.xml.validation.channel.LocationHintRegistry;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class Validator implements ContentHandler,EntityResolver, EntityConsumer, XmlRemarkSupplier, LocationHintRegistry, SchemaModelConsumer, XmlStreamSupplier {

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.entity.EntityConsumer#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver res) {
        // Optional. When it is left null, resolveEntity returns null after the hint supplier has
        // seen the request.
        m_entities = res;
    }
    
    /**
     * Delegates to the hint supplier that the constructor installed as the adapter's content
     * handler.
     */
    public void addLocationHintHandler(LocationHintHandler handler) {
        hints.addLocationHintHandler(handler);
    }
    
    public void removeLocationHintHandler(LocationHintHandler handler) {
        hints.removeLocationHintHandler(handler);
    }
    
    public int getLocationHintHandlerCount() {
        return hints.getLocationHintHandlerCount();
    }
    
    public void setXmlRemarkHandler(XmlRemarkHandler remark) {
        // Remarks raised by the kernel's validators reach this handler. A null handler makes the
        // kernel's filter fall back to a thrower.
        kernel.setXmlRemarkHandler(remark);
    }
    
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        // The provider goes to the enhancer, the stage between the adapter and the kernel, not to
        // the kernel itself.
        enhancer.setSchemaModelProvider(provider);
    }

    public void setXmlStreamHandler(XmlStreamHandler stream) {
        // Sets where stream events leave the kernel, which is the output end of its validator
        // chain.
        kernel.setXmlStreamHandler(stream);
    }
    
    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (length == 0) {
            // Zero-length character events are dropped.
             return;
        }
        adapter.characters(ch,start,length);
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        adapter.endDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String loc, String raw) throws SAXException {
        adapter.endElement(uri,loc,raw);
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        adapter.endPrefixMapping(prefix);
    }

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (length == 0) {
            // Zero-length whitespace events are dropped.
             return;
        }
        adapter.ignorableWhitespace(ch,start,length);
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data) throws SAXException {
        // A processing instruction with this target injects one character. Its data is read as a
        // hexadecimal code and sent through characters() like ordinary text; for example, data
        // "41" gives 0x41, 'A'. Non-hex or null data throws NumberFormatException, and codes above
        // 0xFFFF are truncated by the char cast.
        if ("tibco-char".equals(target)) {
            char[] c = {(char) Integer.parseInt(data, 16)};
            characters(c, 0, 1);
            return;
        }
        adapter.processingInstruction(target,data);
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        // The locator goes to the adapter so later stages can use positions, and a copy is kept in
        // m_locator.
        adapter.setDocumentLocator(locator);
        m_locator = locator;
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
        adapter.skippedEntity(name);
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        adapter.startDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String loc, String raw, Attributes atts) throws SAXException {
        adapter.startElement(uri,loc,raw,atts);
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        adapter.startPrefixMapping(prefix,uri);
    }
    
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        // The hint supplier sees every entity request first, whether or not an outside resolver is
        // set.
        hints.resolveEntity(publicId, systemId);
        
        // Returning null tells the SAX parser to resolve the entity itself, per the SAX
        // EntityResolver contract.
        if (m_entities == null) {
            return null;
        }
        
        return m_entities.resolveEntity(publicId, systemId);
    }

    /**
     * These are the pipeline stages, created and linked once by initComponents. A subclass can
     * replace a field, but doing so does not relink the chain.
     */
    protected SAXContent2XmlStream adapter;
    protected XmlStreamEnhancer enhancer;
    protected ValidationKernel kernel;
    protected SAXLocationHintSupplier hints;
    protected EntityResolver m_entities;
    protected Locator m_locator;
    
    private final void initComponents() {
        adapter = new SAXContent2XmlStream();
        enhancer = new XmlStreamEnhancer();
        kernel = new ValidationKernel();
        hints = new SAXLocationHintSupplier();
        
        // Links the stages in event order. The adapter feeds hints as its SAX content handler and
        // the enhancer as its stream handler, and the enhancer feeds the kernel.
        adapter.setContentHandler(hints);
        adapter.setXmlStreamHandler(enhancer);
        enhancer.setXmlStreamHandler(kernel);
    }
    
    

    public Validator() {
        // All stages exist once construction ends, so the setters can be called before the first
        // SAX event.
        initComponents();
    }
}

/*
 * Validates a document delivered as XML stream events or a cursor. Every event is passed to a
 * stream enhancer, whose output feeds a validation kernel. The enhancer and the kernel both report
 * remarks to one ValidationControl, and that control forwards them to the caller's remark handler.
 * When an XmlContentHandler is set, the kernel's stream output is adapted to it. Schema, namespace
 * and component providers are all configured on the enhancer.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.processor.XmlStream2XmlContent;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.SmComponentConsumer;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.kernel.ValidationControl;
import com.tibco.xml.validation.kernel.ValidationKernel;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An XML validator that implements {@link XmlRemarkSupplier}.
 * Cached schemata are external.
 * <p>This provides an API for validating input XML documents that are either cursor-based, or described by a series
 * of XML stream events.</p>
 */
public class Validator_XmlStream_Remark_ExternalCache 
    implements
        XmlContentSupplier,
        XmlRemarkSupplier,
        XmlStreamHandler,
        SmComponentConsumer,
        SmNamespaceConsumer,
        SchemaModelConsumer
{
    
    /**
     * The enhancer is the entry stage; every event and provider setter of this class delegates to
     * it.
     */
    private final XmlStreamEnhancer enhancer;
    /**
     * The kernel is fed only by the enhancer, and its output is the adapter built in
     * setXmlContentHandler.
     */
    private final ValidationKernel kernel;
    /**
     * The control collects remarks from both the enhancer and the kernel.
     */
    private final ValidationControl control;
    
    /**
     * The three stages are created and linked here. The enhancer-to-kernel link is fixed for the
     * object's lifetime; setters change only the two outer ends.
     */
    public Validator_XmlStream_Remark_ExternalCache() {
        
        control = new ValidationControl();
        kernel = new ValidationKernel();
        enhancer = new XmlStreamEnhancer();
        
        // Enhancer output goes straight into the kernel, so every event method below reaches the
        // kernel only through this link.
        enhancer.setXmlStreamHandler(kernel);
        // Both stages report to the same control, so setXmlRemarkHandler needs to set only one
        // handler.
        enhancer.setXmlRemarkHandler(control);
        kernel.setXmlRemarkHandler(control);

    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        // Cursor input is handed only to the enhancer.
        enhancer.setDocumentCursor(cursor);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        enhancer.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#startDocument()
     */
    public void startDocument() throws SAXException {
        // Each stream event is passed to the enhancer unchanged and in the order received.
        enhancer.startDocument();   
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#endDocument()
     */
    public void endDocument() throws SAXException {
        enhancer.endDocument();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#startElement()
     */
    public void startElement() throws SAXException {
        enhancer.startElement();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#endElement()
     */
    public void endElement() throws SAXException {
        enhancer.endElement();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#attribute()
     */
    public void attribute() throws SAXException {
        enhancer.attribute();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#text()
     */
    public void text() throws SAXException {
        enhancer.text();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#processingInstruction()
     */
    public void processingInstruction() throws SAXException {
        enhancer.processingInstruction();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.processor.XmlStreamEnhancer#comment()
     */
    public void comment() throws SAXException {
        enhancer.comment();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(final XmlRemarkHandler handler) {
        // The caller's handler becomes the control's handler, which is the final step for remarks
        // from both enhancer and kernel.
        control.setXmlRemarkHandler(handler);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.schema.SmComponentConsumer#setComponentProvider(com.tibco.xml.schema.SmComponentProvider)
     */
    public void setComponentProvider(final SmComponentProvider provider) {
        // Component lookup is configured on the enhancer only; the kernel receives no provider
        // here.
        enhancer.setComponentProvider(provider);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.schema.SmNamespaceConsumer#setNamespaceProvider(com.tibco.xml.schema.SmNamespaceProvider)
     */
    public void setNamespaceProvider(final SmNamespaceProvider provider) {
        enhancer.setNamespaceProvider(provider);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(final SchemaModelProvider provider) {
        // The schema model provider likewise goes only to the enhancer.
        enhancer.setSchemaModelProvider(provider);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentSupplier#setXmlContentHandler(com.tibco.xml.channel.infoset.XmlContentHandler)
     */
    public void setXmlContentHandler(final XmlContentHandler handler) {
        if (handler != null) {
            // The handler is wrapped in a new XmlStream2XmlContent adapter on every call, and that
            // adapter becomes the kernel's stream output.
            kernel.setXmlStreamHandler(new XmlStream2XmlContent(handler));
        } else {
            // Null is passed on as null rather than replaced by a terminator, so clearing the
            // handler leaves the kernel with no stream handler.
            kernel.setXmlStreamHandler(null);
        }
    }
}

/*
 * Validates a stream of XML events by pushing each one through an enhancer into a validation
 * kernel, which passes results on to an optional content handler. The constructor chains the
 * enhancer to the kernel and points both at one validation control for remarks;
 * setXmlRemarkHandler gives that control its handler. Schema, namespace and component providers go
 * to the enhancer only. The event callbacks carry no arguments, so the only document data the
 * enhancer receives comes through setDocumentCursor and setDocumentLocator.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.processor.CursorStreamAdapter;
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

public class ValidationStreamHandler implements XmlStreamHandler, XmlContentSupplier, XmlRemarkSupplier, SmNamespaceConsumer, SmComponentConsumer, SchemaModelConsumer {

    /**
     * First stage for every event; its output stream handler is the kernel.
     */
    private final XmlStreamEnhancer enhancer = new XmlStreamEnhancer();
    private final ValidationKernel kernel = new ValidationKernel();
    /**
     * Shared remark sink of the enhancer and the kernel, so their remarks reach one handler.
     */
    private final ValidationControl control = new ValidationControl();

    public void setDocumentCursor(XmlCursor documentCursor) {
        this.enhancer.setDocumentCursor(documentCursor);
    }

    public void setDocumentLocator(Locator documentLocator) {
        this.enhancer.setDocumentLocator(documentLocator);
    }

    public void startDocument() throws SAXException {
        this.enhancer.startDocument();
    }

    public void endDocument() throws SAXException {
        this.enhancer.endDocument();
    }

    public void startElement() throws SAXException {
        this.enhancer.startElement();
    }

    public void endElement() throws SAXException {
        this.enhancer.endElement();
    }

    public void attribute() throws SAXException {
        this.enhancer.attribute();
    }

    public void text() throws SAXException {
        this.enhancer.text();
    }

    public void processingInstruction() throws SAXException {
        this.enhancer.processingInstruction();
    }

    public void comment() throws SAXException {
        this.enhancer.comment();
    }

    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.control.setXmlRemarkHandler(remarkHandler);
    }

    public void setComponentProvider(SmComponentProvider componentProvider) {
        this.enhancer.setComponentProvider(componentProvider);
    }


    public void setNamespaceProvider(SmNamespaceProvider namespaceProvider) {
        this.enhancer.setNamespaceProvider(namespaceProvider);
    }

    public void setSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
        this.enhancer.setSchemaModelProvider(schemaModelProvider);
    }

    /**
     * A non-null handler is adapted to the kernel's cursor-based stream interface; null is passed
     * to the kernel as its stream handler.
     */
    public void setXmlContentHandler(XmlContentHandler xmlContentHandler) {
        if (xmlContentHandler != null) {
            this.kernel.setXmlStreamHandler(new CursorStreamAdapter(xmlContentHandler));
        } else {
            this.kernel.setXmlStreamHandler(null);
        }
    }

    public ValidationStreamHandler() {
        // The wiring order fixes the pipeline as enhancer, then kernel, with the control set on
        // both before any event arrives.
        this.enhancer.setXmlStreamHandler(this.kernel);
        this.enhancer.setXmlRemarkHandler(this.control);
        this.kernel.setXmlRemarkHandler(this.control);
    }
}

/*
 * Validates SAX content against schemas it finds and loads itself, and reports problems as SAX
 * errors. Each content event goes to a SAXContent2XmlStream converter and then to a downstream
 * content handler. The converter passes content to a SAXLocationHintSupplier, whose location hints
 * reach a DefaultSchemaSupplier. That supplier loads schemas through the entity resolver and
 * stores them in a DefaultSchemaCache, and the XmlStreamEnhancer reads models from the same cache
 * before passing the stream on to the ValidationKernel. Every remark source is routed into one
 * ValidationControl, which also receives the document boundaries and forwards its remarks to the
 * caller's ErrorHandler through XmlRemarkToError.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.content.helpers.ContentTracer;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.channel.stream.helpers.XmlStreamTracer;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.model.SchemaModelChannel;
import com.tibco.xml.validation.channel.helpers.LocationHintTracer;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.validation.kernel.DefaultSchemaSupplier;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;
import com.tibco.xml.validation.kernel.ValidationControl;
import com.tibco.xml.validation.kernel.ValidationKernel;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * XML document validator that validates against its own schema cache,
 * which is filled with schemas found through the location hints of the
 * document and resolved by the EntityResolver.
 * 
 * Remarks are collected by the validation control and reported as SAX errors.
 */
public class Validator_SAX_Error_InternalCache implements 
    ContentHandler,
    ContentSupplier,
    ErrorSupplier,
    PropertyConsumer,
    EntityResolver,
    EntityConsumer
{
    
    /**
     * Entry point of the pipeline: it passes content to the hint supplier, stream events to the
     * enhancer, and document boundaries to the control.
     */
    private final SAXContent2XmlStream saxToStream;
    /**
     * Reads schema models from the cache, the same cache the schema supplier fills.
     */
    private final XmlStreamEnhancer streamEnhancer;
    /**
     * Shared sink for remarks from every stage; it forwards them to remarkToError.
     */
    private final ValidationControl control;
    /**
     * End of the stream chain; its remarks go into control.
     */
    private final ValidationKernel kernel;
    /**
     * Finds location hints in the content it receives from the converter, and also answers
     * resolveEntity for this class.
     */
    private final SAXLocationHintSupplier locationHintSupplier;
    /**
     * Loads schemas for the hints it receives, using the entity resolver and the property provider
     * set on this class.
     */
    private final DefaultSchemaSupplier schemaSupplier;
    /**
     * Shared state between loading and validation: the supplier stores models here and reads them
     * back, and the enhancer looks them up here.
     */
    private final DefaultSchemaCache schemaCache;
    /**
     * Turns the control's remarks into calls on the ErrorHandler set through setErrorHandler.
     */
    private final XmlRemarkToError remarkToError;
    private final ErrorToXmlRemark errorToRemark;
    
    /**
     * Never null; ContentTermination stands in when no handler has been set.
     */
    private ContentHandler contentHandler;
    
    private final ContentTracer contentTracer = null;
    private final LocationHintTracer locationHintTracer = null;
    private final SchemaModelChannel schemaModelFilter = null;
    private final XmlStreamTracer preStreamTracer = null;
    private final XmlStreamTracer postStreamTracer = null;
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        saxToStream.setDocumentLocator(locator);
        contentHandler.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // The converter goes first, so boundary handlers such as the control learn of the start
        // before the downstream handler does.
        saxToStream.startDocument();
        contentHandler.startDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        saxToStream.endDocument();
        contentHandler.endDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        saxToStream.startPrefixMapping(prefix, uri);
        contentHandler.startPrefixMapping(prefix, uri);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        saxToStream.endPrefixMapping(prefix);
        contentHandler.endPrefixMapping(prefix);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String ns, String en, String qn, Attributes atts) throws SAXException {
        saxToStream.startElement(ns, en, qn, atts);
        contentHandler.startElement(ns, en, qn, atts);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String ns, String en, String qn) throws SAXException {
        saxToStream.endElement(ns, en, qn);
        contentHandler.endElement(ns, en, qn);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Zero-length chunks are dropped and are passed on to neither receiver.
        if (length != 0) {
            saxToStream.characters(ch, start, length);
            contentHandler.characters(ch, start, length);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (length != 0) {
            saxToStream.ignorableWhitespace(ch, start, length);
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
            // Routed through characters so that the converter and the downstream handler both see
            // the character as text; the instruction itself is not forwarded.
            characters(new char[]{(char)ch}, 0, 1);
            return;
        }
        saxToStream.processingInstruction(pitarget, pidata);
        contentHandler.processingInstruction(pitarget, pidata);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
        saxToStream.skippedEntity(name);
        contentHandler.skippedEntity(name);
    }
    
    /* EntityResolver */
    
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // Delegated to the hint supplier, which holds the resolver given to setEntityResolver.
        return locationHintSupplier.resolveEntity(publicId, systemId);
    }
    
    /* EntityConsumer */
    
    public void setEntityResolver(EntityResolver resolver) {
        // Both components need the same resolver: the hint supplier answers resolveEntity with it,
        // and the schema supplier loads schemas with it.
        locationHintSupplier.setEntityResolver(resolver);
        schemaSupplier.setEntityResolver(resolver);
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
    

    /* ErrorSupplier */
    
    public void setErrorHandler(final ErrorHandler handler) {
        // This is where all remarks end up, whichever stage produced them, because every stage
        // reports to control and control reports here.
        remarkToError.setErrorHandler(handler);
    }
    
    /* PropertyConsumer */

    public void setPropertyProvider(PropertyProvider provider) {
        // Only the schema supplier uses the properties.
        schemaSupplier.setPropertyProvider(provider);
    }
    
    /*** Internal implementation ***/
    
    private void wireAll() 
    {
        // all remarks go through the validation control to the error adapter
        saxToStream.setXmlRemarkHandler(control);
        streamEnhancer.setXmlRemarkHandler(control);
        schemaSupplier.setXmlRemarkHandler(control);
        kernel.setXmlRemarkHandler(control);
        errorToRemark.setXmlRemarkHandler(control);
        // Registers the control for document start and end events from the converter, so it can
        // tell which remarks belong to which document.
        saxToStream.addDocumentBoundaryHandler(control);
        // Closes the remark path: the control's remarks are converted into SAX errors here.
        control.setXmlRemarkHandler(remarkToError);
          
        // SAX -> SAXContent2XmlStream -> XmlStreamEnhancer -> ValidationKernel
        // location hints -> DefaultSchemaSupplier -> DefaultSchemaCache (optionally through a filter)
        if (contentTracer != null) {
            saxToStream.setContentHandler(contentTracer);
            contentTracer.setContentHandler(locationHintSupplier);
        }
        else {
            // Content goes on from the converter to the hint supplier, so schema hints are found
            // while the document is streamed.
            saxToStream.setContentHandler(locationHintSupplier);
        }
        if (preStreamTracer != null) {
            saxToStream.setXmlStreamHandler(preStreamTracer);
            preStreamTracer.setXmlStreamHandler(streamEnhancer);
        }
        else {
            // Stream events go from the converter to the enhancer.
            saxToStream.setXmlStreamHandler(streamEnhancer);
        }
        if (postStreamTracer != null) { 
            streamEnhancer.setXmlStreamHandler(postStreamTracer);
            postStreamTracer.setXmlStreamHandler(kernel);
        }
        else {
            // The enhancer passes its output to the kernel, which validates it.
            streamEnhancer.setXmlStreamHandler(kernel);
        }
        if (locationHintTracer != null) {
            locationHintSupplier.addLocationHintHandler(locationHintTracer);
        }
        // Each hint the hint supplier finds goes to the schema supplier, which then loads the
        // matching schema.
        locationHintSupplier.addLocationHintHandler(schemaSupplier);
        if (schemaModelFilter != null) {
            schemaSupplier.setSchemaModelHandler(schemaModelFilter);
            schemaModelFilter.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaModelFilter);
            schemaModelFilter.setSchemaModelProvider(schemaCache);
            streamEnhancer.setSchemaModelProvider(schemaModelFilter);
        }
        else {
            // The cache is both the sink for loaded models and the source for the supplier and the
            // enhancer, so the models the supplier stores are the ones the enhancer looks up.
            schemaSupplier.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaCache);
            streamEnhancer.setSchemaModelProvider(schemaCache);
        }
    }

    /**
     * wireAll runs last because it dereferences every helper field, so all of them must be created
     * first.
     */
    public Validator_SAX_Error_InternalCache() 
    {
        saxToStream = new SAXContent2XmlStream();
        streamEnhancer = new XmlStreamEnhancer();
        control = new ValidationControl();
        kernel = new ValidationKernel();
        locationHintSupplier = new SAXLocationHintSupplier();
        schemaSupplier = new DefaultSchemaSupplier();
        schemaCache = new DefaultSchemaCache();
        remarkToError = new XmlRemarkToError();
        errorToRemark = new ErrorToXmlRemark();
        contentHandler = ContentTermination.getInstance();
        // Until a caller sets the error handler, the entity resolver and the property provider,
        // the helpers run with whatever defaults they have.
        wireAll();
    }

}

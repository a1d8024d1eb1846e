/*
 * Wraps a SAX XMLReader so that parsing feeds a SAXContent2XmlContent converter, which passes the
 * events on to an XmlContentHandler or XmlCursor. The private constructor gets the reader from
 * SaxSupport and makes the converter its content, lexical and declaration handler. While at least
 * one location hint handler is registered, content events go through a SAXLocationHintSupplier
 * that forwards them to the same converter. Reader errors and converter remarks are routed
 * together through setErrorHandler. Feature, property, entity resolver and parse calls go straight
 * to the reader.
 */
package com.tibco.xml.processor;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.names.NameFactory;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintRegistry;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * A wrapper for the SAX XMLReader for use with the xml.data XMLContent and XmlCursor interfaces.
 * It is also possible to set an EntityResolver
 * and to add multiple LocationHintHandlers.
 */
public class XmlContentParser implements XmlContentSupplier, ErrorSupplier,
    LocationHintRegistry, EntityConsumer, SmNamespaceConsumer {
    /**
     * Obtained once per instance; every pass-through method acts on this one reader.
     */
    private final XMLReader reader;
    /**
     * Receives content events from the reader, either directly or through locationHintSupplier,
     * and turns them into XmlContentHandler or XmlCursor events.
     */
    private final SAXContent2XmlContent contentConverter;
    /**
     * Its downstream handler is fixed to contentConverter in the constructor, so registering and
     * removing hint handlers only needs to swap the reader's content handler.
     */
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    
    /**
     * Only the converter uses namespace providers; the reader is not told about them.
     */
    public void setNamespaceProvider(SmNamespaceProvider p) {
        contentConverter.setNamespaceProvider(p);
    }
 
    
   /*
    * SAX XMLReader API pass-thru
    */
    public boolean getFeature(String feature) throws SAXNotRecognizedException, SAXNotSupportedException { return reader.getFeature(feature); }
    public void setFeature(String feature, boolean state) throws SAXNotRecognizedException, SAXNotSupportedException { reader.setFeature(feature, state); }
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException { reader.setProperty(name, value); }
    /**
     * Events go to whichever content handler is installed at the time of the call, so location
     * hint handlers must be added before parsing if they are to see this document.
     */
    public void parse(InputSource source) throws IOException, SAXException { reader.parse(source);}
    
   /*
    * XMLContentSupplier API pass-thru
    */
    public void setXmlContentHandler(XmlContentHandler contentHandler) {
        // Replaces the converter's target; the reader keeps pointing at the converter or the hint
        // supplier.
        contentConverter.setXmlContentHandler(contentHandler);
    }
    
   /*
    * XmlCursor pass-thru
    */
    public void setXmlCursor(XmlCursor cursor) {
        contentConverter.setXmlCursor(cursor);
    }
    
   /*
    * ErrorSupplier API pass-thru
    */
    public void setErrorHandler(ErrorHandler errorHandler) {
        // With a handler, reader errors and converter remarks reach the same ErrorHandler, with
        // remarks adapted through XmlRemarkToError.
        if (errorHandler != null) {
            reader.setErrorHandler(errorHandler);
            contentConverter. setXmlRemarkHandler(new XmlRemarkToError(errorHandler));
        } else {
            // Null restores the reader error handler installed by the constructor, and converter
            // remarks are thrown instead of reported.
            reader. setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
            contentConverter. setXmlRemarkHandler(XmlRemarkThrower.getInstance());
        }
    }
    
   /*
    * LocationHintRegistry API
    */
    public void addLocationHintHandler(LocationHintHandler locationHintHandler) {
        locationHintSupplier.addLocationHintHandler(locationHintHandler);
        // Reinstalled on every add, so the reader routes through the supplier whether this is the
        // first handler or a later one.
        reader.setContentHandler(locationHintSupplier);
    }
    public void removeLocationHintHandler(LocationHintHandler locationHintHandler) {
        // Once the last handler is gone, the reader is connected straight to the converter again.
        locationHintSupplier.removeLocationHintHandler(locationHintHandler);
        // configured in constructor so we know what to set back to:
        if (locationHintSupplier.getLocationHintHandlerCount() == 0)
            reader. setContentHandler(contentConverter);
    }
    public int getLocationHintHandlerCount() {
        return locationHintSupplier.getLocationHintHandlerCount();
    }
    
    /*
     * Additional SAX XMLReader API pass thru... 
     */    
    public void setEntityResolver(EntityResolver resolver) {
        reader.setEntityResolver(resolver);
    }
    
    public XmlContentParser() {
        this(new SAXContent2XmlContent());
    }
    public XmlContentParser(XmlCursor cursor) {
        this(new SAXContent2XmlContent(cursor));
    }
    public XmlContentParser(XmlContentHandler handler) {
        this(new SAXContent2XmlContent(handler));
    }
    public XmlContentParser(NameFactory nf) {
        this(new SAXContent2XmlContent(nf));
    }
    public XmlContentParser(XmlCursor cursor, NameFactory nf) {
        this(new SAXContent2XmlContent(cursor, nf));
    }
    public XmlContentParser(XmlContentHandler handler, NameFactory nf) {
        this(new SAXContent2XmlContent(handler, nf));
    }
    /**
     * Each public constructor funnels here with a converter built for its arguments.
     */
    private XmlContentParser(SAXContent2XmlContent delegate) {
        contentConverter = delegate;
    	reader = SaxSupport.getXMLReader();
    	// Fails at construction rather than on a later call if no SAX reader is available.
    	if (reader==null) {
    		throw new RuntimeException("couldn't get an XMLReader");
    	}
        reader.setContentHandler(contentConverter);
        locationHintSupplier.setContentHandler(contentConverter);
       
        reader. setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        
        // The lexical handler property lets the converter receive comments and other lexical
        // events; on failure the RuntimeException message is the property name joined directly to
        // the SAX message, with no separator.
        final String LEXICAL_HANDLER_PROPERTY = "http://xml.org/sax/properties/lexical-handler";
        try{
        	if(contentConverter!=null) {
        		reader. setProperty(LEXICAL_HANDLER_PROPERTY, contentConverter);
        	}
        } catch(SAXException e) {
        	throw new RuntimeException(LEXICAL_HANDLER_PROPERTY + e.getLocalizedMessage());
        }
        
        // Registers the converter for DTD declaration events as well; failure is reported in the
        // same way as for the lexical handler.
        final String DECLARATION_HANDLER_PROPERTY = "http://xml.org/sax/properties/declaration-handler";
        try{
        	if(contentConverter!=null) {
        		reader. setProperty(DECLARATION_HANDLER_PROPERTY, contentConverter);
        	}
        } catch(SAXException e) {
        	throw new RuntimeException(DECLARATION_HANDLER_PROPERTY + e.getLocalizedMessage());
        }
    }

}

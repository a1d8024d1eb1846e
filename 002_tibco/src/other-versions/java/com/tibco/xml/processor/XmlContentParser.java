/*
 * Parses XML text with a SAX XMLReader obtained from SaxSupport and routes every event through a
 * SAXContent2XmlContent adapter, which serves as the reader's content, lexical and declaration
 * handler. The public constructors differ only in how the adapter is built, and all of them
 * delegate to the private constructor that wires reader and adapter together. Feature, property,
 * entity-resolver and parse calls pass straight to the reader, while content handler, cursor and
 * namespace provider settings go to the adapter. Adding location hint handlers puts a
 * SAXLocationHintSupplier in front of the adapter as the reader's content handler, and removing
 * the last one puts the adapter back.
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
import com.tibco.xml.namecache.ExpandedNameCache;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier2;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class XmlContentParser implements EntityConsumer, ErrorSupplier, XmlContentSupplier, SmNamespaceConsumer, LocationHintSupplier2 {

    /**
     * One reader per parser, configured once in the constructor and reused by every parse call.
     */
    private final XMLReader reader;
    private final SAXContent2XmlContent saxContent;
    
    /**
     * Always forwards to saxContent, so it can be swapped in as the reader's content handler
     * without losing content events.
     */
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();

    public XmlContentParser() {
        this(new SAXContent2XmlContent());
    }

    public XmlContentParser(XmlCursor xmlCursor) {
        this(new SAXContent2XmlContent(xmlCursor));
    }

    public XmlContentParser(XmlContentHandler xmlContentHandler) {
        this(new SAXContent2XmlContent(xmlContentHandler));
    }

    public XmlContentParser(ExpandedNameCache expandedNameCache) {
        this(new SAXContent2XmlContent(expandedNameCache));
    }

    public XmlContentParser(XmlCursor xmlCursor, ExpandedNameCache expandedNameCache) {
        this(new SAXContent2XmlContent(xmlCursor, expandedNameCache));
    }

    public XmlContentParser(XmlContentHandler xmlContentHandler, ExpandedNameCache expandedNameCache) {
        this(new SAXContent2XmlContent(xmlContentHandler, expandedNameCache));
    }
    
    /**
     * Wires the adapter into the reader and installs ErrorThrower.INSTANCE_EAT_WARNINGS as the
     * error handler, the same one setErrorHandler(null) restores.
     */
    @SuppressWarnings("deprecation")
	private XmlContentParser(SAXContent2XmlContent s2xmlContent) {
        saxContent = s2xmlContent;
        reader = SaxSupport.getXMLReader();
        // Without a reader nothing can be parsed, so construction fails at once.
        if (reader == null) {
            throw new RuntimeException("couldn't get an XMLReader");
        }
        reader.setContentHandler(saxContent);
        locationHintSupplier.setContentHandler(saxContent);
        reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        try {
            if (saxContent != null) {
                // The SAX lexical-handler property sends comments, CDATA and DTD boundaries to the
                // adapter; a reader that rejects it fails construction with the property name
                // prefixed to the message.
                reader.setProperty("http://xml.org/sax/properties/lexical-handler", saxContent);
            }
        } catch (SAXException e) {
            throw new RuntimeException("http://xml.org/sax/properties/lexical-handler" + e.getLocalizedMessage());
        }
        try {
            if (saxContent != null) {
                // The SAX declaration-handler property sends DTD element, attribute and entity
                // declarations to the adapter, with the same failure handling.
                reader.setProperty("http://xml.org/sax/properties/declaration-handler", saxContent);
            }
        } catch (SAXException e) {
            throw new RuntimeException("http://xml.org/sax/properties/declaration-handler" + e.getLocalizedMessage());
        }
        
    }

    public void setNamespaceProvider(SmNamespaceProvider smNamespaceProvider) {
        saxContent.setNamespaceProvider(smNamespaceProvider);
    }

    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        return reader.getFeature(name);
    }

    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        reader.setFeature(name, value);
    }

    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        reader.setProperty(name, value);
    }

    public void parse(InputSource source) throws IOException, SAXException {
        reader.parse(source);
    }

    public void setXmlContentHandler(XmlContentHandler xmlContentHandler) {
        saxContent.setXmlContentHandler(xmlContentHandler);
    }

    public void setXmlCursor(XmlCursor xmlCursor) {
        saxContent.setXmlCursor(xmlCursor);
    }

    /**
     * A given handler receives both the reader's parse errors and the adapter's remarks, the
     * latter converted by XmlRemarkToError; null restores the default pair.
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        if (errorHandler != null) {
            reader.setErrorHandler(errorHandler);
            saxContent.setXmlRemarkHandler(new XmlRemarkToError(errorHandler));
        } else {
            reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
            saxContent.setXmlRemarkHandler(XmlRemarkThrower.getInstance());
        }
    }
    
    /**
     * Each add reinstalls the hint supplier as the reader's content handler; since it forwards to
     * saxContent, content events still reach the adapter.
     */
    public void addLocationHintHandler(LocationHintHandler locationHintHandler) {
    	locationHintSupplier.addLocationHintHandler(locationHintHandler);
        reader.setContentHandler(locationHintSupplier);
    }

    public void removeLocationHintHandler(LocationHintHandler locationHintHandler) {
    	locationHintSupplier.removeLocationHintHandler(locationHintHandler);
    	// The adapter is reconnected directly only once no hint handlers remain.
    	if(locationHintSupplier.getLocationHintHandlerCount()==0) {
    		 reader.setContentHandler(saxContent);
    	}
    }

    public int getLocationHintHandlerCount() {
    	return locationHintSupplier.getLocationHintHandlerCount();
    }

    public void setEntityResolver(EntityResolver entityResolver) {
        reader.setEntityResolver(entityResolver);
    }

}

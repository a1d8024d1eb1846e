package com.tibco.xml.processor;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.cursor.XmlCursor;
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

/**
 * Turns a SAX feed into an XmlEvent feed.
 *
 */
public class XmlStreamParser implements EntityConsumer, ErrorSupplier, XmlRemarkSupplier,
        XmlStreamSupplier, SmNamespaceConsumer, LocationHintSupplier2 {
                                          
    private XMLReader reader;
    private final SAXLocationHintSupplier locationHintSupplier;
    private final SAXContent2XmlStream contentHandler;
    private final ErrorToXmlRemark errorToRemark;
    private XmlRemarkHandler remarkHandler;
    
    public XmlStreamParser() {
        this(new SAXContent2XmlStream());
    }
    
    public XmlStreamParser(XmlCursor cursor) {
        this(new SAXContent2XmlStream(cursor));
    }
    
    /**
     * Events flow from the reader to contentHandler to the stream handler. While location hint
     * handlers are registered, locationHintSupplier sits in front of contentHandler.
     */
    private XmlStreamParser(SAXContent2XmlStream pSaxContent2XmlEvent) {
        super();
        this.locationHintSupplier = new SAXLocationHintSupplier();
        this.errorToRemark = new ErrorToXmlRemark();
        this.remarkHandler = XmlRemarkThrower.getInstance();
        contentHandler = pSaxContent2XmlEvent;
        reader = SaxSupport.getXMLReader();
        if (reader == null) {
            throw new RuntimeException("couldn't get an XMLReader");
        }

        // parser errors are turned into remarks
        errorToRemark.setXmlRemarkHandler(remarkHandler);
        // Until setErrorHandler is called, reader errors become remarks for the current remark
        // handler, which starts as the default XmlRemarkThrower.
        reader.setErrorHandler(errorToRemark);

        reader.setContentHandler(contentHandler);

        // locationHintSupplier gets contentHandler as its downstream, so events still reach
        // conversion when it is the reader's content handler.
        locationHintSupplier.setContentHandler(contentHandler);
    }

    /**
     * @see com.tibco.xml.schema.SmNamespaceConsumer#setNamespaceProvider(com.tibco.xml.schema.SmNamespaceProvider)
     */
    @Override
    public void setNamespaceProvider(SmNamespaceProvider pNamespaceProvider) {
        contentHandler.setNamespaceProvider(pNamespaceProvider);
    }

    /**
     * Parses the document contained in the inputSource.  This results in a series of XmlEvents
     * being delivered to the channel
     * 
     * @throws IOException
     * @throws SAXException
     */
    public void parse(InputSource inputSource) throws IOException, SAXException {
        // These features are set on every parse, so they hold even if the reader was changed
        // between calls. DTD validation is off and namespace processing is on, which gives events
        // their namespace URIs and local names.
        reader.setFeature("http://xml.org/sax/features/validation", false);
        reader.setFeature("http://xml.org/sax/features/namespaces", true);
        try {
            // Comments, CDATA boundaries and DTD events arrive through the SAX lexical handler.
            // contentHandler receives them only if this property is accepted.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", contentHandler);
        } catch (SAXNotRecognizedException e) {
            // An unrecognized property stops the parse. A recognized but unsupported one is
            // ignored, and the document parses without lexical events.
            throw new RuntimeException(e.getMessage());
        } catch (SAXNotSupportedException e2) {
            // lexical events are optional
        }
        reader.parse(inputSource);
    }

    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    @Override
    public void setXmlStreamHandler(XmlStreamHandler pChannel) {
        contentHandler.setXmlStreamHandler(pChannel);
    }

    /**
     * Set the error handler. If the error handler is set to null, the reader
     * gets an <code>ErrorThrower</code> that eats warnings, and a
     * <code>XmlRemarkThrower</code> is passed to the sub-convertor.
     * Otherwise the reader uses the handler directly, and a <code>XmlRemarkToError</code>
     * instance is created to wrap the <code>ErrorHandler</code> passed in and then
     * passed to the sub-convertor.
     */
    @Override
    public void setErrorHandler(ErrorHandler h) {
        if (h != null) {
            // A non-null handler receives reader errors directly, replacing the ErrorToXmlRemark
            // set in the constructor. Remarks from the converter become errors for the same
            // handler.
            reader.setErrorHandler(h);
            contentHandler.setXmlRemarkHandler(new XmlRemarkToError(h));
        } else {
            reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
            contentHandler.setXmlRemarkHandler(XmlRemarkThrower.getInstance());
        }
    }

    

    /**
     * 
     * Sets the remark converter to be used.
     * 
     * @param pHandler an <code>XmlRemarkHandler</code> value
     */
    @Override
    public void setXmlRemarkHandler(XmlRemarkHandler pHandler) {
        // The converter gets pHandler as given, even null. Only the stored field falls back to
        // XmlRemarkThrower.
        contentHandler.setXmlRemarkHandler(pHandler);
        // remember the handler; null falls back to a remark thrower
        if (pHandler != null) {
            remarkHandler = pHandler;
        } else {
            remarkHandler = XmlRemarkThrower.getInstance();
        }
        errorToRemark.setXmlRemarkHandler(remarkHandler);
    }

    /**
     * @see com.tibco.xml.channel.entity.EntityConsumer#setEntityResolver(org.xml.sax.EntityResolver)
     */
    @Override
    public void setEntityResolver(EntityResolver pResolver) {
        reader.setEntityResolver(pResolver);
    }

    /**
     * @see com.tibco.xml.validation.channel.LocationHintSupplier2#addLocationHintHandler(com.tibco.xml.validation.channel.LocationHintHandler)
     */
    @Override
    public void addLocationHintHandler(LocationHintHandler pHandler) {
        locationHintSupplier.addLocationHintHandler(pHandler);
        // Every registration puts the supplier in front of contentHandler. It stays there until
        // the last handler is removed.
        reader.setContentHandler(locationHintSupplier);
    }

    /**
     * @see com.tibco.xml.validation.channel.LocationHintSupplier2#removeLocationHintHandler(com.tibco.xml.validation.channel.LocationHintHandler)
     */
    @Override
    public void removeLocationHintHandler(LocationHintHandler pHandler) {
        locationHintSupplier.removeLocationHintHandler(pHandler);
        if (locationHintSupplier.getLocationHintHandlerCount() == 0) {
            // With no handlers left, the reader feeds contentHandler directly again.
            reader.setContentHandler(contentHandler);
        }
    }

    /**
     * @see com.tibco.xml.validation.channel.LocationHintSupplier2#getLocationHintHandlerCount()
     */
    @Override
    public int getLocationHintHandlerCount() {
        return locationHintSupplier.getLocationHintHandlerCount();
    }

}

/*
 * Parses XML with a SAX XMLReader and turns its events into XmlContentHandler events through a
 * SAXContent2XmlContent bridge, which serves as the reader's content, lexical and declaration
 * handler. Every public constructor builds a bridge and passes it to the private constructor,
 * which obtains the reader, asks it not to load external entities or external DTDs, and wires the
 * handlers. Adding a location hint handler puts a SAXLocationHintSupplier between the reader and
 * the bridge, and removing the last one routes the reader straight to the bridge again. Reader
 * errors go to ErrorThrower.INSTANCE_EAT_WARNINGS unless setErrorHandler supplies a handler.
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class XmlContentParser
implements
        EntityConsumer,
        ErrorSupplier,
        XmlContentSupplier,
        SmNamespaceConsumer,
        LocationHintSupplier2 {

    /**
     * One reader per parser, reused by every parse call; the feature and property methods pass
     * straight through to it.
     */
    private final XMLReader xmlReader;
    /**
     * Final target of the reader's events; the namespace provider, output handler, cursor and
     * remark handler are all set on it.
     */
    private final SAXContent2XmlContent contentBridge;
    /**
     * Created for every parser but placed in the reader's chain only while at least one hint
     * handler is registered.
     */
    private final SAXLocationHintSupplier locationHintSupplier;

///////////////////////////////////   Constructors:   ///////////////////////////////////

    public XmlContentParser() {
    	this(new SAXContent2XmlContent());
    }

    /**
     * @param cur
     * @see SAXContent2XmlContent#SAXContent2XmlContent(XmlCursor)
     */
    public XmlContentParser(XmlCursor cur) {
    	this(new SAXContent2XmlContent(cur));
    }

    /**
     * @param ch
     * @see SAXContent2XmlContent#SAXContent2XmlContent(XmlContentHandler)
     */
    public XmlContentParser(XmlContentHandler ch) {
    	this(new SAXContent2XmlContent(ch));
    }

    /**
     * @param enCache
     * @see SAXContent2XmlContent#SAXContent2XmlContent(ExpandedNameCache)
     */
    public XmlContentParser(ExpandedNameCache enCache) {
    	this(new SAXContent2XmlContent(enCache));
    }

    /**
     * @param cur
     * @param enCache
     * @see SAXContent2XmlContent#SAXContent2XmlContent(XmlCursor, ExpandedNameCache)
     */
    public XmlContentParser(XmlCursor cur, ExpandedNameCache enCache) {
    	this(new SAXContent2XmlContent(cur, enCache));
    }

    /**
     * @param ch
     * @param enCache
     * @see SAXContent2XmlContent#SAXContent2XmlContent(XmlContentHandler, ExpandedNameCache)
     */
    public XmlContentParser(XmlContentHandler ch, ExpandedNameCache enCache) {
    	this(new SAXContent2XmlContent(ch, enCache));
    }

    private XmlContentParser(SAXContent2XmlContent bridge) {
        locationHintSupplier = new SAXLocationHintSupplier();

        contentBridge = bridge;

        // A missing reader fails construction at once with RuntimeException rather than at the
        // first parse.
        xmlReader = SaxSupport.getXMLReader();

        if (xmlReader == null) {
            throw new RuntimeException("couldn't get an XMLReader");
        }

        xmlReader.setContentHandler(contentBridge);
        // The hint supplier forwards to the bridge, so inserting it later takes only a change of
        // the reader's content handler.
        locationHintSupplier.setContentHandler(contentBridge);

        xmlReader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);

        // Each feature is disabled on its own; a reader that does not recognize or support one
        // keeps its own setting for it and construction continues.
        disableFeature(xmlReader, "http://xml.org/sax/features/external-general-entities");
        disableFeature(xmlReader, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(xmlReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");

        try
        {
            if (contentBridge != null)
            {
                // Registers the bridge under the SAX lexical-handler property so comments, CDATA
                // and DTD boundaries reach it; a reader that refuses fails construction with a
                // RuntimeException whose message begins with the property name.
                xmlReader.setProperty(
                        "http://xml.org/sax/properties/lexical-handler",
                         contentBridge);
            }
        }
        catch (SAXException ex)
        {
            throw new RuntimeException("http://xml.org/sax/properties/lexical-handler" +
                ex.getLocalizedMessage());
        }

        try
        {
            if (contentBridge != null)
            {
              // The declaration handler receives DTD declarations; a refusal likewise aborts
              // construction.
              xmlReader.setProperty(
                  "http://xml.org/sax/properties/declaration-handler",
                  contentBridge);
            }
        }
        catch (SAXException ex)
        {
            throw new RuntimeException("http://xml.org/sax/properties/declaration-handler" +
                ex.getLocalizedMessage());
        }
    }

    /**
     * Catching SAXException covers both SAXNotRecognizedException and SAXNotSupportedException,
     * which extend it.
     */
    private static void disableFeature(XMLReader reader, String feature) {
        try {
            reader.setFeature(feature, false);
        } catch (SAXException ex) {
            // feature not offered by this reader
        }
    }

    public void setNamespaceProvider(SmNamespaceProvider ns) {
        contentBridge.setNamespaceProvider(ns);
    }

    /*
     * SAX API: for details of these methods see org.xml.sax.XMLReader
     */

    public boolean getFeature(String feature)
            throws SAXNotRecognizedException, SAXNotSupportedException {
        return xmlReader.getFeature(feature);
    }

    public void setFeature(String feature, boolean value)
            throws SAXNotRecognizedException, SAXNotSupportedException {
        // Applies to the reader only; the bridge and hint supplier are unaffected.
        xmlReader.setFeature(feature, value);
    }

    public void setProperty(String name, Object value)
            throws SAXNotRecognizedException, SAXNotSupportedException {
        xmlReader.setProperty(name, value);
    }

    /**
     * Parse an XML document as InputSource.
     * @throws SAXException XML error.
     * @throws IOException I/O error.
     */
    public void parse(InputSource source) throws IOException, SAXException {
        // During this call, events reach the bridge directly, or through the hint supplier while
        // hint handlers are registered.
        xmlReader.parse(source);
    }

    /*
     * Additional API
     */

    /**
     * Set contentHandler
     * @param _contentHandler contentHandler
     * @see com.tibco.xml.processor.SAXContent2XmlContent#setXmlContentHandler(XmlContentHandler)
     */
    public void setXmlContentHandler(XmlContentHandler _contentHandler) {
        contentBridge.setXmlContentHandler(_contentHandler);
    }

    /**
     * Set cursor
     *
     * @param cur
     * @see com.tibco.xml.processor.SAXContent2XmlContent#setXmlCursor(XmlCursor)
     */
    public void setXmlCursor(XmlCursor cur) {
        contentBridge.setXmlCursor(cur);
    }

    /*
     * @see com.tibco.xml.channel.error.ErrorSupplier#setErrorHandler(ErrorHandler)
     * The handler receives both parser errors and remarks from the content bridge.
     * A null handler restores the default handlers.
     */
    public void setErrorHandler(org.xml.sax.ErrorHandler handler) {
        // One handler receives both channels: reader errors directly and bridge remarks wrapped in
        // XmlRemarkToError. Null puts back ErrorThrower.INSTANCE_EAT_WARNINGS and
        // XmlRemarkThrower.
        if (handler != null) {
            xmlReader.setErrorHandler(handler);
            contentBridge.setXmlRemarkHandler(
                    new XmlRemarkToError(handler));
        } else {
            xmlReader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
            contentBridge.setXmlRemarkHandler(
                    XmlRemarkThrower.getInstance());
        }
    }

    /*
     * LocationHintSupplier2 interface
     */
    public void addLocationHintHandler(LocationHintHandler handler) {
    	// Every add reinstalls the supplier as the reader's content handler, so repeated adds only
    	// set the same handler again.
    	locationHintSupplier.addLocationHintHandler(handler);
        // ensure the location hint supplier is linked into the chain
        xmlReader.setContentHandler(locationHintSupplier);
    }

    public void removeLocationHintHandler(LocationHintHandler handler) {
    	locationHintSupplier.removeLocationHintHandler(handler);
        // The supplier stays in the chain while any handler remains registered.
        if (locationHintSupplier.getLocationHintHandlerCount() == 0) {
            // unhook the location hint supplier
            xmlReader.setContentHandler(contentBridge);
        }
    }

    public int getLocationHintHandlerCount() {
    	return locationHintSupplier.getLocationHintHandlerCount();
    }

	public void setEntityResolver(EntityResolver resolver) {
		xmlReader.setEntityResolver(resolver);
	}
}

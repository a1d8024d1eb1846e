/*
 * Parses XML with a SAX XMLReader and turns the SAX callbacks into XmlStream events through a
 * SAXContent2XmlStream. Reader errors reach the remark handler through an ErrorToXmlRemark
 * adapter, unless setErrorHandler gives the reader a SAX ErrorHandler directly. While location
 * hint handlers are registered, the reader feeds the SAXLocationHintSupplier, which forwards to
 * the content stream. Removing the last handler reconnects the reader directly. parse sets the
 * reader's features and lexical handler on every call, before parsing.
 */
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

public class XmlStreamParser
    implements EntityConsumer, ErrorSupplier, XmlRemarkSupplier, XmlStreamSupplier,
               SmNamespaceConsumer, LocationHintSupplier2
{
    /**
     * Constructor
     */
    public XmlStreamParser()
    {
        this(new SAXContent2XmlStream());
    }

    public XmlStreamParser(XmlCursor cursor)
    {
        // The given cursor is handed to the content stream, which uses it for the events it
        // produces.
        this(new SAXContent2XmlStream(cursor));
    }

    private XmlStreamParser(SAXContent2XmlStream stream)
    {
        contentStream = stream;
        reader = SaxSupport.getXMLReader();
        if (null == reader) {
            // A missing reader makes construction fail, so later methods can assume reader is set.
            throw new RuntimeException("couldn't get an XMLReader");
        }
        // The default wiring sends reader errors to the remark handler, and the hint supplier
        // forwards to the same content stream the reader feeds.
        errorToRemark.setXmlRemarkHandler(remarkHandler);

        reader.setErrorHandler(errorToRemark);
        reader.setContentHandler(contentStream);
        locationHintSupplier.setContentHandler(contentStream);
    }

    public void setNamespaceProvider(SmNamespaceProvider namespaceProvider)
    {
        contentStream.setNamespaceProvider(namespaceProvider);
    }

    public void parse(InputSource source)
        throws IOException, SAXException
    {
        // Namespace processing and non-validation are required. Either setFeature throws out of
        // parse if the reader rejects it.
        reader.setFeature("http://xml.org/sax/features/validation", false);
        reader.setFeature("http://xml.org/sax/features/namespaces", true);
        // External entities and DTD loading are turned off where the reader knows these features,
        // and silently left as they are otherwise.
        disableFeature("http://xml.org/sax/features/external-general-entities");
        disableFeature("http://xml.org/sax/features/external-parameter-entities");
        disableFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
        try {
            // Registering the content stream as lexical handler lets it also receive lexical
            // events such as comments. An unrecognized property aborts, while an unsupported one
            // lets parsing go on without them.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", contentStream);
        }
        catch (SAXNotRecognizedException nre) {
            throw new RuntimeException(nre.getMessage());
        }
        catch (SAXNotSupportedException nse) {
            // ignored: the reader does not support a lexical handler
        }
        reader.parse(source);
    }

    private void disableFeature(String name)
    {
        try {
            reader.setFeature(name, false);
        }
        catch (SAXNotRecognizedException nre) {
            // ignored: the reader does not know this feature
        }
        catch (SAXNotSupportedException nse) {
            // ignored: the reader does not support this feature
        }
    }

    public void setXmlStreamHandler(XmlStreamHandler handler)
    {
        contentStream.setXmlStreamHandler(handler);
    }

    public void setErrorHandler(ErrorHandler errHandler)
    {
        // The SAX handler gets reader errors directly, replacing errorToRemark. Content stream
        // remarks are adapted to it, but the remarkHandler field is left unchanged. After this
        // call, setXmlRemarkHandler no longer reroutes reader errors.
        if (errHandler != null) {
            reader.setErrorHandler(errHandler);
            contentStream.setXmlRemarkHandler(new XmlRemarkToError(errHandler));
        }
        else {
            // assign default
            reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
            contentStream.setXmlRemarkHandler(XmlRemarkThrower.getInstance());
        }
    }

    public void setXmlRemarkHandler(XmlRemarkHandler handler)
    {
        // The handler is passed on unchanged, null included, while errorToRemark always gets a
        // non-null handler.
        contentStream.setXmlRemarkHandler(handler);
        if (handler != null) {
            remarkHandler = handler;
        }
        else {
            // assign default
            remarkHandler = XmlRemarkThrower.getInstance();
        }
        errorToRemark.setXmlRemarkHandler(remarkHandler);
    }

    public void setEntityResolver(EntityResolver entityResolver)
    {
        reader.setEntityResolver(entityResolver);
    }

    public void addLocationHintHandler(LocationHintHandler handler)
    {
        locationHintSupplier.addLocationHintHandler(handler);
        // Any registration routes the reader through the supplier, which passes content on to
        // contentStream.
        reader.setContentHandler(locationHintSupplier);
    }

    public void removeLocationHintHandler(LocationHintHandler handler)
    {
        locationHintSupplier.removeLocationHintHandler(handler);
        // Direct feeding is restored only when no hint handlers remain.
        if (locationHintSupplier.getLocationHintHandlerCount() == 0) {
            reader.setContentHandler(contentStream);
        }
    }

    public int getLocationHintHandlerCount()
    {
        return locationHintSupplier.getLocationHintHandlerCount();
    }

    private XMLReader reader;
    private final SAXContent2XmlStream contentStream;
    private final SAXLocationHintSupplier locationHintSupplier =
        new SAXLocationHintSupplier();

    private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();
    /**
     * Starts as the shared thrower, so reader errors raise exceptions until another handler is
     * set.
     */
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
}

/*
 * Drives a SAX2 XMLReader and turns its callbacks into stream events through a
 * SAXContent2XmlStream, routing parser errors and stream remarks to configurable handlers. The
 * constructor obtains the reader and installs an ErrorToXmlRemark bridge as its error handler. It
 * also wires the content handler both directly to the reader and behind a SAXLocationHintSupplier.
 * Adding location-hint handlers switches the reader to that supplier, and removing the last one
 * switches it back. parse sets the validation and namespace features and the lexical-handler
 * property before each parse.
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
 * A wrapper around a SAX2 parser 
 */
public class XmlStreamParser 
implements XmlStreamSupplier, ErrorSupplier,   
           XmlRemarkSupplier, LocationHintRegistry,
           EntityConsumer, SmNamespaceConsumer {
  /**
   * Obtained once in the constructor; the setters configure it directly, so their effect applies
   * to the next parse.
   */
  private XMLReader xmlReader     ;
  private final SAXLocationHintSupplier locationHintSupplier = 
    new SAXLocationHintSupplier();
  private final SAXContent2XmlStream contentHandler;
  private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();
  /**
   * Defaults to the throwing instance, which is also used when null is passed to
   * setXmlRemarkHandler.
   */
  private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
  
  
  /**
   * See com.tibco.xml.schema.SmNamespaceConsumer
   */
  public void setNamespaceProvider(SmNamespaceProvider  namespaceProvider) {
		contentHandler.setNamespaceProvider(namespaceProvider) ;
	}

  
  /**
   * parse the XML stream
   * @param inputSource the input
   * @throws IOException
   * @throws SAXException
   */
  public void parse(InputSource inputSource)
    throws IOException, SAXException {
    // DTD validation is off and namespaces are on. An unrecognized lexical-handler property aborts
    // with a RuntimeException; an unsupported one is ignored, and parsing continues without
    // comment events.
    xmlReader.setFeature("http://xml.org/sax/features/validation", false);
    xmlReader.setFeature("http://xml.org/sax/features/namespaces", true) ;
    
    try {
      xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", contentHandler);
    } catch (SAXNotRecognizedException e) {
      throw new RuntimeException(e.getMessage());
    } catch (SAXNotSupportedException e) {
      // ignore
    }
    
    
    xmlReader.parse(inputSource);
  }

  /**
   * See com.tibco.xml.channel.stream.XmlStreamSupplier
   */
  public void setXmlStreamHandler( XmlStreamHandler xmlStreamHandler) {
    contentHandler.setXmlStreamHandler(xmlStreamHandler) ;
  }

  /**
   * See com.tibco.xml.channel.error.ErrorSupplier 
   */
  public void setErrorHandler(ErrorHandler errorHandler) {
    // A non-null handler receives both reader errors and content remarks, the remarks through
    // XmlRemarkToError. With null, the reader eats warnings and throws on errors, and remarks
    // throw. Either way this replaces the errorToRemark bridge installed by the constructor.
    if (null != errorHandler) {
      xmlReader.setErrorHandler(errorHandler) ;
      contentHandler.setXmlRemarkHandler(new XmlRemarkToError(errorHandler));
    } else {
      xmlReader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
      contentHandler.setXmlRemarkHandler(XmlRemarkThrower.getInstance());
    }
  }

  /**
   * See xml.channel.xml.remark.xmlRemarkSupplier
   */
  public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
    contentHandler.setXmlRemarkHandler(xmlRemarkHandler);
    // The reader's error handler is left alone here, so reader errors reach the new remark handler
    // only while the bridge is still installed.
    if (null != xmlRemarkHandler) {
      remarkHandler = xmlRemarkHandler;
    } else {
      remarkHandler = XmlRemarkThrower.getInstance();
    }
    errorToRemark.setXmlRemarkHandler(remarkHandler);
  }

  /**
   * See com.tibco.xml.channel.entity.EntityConsumer
   */
  public void setEntityResolver(EntityResolver entityResolver) {
		xmlReader.setEntityResolver(entityResolver) ;
	}

  /**
   * See com.tibco.xml.validation.channel.LocationHintRegistry
   */
  public void addLocationHintHandler(LocationHintHandler locationHintHandler) {
    locationHintSupplier.addLocationHintHandler(locationHintHandler);
    // Each add installs the supplier as the reader's content handler; the supplier passes the
    // events on to contentHandler.
    xmlReader.setContentHandler(locationHintSupplier);
  }

  /**
   * See com.tibco.xml.validation.channel.LocationHintRegistry
   */
  public void removeLocationHintHandler(LocationHintHandler locationHintHandler) {
    locationHintSupplier.removeLocationHintHandler(locationHintHandler);
    // The reader returns to the direct content handler only once no hint handlers remain.
    if (locationHintSupplier.getLocationHintHandlerCount() == 0) {
      xmlReader.setContentHandler(contentHandler);
    }
  }
  
  /**
   * See com.tibco.xml.validation.channel.LocationHintRegistry
   */
  public int getLocationHintHandlerCount() {
    return locationHintSupplier.getLocationHintHandlerCount();
  }

  /**
   * Constructor that creates a new contentHandler and 
   * passes it to the private constructor.
   */
  public XmlStreamParser() {
    this(new SAXContent2XmlStream()) ;
  }

  /**
   * Constructor that creates a contentHandler on the given cursor
   * and passes it to the private constructor.
   */
  public XmlStreamParser(XmlCursor docCursor) {
    this(new SAXContent2XmlStream(docCursor)) ;
  }

  
  /**
   * Constructs a new empty XML parser.
   */
  private XmlStreamParser(SAXContent2XmlStream saxContentHandler) {
    contentHandler = saxContentHandler;
    xmlReader = SaxSupport.getXMLReader();
    if (xmlReader == null) {
      throw new RuntimeException("couldn't get an XMLReader");
    }
    
    errorToRemark.setXmlRemarkHandler(remarkHandler);
    xmlReader.setErrorHandler(errorToRemark);
    
    xmlReader.setContentHandler(contentHandler);
    // Both paths end in the same content handler, so switching between them in add and remove
    // keeps a single event stream.
    locationHintSupplier.setContentHandler(contentHandler);
    
  }
  
}

package com.tibco.xml.processor;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.helpers.ErrorThrower;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * A class for parsing XML Content. This class uses a
 * SAX2 XMLReader provided by {@link SaxSupport#getXMLReader()}.
 */
public class SAXContentParser implements ContentSupplier, EntityConsumer, ErrorSupplier {
  /** The SAX xml reader we use for parsing */
  final private XMLReader reader;

  /**
   * Construct a SAXContentParser
   */
  public SAXContentParser() {
    // Obtain an XMLReader from SaxSupport
    reader = SaxSupport.getXMLReader();
    // Every other method dereferences reader, so construction fails here instead of leaving a null
    // field behind.
    if (reader == null) {
      // Pretty catastrophic, there aren't any XMLReaders available.
      throw new RuntimeException("couldn't get an XMLReader");
    }
    // Turn off warnings.
    reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
  }

  /**
   * Support for getting a feature given a SAX Feature name string. For example,
   * http://xml.org/sax/features/namespace-prefixes
   */
  public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
    // Names the reader does not know or support are reported by the reader's own SAX exceptions.
    return reader.getFeature(name);
  }

  /**
   * Support for setting a feature map given a SAX Feature name string. For example,
   * http://xml.org/sax/features/namespace-prefixes
   */
  public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
    reader.setFeature(name, value);
  }

  /**
   * Support for setting a property map given a SAX Property name string. For example,
   * http://xml.org/sax/properties/declaration-handler
   */
  public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
    reader.setProperty(name, value);
  }

  /**
   * Parse an XML stream passed a SAX InputSource.
   */
  public void parse(InputSource src) throws IOException, SAXException {
    // Parse the source.
    reader.parse(src);
  }

  // ====== ContentSupplier ====================================================

  /**
   * Set the content handler which will receive a stream of parsed XML Content events.
   * Note that a client of this class may only have one handler registered, but
   * a handler can itself pass the Content events on to other handlers.
   */
  public void setContentHandler(ContentHandler handler) {
    // Replaces any earlier handler; only the last one set receives events.
    reader.setContentHandler(handler);
  }

  // ====== ErrorSupplier ======================================================

  /**
   * Set the error handler which will receive details of any errors from the parse.
   * Note that a client of this class may only have one handler registered, but
   * a handler can itself pass the Error events on to other handlers.
   */
  public void setErrorHandler(ErrorHandler handler) {
    if (handler != null) {
      reader.setErrorHandler(handler);
    } else {
      // A null handler restores the constructor's default, so the reader is never left without an
      // error handler.
      reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
    }      
  }

  // ====== EntityConsumer =====================================================

  public void setEntityResolver(EntityResolver resolver) {
    reader.setEntityResolver(resolver);
  }
}

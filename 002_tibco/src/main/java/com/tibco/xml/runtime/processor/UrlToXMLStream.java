/*
 * Fetches content for URLs arriving on the input channel and exposes it as an XML stream on the
 * output channel. It wraps a SAXContent2XmlStream black box. Each URL's external form goes to the
 * content provider with that box's ContentHandler channel as the sink. The output channel, its
 * type and its mode are all taken from the box's XmlStreamSupplier channel. The content provider
 * has to be set before any URL arrives, or process throws a RuntimeException.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.UrlHandler;

import java.net.URL;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Fetches an XMLStream using a ContentProvider, given a URL.
 */
public class UrlToXMLStream implements ContentConsumer, IBlackBox {

  public UrlToXMLStream() {
    super();
  }
  
  public static final String CHANNEL_INPUT = "input";  //$NON-NLS-1$
  public static final String CHANNEL_OUTPUT = "output";  //$NON-NLS-1$
  
  class UrlXmlStreamHandler implements UrlHandler {
    
    /**
     * @see UrlHandler#process(java.net.URL)
     */
    public void process(URL url) throws SAXException {
      // Fails early with a plain message when setContentProvider has not run; the exception is
      // unchecked, so process still declares only SAXException.
      if (provider == null) {
        throw new RuntimeException("provider is null");
      }
      // The converter's ContentHandler channel is looked up and cast on each call. The provider's
      // SAX events therefore feed the converter, whose supplier side is what the output channel
      // exposes.
      provider.getContent(url.toExternalForm(), 
              (ContentHandler) xmlStream.getChannel(
                      "ContentHandler"));
    }

  }
  
  /**
   * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
   */
  public Object getChannel(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return urlHandler;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      // Output is delegated, so a connection to output gets the converter's XmlStreamSupplier
      // channel rather than an object of this class.
      return xmlStream.getChannel("XmlStreamSupplier");
    } else {
      throw new IllegalArgumentException(getClass().getName() + ".getChannel('"
          + name + "')");
    }
  }

  /**
   * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
   */
  public String getChannelType(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
    } else if (name.equals(CHANNEL_OUTPUT)) {
      // Type and mode for output are read from the same converter channel, so they stay consistent
      // with the object getChannel returns.
      return xmlStream.getChannelType("XmlStreamSupplier");
    } else {
      throw new IllegalArgumentException(getClass().getName() + ".getChannelType('"
          + name + "')");
    }
  }

  /**
   * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
   */
  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      // Only the input's mode is fixed here, at 1; the output's mode comes from the converter.
      return 1;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return xmlStream.getChannelMode("XmlStreamSupplier");
    } else {
      throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('"
          + name + "')");
    }
  }

  /**
   * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
   */
  public String[] getChannelNames() {
    // Lists exactly the two names the channel methods accept.
    return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
  }

  /**
   * @see com.tibco.xml.channel.content.ContentConsumer#setContentProvider(com.tibco.xml.channel.content.ContentProvider)
   */
  public void setContentProvider(ContentProvider provider) {
    this.provider = provider;
  }
  
  private ContentProvider provider = null;
  private UrlHandler urlHandler = new UrlXmlStreamHandler();
  /**
   * A single converter is created with the processor, and every URL handled feeds that same
   * instance.
   */
  private IBlackBox xmlStream = 
      new SAXContent2XmlStream();
  
}

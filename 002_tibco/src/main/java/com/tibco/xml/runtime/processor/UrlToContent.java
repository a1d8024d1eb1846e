/*
 * Fetches content for java.net.URL values arriving on the input channel and writes it to the
 * output channel. An inner UrlHandler turns each URL into its external string form and asks the
 * content provider to write the content into a multicast helper. The output channel returns that
 * same helper. The input is built by a URL connection builder and the output by a content
 * connection builder. setContentProvider has to run before the first URL; otherwise process throws
 * a RuntimeException.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.UrlHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Fetches a piece of content using a content provider, given a URL.
 */
public class UrlToContent implements ContentConsumer, IBlackBox {

  public UrlToContent() {
    super();
  }
  
  public static final String CHANNEL_INPUT = "input";  //$NON-NLS-1$
  public static final String CHANNEL_OUTPUT = "output";  //$NON-NLS-1$
  
  class UrlContentHandler implements UrlHandler {
    
    /**
     * @see UrlHandler#process(java.net.URL)
     */
    public void process(URL url) throws SAXException {
      // Fails at once with a plain message when no provider has been set; an unchecked exception
      // needs no declaration beyond the SAXException that process already declares.
      if (provider == null) {
        throw new RuntimeException("provider is null");
      }
      // The provider takes a string key, so the URL is passed as its full external text form.
      provider.getContent(url.toExternalForm(), output);
    }

  }
  
  /**
   * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
   */
  public Object getChannel(String name) {
    // Input gives the URL handler and output gives the multicast helper; any other name raises
    // IllegalArgumentException naming this class and the name.
    if (name.equals(CHANNEL_INPUT)) {
      return urlHandler;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return output;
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
      return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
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
      // Input reports mode 1 and output mode 0, as in the other processors in this package.
      return 1;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return 0;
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
  private UrlHandler urlHandler = new UrlContentHandler();
  /**
   * The same helper is both the sink for every fetch and the object returned for the output
   * channel, which ties what is fetched to what is attached downstream.
   */
  private ContentMulticastHelper output = new ContentMulticastHelper();
  private List pending = new ArrayList();
  
}

/*
 * Turns a URI string arriving on the input channel into content delivered on the output channel.
 * The input is an inner StringHandler: for each URI it asks the content provider to fetch the
 * content and write it into a content multicast helper. The output channel hands out that same
 * helper, so whatever is attached to it receives the fetched content. setContentProvider has to be
 * called before any URI arrives.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.StringHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Fetches a piece of content using a content provider, given a URI.
 */
public class UriToContent implements ContentConsumer, IBlackBox {

  public UriToContent() {
    super();
  }
  
  public static final String CHANNEL_INPUT = "input";  //$NON-NLS-1$
  public static final String CHANNEL_OUTPUT = "output";  //$NON-NLS-1$
  
  class UriStringHandler implements StringHandler {
    
    /**
     * @see StringHandler#process(java.lang.String)
     */
    public void process(String uri) throws SAXException {
      // Any SAXException from the provider leaves process directly and reaches the sender of the
      // URI.
      provider.getContent(uri, output);
    }
  }
  
  /**
   * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
   */
  public Object getChannel(String name) {
    // Names are matched exactly; input gives the URI handler, output gives the multicast helper
    // itself, and anything else raises IllegalArgumentException naming this class and the name.
    if (name.equals(CHANNEL_INPUT)) {
      return inputHandler;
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
      return "com.tibco.xml.runtime.connector.StringConnectionBuilder";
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
      // Input reports mode 1 and output mode 0, the same split used by the other processors in
      // this package.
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
    return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
  }

  /**
   * @see com.tibco.xml.channel.content.ContentConsumer#setContentProvider(com.tibco.xml.channel.content.ContentProvider)
   */
  public void setContentProvider(ContentProvider provider) {
    this.provider = provider;
  }
  
  /**
   * These fields are package-private; the inner handler reads provider and output through the
   * enclosing instance on each call.
   */
  ContentProvider provider = null;
  StringHandler inputHandler = new UriStringHandler();
  ContentMulticastHelper output = new ContentMulticastHelper();
  private List pending = new ArrayList();
  
}

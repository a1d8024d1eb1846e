/*
 * Works like UriToContent but takes URL objects. Each URL is turned into its string form and
 * passed, with the output multicast helper, to the content provider's getContent. A missing
 * provider is checked here and reported with an unchecked RuntimeException rather than a
 * SAXException.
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

public class UrlToContent implements     
ContentConsumer, IBlackBox {
  
  public static final String CHANNEL_INPUT = "input";
  
  public static final String CHANNEL_OUTPUT = "output";
  
  class UrlInputHandler implements UrlHandler {
    
    public void process(URL url) throws SAXException {
      // setContentProvider must run before the first URL. The RuntimeException passes out of
      // process without being wrapped.
      if (contentProvider != null) {
      // toExternalForm gives the full URL text, so the provider receives a plain string just as it
      // would from a string input.
      contentProvider.getContent(url.toExternalForm(), contentOutput);
      } else {
        throw new RuntimeException("provider is null");
      }
    }
  }
  
  public void setContentProvider(ContentProvider provider) {
    contentProvider = provider;
  }
  
  private ContentProvider contentProvider = null;
  
  private UrlHandler urlInput = new UrlInputHandler();
  
  private ContentMulticastHelper contentOutput = new ContentMulticastHelper();
  
  private List list = new ArrayList();
  

  
  public Object getChannel(String name) {  
    if (name.equals(CHANNEL_INPUT)) {
      return urlInput;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return contentOutput;
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
  }
  
  public String getChannelType(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      // The input type takes URL values, while the output uses the same content connection builder
      // as UriToContent.
      return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
  }
  
  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return 1;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return 0;
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
  }
  
  public String[] getChannelNames() {
    return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
  }
}

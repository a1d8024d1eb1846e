/*
 * Turns each URI string received on the input channel into content. The handler passes the string
 * and the output multicast helper to the content provider's getContent. The provider is injected
 * through setContentProvider and must be set before the first URI arrives, because the handler
 * calls it without a null check. The output channel hands out the multicast helper itself.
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

public class UriToContent implements     
ContentConsumer, IBlackBox {
  
  public static final String CHANNEL_INPUT = "input";
  
  public static final String CHANNEL_OUTPUT = "output";
  
  class UriInputHandler implements StringHandler {
    
    public void process(String uri) throws SAXException {
      // The call runs within process, so a SAXException from the provider reaches whoever sent the
      // URI.
      contentProvider.getContent(uri, contentOutput);
    }
  }
  
  public void setContentProvider(ContentProvider p) {
    contentProvider = p;
  }
  
  ContentProvider contentProvider = null; 
  /**
   * Created with the object, so getChannel returns the same handler on every call.
   */
  StringHandler uriInput = new UriInputHandler();
  ContentMulticastHelper contentOutput = new ContentMulticastHelper();
  private List list = new ArrayList();

  
  public Object getChannel(String name) {  
    if (name.equals(CHANNEL_INPUT)) {
      return uriInput;
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return contentOutput;
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
  }
  
  public String getChannelType(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return "com.tibco.xml.runtime.connector.StringConnectionBuilder";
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
    String [] channels = new String [] {
        CHANNEL_INPUT,
        CHANNEL_OUTPUT
    };
    return channels;
  }
}

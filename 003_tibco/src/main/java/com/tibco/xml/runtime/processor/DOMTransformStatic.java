/*
 * Exposes a transformer with a fixed style sheet. It wraps a DOMTransformDynamic, renames that
 * object's data and output channels to input and output, and hides its style channel. The style
 * URI is given once through setConfiguration, which feeds it to the wrapped style handler as if it
 * had arrived on that channel. Call setDocumentProvider first, because the style handler throws a
 * SAXException carrying a MissingConnectionException when no provider is set.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.dom.DocumentConsumer;
import com.tibco.xml.channel.dom.DocumentProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConfigurable;
import com.tibco.xml.runtime.data.UriHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

public class DOMTransformStatic implements
  DocumentConsumer, 
  IBlackBox, 
  IConfigurable
{
  public final static String CHANNEL_INPUT = "input";
  
  public final static String CHANNEL_OUTPUT = "output";
  
  /**
   * Owned here and never handed out whole; every channel request is translated to its channel
   * names.
   */
  private DOMTransformDynamic transformer = new DOMTransformDynamic();
  
  public void setDocumentProvider(DocumentProvider documentProvider) {
    transformer.setDocumentProvider(documentProvider);
  }

  public Object getChannel(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return transformer.getChannel(DOMTransformDynamic.CHANNEL_DATA);
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return transformer.getChannel(DOMTransformDynamic.CHANNEL_OUTPUT);
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return transformer.getChannelType(DOMTransformDynamic.CHANNEL_DATA);
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return transformer.getChannelType(DOMTransformDynamic.CHANNEL_OUTPUT);
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return transformer.getChannelMode(DOMTransformDynamic.CHANNEL_DATA);
    } else if (name.equals(CHANNEL_OUTPUT)) {
      return transformer.getChannelMode(DOMTransformDynamic.CHANNEL_OUTPUT);
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
  }

  public String[] getChannelNames() {
    return new String[] {
      CHANNEL_INPUT,
      CHANNEL_OUTPUT
    };
  }

  /**
   * The cast holds because the wrapped object returns its StyleHandler for CHANNEL_STYLE. Calling
   * this again replaces the style for the documents that follow.
   */
  public void setConfiguration(String style) throws SAXException, IOException {
    UriHandler uriHandler = (UriHandler) transformer.getChannel(DOMTransformDynamic.CHANNEL_STYLE);
    uriHandler.process(style);
  }

}

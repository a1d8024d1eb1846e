/*
 * Reports the expanded name of the root element of each DOM document given to process. Handlers
 * registered on it or through its output channel receive that name as a string via a
 * TypeURIMulticastHelper.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 *  Used to return the TypeURI of the top level element of a DOM Document that is passed through DOM processing.
 *  When a DOM document is passed into DOMHandler.process(), the name of the root element is passed to
 *  TypeURIHandler.setTypeURI()
 */
public class DOMTypeURIExtractor implements DOMHandler, TypeURISupplier, IBlackBox {
  public static final String CHANNEL_INPUT = "DOMHandler";
  public static final String CHANNEL_OUTPUT = "TypeURISupplier";
  
  public Object getChannel(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return this;
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      // Unlike the SAX-based extractor, this returns itself for the output channel, and
      // registration still reaches the helper through addTypeURIHandler.
      return this;
    } else {
      throw new IllegalArgumentException();
    }
  }

  public String getChannelType(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      // Type and mode of the output come from the helper, which gives TypeURIConnectionBuilder and
      // 0.
      return helper.getChannelType("output");
    } else {
      throw new IllegalArgumentException();
    }
  }

  public int getChannelMode(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return 1;
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      return helper.getChannelMode("output");
    } else {
      throw new IllegalArgumentException (this.getClass().getName() + ".getChannelMode('"+channelName+"')");
    }
  }

  public String[] getChannelNames() {
    return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
  }

  public void addTypeURIHandler(TypeURIHandler typeURIHandler) {
    helper.addTypeURIHandler(typeURIHandler);
  }

  public void removeTypeURIHandler(TypeURIHandler typeURIHandler) {
    helper.removeTypeURIHandler(typeURIHandler);
  }

  /**
   * There is no per-document flag, so every call reports a name. The comment argument is unused.
   * The document must have a document element, because root is dereferenced directly.
   */
  public void process(Document doc, String comment) throws SAXException {
    Element root = doc.getDocumentElement();
    ExpandedName rootName = ExpandedName.makeName(root.getNamespaceURI(), root.getLocalName());
    try {
      // An IOException from any handler becomes a SAXException, and handlers after the failing one
      // are not called.
      helper.setTypeURI(rootName.toString());
    } catch (IOException e) {
      throw new SAXException(e);
    }
  }
  
  private TypeURIMulticastHelper helper = new TypeURIMulticastHelper();
}

/*
 * Listens to SAX parse events and reports the expanded name of each document's root element, as a
 * string, to every registered type URI handler. Registration and dispatch go through an internal
 * TypeURIMulticastHelper. A flag reset at the start and end of each document makes sure only the
 * first element is reported, so one parser can feed several documents.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ContentTypeURIExtractor implements TypeURISupplier, IBlackBox, ContentHandler {

  /**
   * Input side, where getChannel returns this object as the ContentHandler, with mode 1.
   */
  public static final String CHANNEL_INPUT = "ContentHandler";
  /**
   * Output side, with mode 0.
   */
  public static final String CHANNEL_OUTPUT = "TypeURISupplier";
  
  public Object getChannel(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return this;
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      // Returns the helper rather than this object, so a builder connecting the output registers
      // handlers on the helper directly, which has the same effect as addTypeURIHandler here.
      return helper.getChannel("output");
    } else {
      throw new IllegalArgumentException();
    }
  }

  public String getChannelType(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
    } else {
      throw new IllegalArgumentException();
    }
  }

  public int getChannelMode(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return 1;
    } else if (channelName.equals(CHANNEL_OUTPUT)) {
      return 0;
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

  public void setDocumentLocator (Locator locator) {
    // do nothing
  }

  /**
   * Resetting at both the end and the start of a document means the next document's root is
   * reported even if a previous parse stopped early.
   */
  public void endDocument() throws SAXException {
    typeUriSet = false;
  }

  public void startDocument() throws SAXException {
    typeUriSet = false;
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException {
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  /**
   * Only namespaceURI and localName form the name, and qName and attributes are ignored.
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    //only get the type uri from the root element
    if (!typeUriSet){
      ExpandedName root = ExpandedName.makeName(namespaceURI, localName);
      try {
        // Every registered handler receives the name. An IOException from any of them is wrapped
        // in a SAXException, which stops the parse.
        helper.setTypeURI(root.toString());
      } catch (IOException e) {
         throw new SAXException(e);
      }
      // The flag is set only after dispatch succeeds, so if a handler throws, the flag stays
      // unset.
      typeUriSet = true;
    }
  }

  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
  }

  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
  }

  public void processingInstruction(String target, String data) throws SAXException {
  }

  public void skippedEntity(String name) throws SAXException {
  }
  
  /**
   * Holds the registered handlers and performs the dispatch, and it is exposed as the output
   * channel.
   */
  private TypeURIMulticastHelper helper = new TypeURIMulticastHelper();
  private boolean typeUriSet = false;
}

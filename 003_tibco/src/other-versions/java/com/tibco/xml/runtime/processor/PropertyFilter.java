package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConfigurable;
import com.tibco.xml.runtime.multicast.BooleanMulticastHelper;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Pass the boolean value of a named property.
 * Block the name and value of all properties except the one that is being passed.
 */
public class PropertyFilter implements 
  ContentConsumer,
  PropertyHandler,
  IBlackBox,
  IConfigurable
{

  public final static String CHANNEL_INPUT = "input";
  
  /**
   * Event stream output when the property value is boolean.
   */
  public final static String CHANNEL_BOOLEAN = "boolean";
  /**
   * Event stream output when the property value is a string.
   */
  public final static String CHANNEL_STRING = "string";
  /**
   * Event stream output when the property value is a number.
   */
  public final static String CHANNEL_NUMBER = "number";
  
  // Provides configuration information...
  private ContentProvider contentProvider = null;
  
  // When the value of the selected property is boolean...
  private BooleanMulticastHelper booleanOutput = new BooleanMulticastHelper();
  
  // Property name.
  private String propertyName = null;
  
  /**
   * Reads the filter configuration by comparing local names only, so namespaces are ignored. Each
   * <pass> element overwrites propertyName with its uri attribute, so the last one wins. A <pass>
   * without uri sets the name to null.
   */
  class FilterConfigParser implements ContentHandler {
    private static final String FILTER_ELEMENT = "filter";
    private static final String PASS_ELEMENT = "pass";
    private static final String URI_ATTRIBUTE = "uri";
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String name, String qName, Attributes atts)
      throws SAXException {
      // <filter> is accepted without further checks. Elements other than <filter> and <pass> are
      // ignored.
      if (name.equals(FILTER_ELEMENT)) {
        // TODO: Ensure <filter> is the document-element name?
      } else if (name.equals(PASS_ELEMENT)) {
        propertyName = atts.getValue(URI_ATTRIBUTE);
      }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String name, String qName) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data) {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) {
    }
  }

  public void setContentProvider(ContentProvider contentProvider) {
    this.contentProvider = contentProvider;
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.property.PropertyHandler#putValue(java.lang.String, java.lang.Object)
   */
  public void putValue(String name, Object value) throws SAXException {
    // Only the configured property passes, and names must match exactly. Until a <pass> has been
    // read, propertyName is null, equals never matches, and nothing is emitted.
    if (name.equals(propertyName)) {
      // Values of any other type are dropped, because only a boolean output exists.
      if (value instanceof Boolean) {
        booleanOutput.process((Boolean)value);
      }
    }
  }

  /**
   * The filter itself is the input. The boolean output is the helper's "output" channel, and its
   * type and mode also come from the helper.
   */
  public Object getChannel(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return this;
    } else if (name.equals(CHANNEL_BOOLEAN)) {
      return booleanOutput.getChannel("output");
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
    } else if (name.equals(CHANNEL_BOOLEAN)) {
      return booleanOutput.getChannelType("output");
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return 1;
    } else if (name.equals(CHANNEL_BOOLEAN)) {
      return booleanOutput.getChannelMode("output");
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
  }

  public String[] getChannelNames() {
    return new String[] {
      CHANNEL_INPUT,
      CHANNEL_BOOLEAN
    };
  }

  public final static String WILDCARD = "*";
  
  /**
   * The content provider must be set first. The parser updates propertyName as elements arrive, so
   * a later configuration without <pass> keeps the previous name.
   */
  public void setConfiguration(String uri) throws IOException, SAXException {
    FilterConfigParser parser = new FilterConfigParser();
    contentProvider.getContent(uri, parser);
  }

}

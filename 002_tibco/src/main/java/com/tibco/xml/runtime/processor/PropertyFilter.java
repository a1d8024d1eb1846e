/*
 * Emits a Boolean on its boolean output whenever a property chosen by the configuration is put on
 * its input. setConfiguration asks the content provider to stream the configuration document into
 * an inner SAX reader, which records the uri attribute of a pass element as the property to watch.
 * putValue then compares each incoming property name with that uri and forwards matching Boolean
 * values to a multicast helper that backs the boolean channel. The content provider has to be set
 * before setConfiguration, and nothing matches until a configuration has set the watched name.
 */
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
 * A PropertyFilter is used to filter a property and pass a boolean value to
 * its "boolean" output if the property matches.
 */
public class PropertyFilter 
implements ContentConsumer, PropertyHandler, IBlackBox, IConfigurable {

  public static final String CHANNEL_INPUT = "input";
  public static final String CHANNEL_BOOLEAN = "boolean";
  public static final String CHANNEL_STRING = "string";
  public static final String CHANNEL_NUMBER = "number";
  
  public PropertyFilter() {
    super();
  }

  /**
   * @see IBlackBox#getChannel(java.lang.String)
   */
  public Object getChannel(String name) {
    // The input channel is the filter itself, since it implements PropertyHandler; the boolean
    // channel is the helper's output, and every other name, the string and number names included,
    // raises IllegalArgumentException.
    if (name.equals(CHANNEL_INPUT)) {
      return this;
    } else if (name.equals(CHANNEL_BOOLEAN)) {
      return booleanHelper.getChannel("output");
    } else {
      throw new IllegalArgumentException(getClass().getName() + ".getChannel('" +
          name + "')");
    }
  }

  /**
   * @see IBlackBox#getChannelType(java.lang.String)
   */
  public String getChannelType(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      // Input is wired as a property put connection, while the boolean channel's type and mode
      // come from the helper's "output" channel.
      return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
    } else if (name.equals(CHANNEL_BOOLEAN)) {
      return booleanHelper.getChannelType("output");
    } else {
      throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" +
          name + "')");
    }
  }

  /**
   * @see IBlackBox#getChannelMode(java.lang.String)
   */
  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return 1;
    } else if (name.equals(CHANNEL_BOOLEAN)) {
      return booleanHelper.getChannelMode("output");
    } else {
      throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" +
          name + "')");
    }
  }


  /**
   * @see IBlackBox#getChannelNames()
   */
  public String[] getChannelNames() {
    // Lists exactly the two names that getChannel, getChannelType and getChannelMode accept.
    return new String[] {CHANNEL_INPUT, CHANNEL_BOOLEAN};
  }

  /**
   * @see IConfigurable#setConfiguration(java.lang.String)
   */
  public void setConfiguration(String configuration)
      throws IOException, SAXException {
    // A new reader is made on each call and writes straight into passUri, so a later configuration
    // replaces the watched property, while a document without a pass element keeps the previous
    // one.
    FilterConfigReader fcr = new FilterConfigReader();
    // The provider is dereferenced here, so setContentProvider must have run first; the reader
    // receives the document's SAX events from this call.
    contentProvider.getContent(configuration, fcr);
  }

  /**
   * @see ContentConsumer#setContentProvider(com.tibco.xml.channel.content.ContentProvider)
   */
  public void setContentProvider(ContentProvider contentProvider) {
    this.contentProvider = contentProvider;
  }

  /** 
   * @see PropertyHandler#putValue(java.lang.String, java.lang.Object)
   */
  public void putValue(String property, Object value)
      throws SAXException {
    // Both the name and the value type must match. E.g. with passUri "a", putValue("a",
    // Boolean.TRUE) sends TRUE on, while putValue("a", "true") or putValue("b", Boolean.TRUE) is
    // dropped. While passUri is null, equals returns false and nothing passes.
    if (property.equals(passUri) && value instanceof Boolean) {
      booleanHelper.process((Boolean) value);
    }
  }

  /**
   * SAX handler used only while setConfiguration runs; every callback except startElement ignores
   * its input.
   */
  class FilterConfigReader implements ContentHandler {
    private static final String FILTER_TAG = "filter";
    private static final String PASS_TAG = "pass";
    private static final String URI_ATTRIBUTE = "uri";
    
    /**
     * @see ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
    }

    /**
     * @see ContentHandler#startDocument()
     */
    public void startDocument() {
    }

    /**
     * @see ContentHandler#endDocument()
     */
    public void endDocument()  {
    }

    /**
     * @see ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) {
    }

    /**
     * @see ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) {
    }

    /**
     * @see ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(
        String namespaceUri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {
      // Only local names are compared, so namespaces play no part. Filter elements are skipped,
      // and each pass element overwrites passUri, so with several pass elements the last one read
      // wins. A pass element without a uri attribute sets passUri to null, because getValue
      // returns null for a missing attribute.
      if (!localName.equals(FILTER_TAG)) {
        if (localName.equals(PASS_TAG)) {
          passUri = attributes.getValue(URI_ATTRIBUTE);
        }
      }    
    }

    /**
     * @see ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceUri, String localName, String qName)  {
    }

    /**
     * @see ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) {
    }

    /**
     * @see ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    /**
     * @see ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data) {
    }

    /**
     * @see ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name)  {
    }
  }
  
  private ContentProvider contentProvider = null;
  /**
   * Backs the boolean channel: its channel object, type and mode all come from this helper's
   * "output" channel.
   */
  private BooleanMulticastHelper booleanHelper = new BooleanMulticastHelper();
  /**
   * Name of the watched property, written by FilterConfigReader and read by putValue.
   */
  private String passUri = null;
  public static final String WILDCARD = "*";
}

/*
 * Keeps adjunct DOM documents in a HashMap keyed by feature string for the span of one document.
 * putAdjunct stores a document, getAdjunct looks it up, and startDocument and endDocument both
 * empty the map, so nothing stored during one document is returned during the next. Of the three
 * channel names it lists, only "provider" resolves in getChannel.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.adjunct3.AdjunctProvider;
import com.tibco.xml.adjunct3.AdjunctHandler;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class DefaultAdjunctCache
    implements ChannelComponent, AdjunctHandler, AdjunctProvider, DocumentBoundaryHandler {

  public static final String CHANNEL_HANDLER = "handler";
  public static final String CHANNEL_PROVIDER = "provider";
  public static final String CHANNEL_BOUNDARY = "boundary";

  public Object getChannel(String name) {
    // Only the provider name is answered. Any other name, including handler and boundary, ends in
    // IllegalArgumentException.
    if (name.equals(CHANNEL_PROVIDER))
      return this;
    throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_PROVIDER))
      return "com.tibco.xml.adjuncts.channel.runtime.AdjunctGetConnectionBuilder";
    throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_PROVIDER))
      return 1;
    throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
  }

  public String[] getChannelNames() {
    return new String[] { CHANNEL_HANDLER, CHANNEL_PROVIDER, CHANNEL_BOUNDARY };
  }

  public DefaultAdjunctCache() {

  }

  public void startDocument() {
    // Clearing at the start as well as at the end drops entries put before any document began.
    this.adjuncts.clear();
  }

  public void endDocument() {
    this.adjuncts.clear();
  }

  /* __________________________________________________ AdjunctProvider implementation */
  public Document getAdjunct(String feature) {
    // Returns null when nothing was put under this feature since the last clear. The cast holds
    // because putAdjunct only stores Document values.
    return (Document) this.adjuncts.get(feature);
  }

  /* __________________________________________________ AdjunctHandler implementation */
  public void putAdjunct(String feature, Document value) {
    // A second put with the same feature replaces the first. A null feature or value is accepted
    // by HashMap.
    this.adjuncts.put(feature, value);
  }

  /** Map of adjunct documents. */
  private Map adjuncts = new HashMap();

}

/*
 * Fans each location-hint event out to every registered LocationHintHandler in the order the
 * handlers were added, so one hint source can feed several consumers. It acts as its own registry:
 * addLocationHintHandler and removeLocationHintHandler edit the shared handlers list that every
 * dispatch method walks. Both the input and the output channel names resolve to this same object
 * and differ only in their channel mode.
 */
package com.tibco.xml.validation.channel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintRegistry;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class LocationHintMulticastHelper
    implements ChannelComponent, LocationHintHandler, LocationHintRegistry {
  public static final String CHANNEL_INPUT = "input";
  public static final String CHANNEL_OUTPUT = "output";
  
  /**
   * Holds LocationHintHandler objects in registration order; duplicates are kept, so a handler
   * added twice receives every event twice.
   */
  private List handlers = new ArrayList();
  
  public LocationHintMulticastHelper() {
  }
  
  /**
   * Any name other than the two constants throws IllegalArgumentException naming this class and
   * the requested channel; a null name throws NullPointerException from equals.
   */
  public Object getChannel(String channelName) {
    if (channelName.equals("input")) {
      return this;
    } else if (channelName.equals("output")) {
      return this;
    } else {
      throw new IllegalArgumentException(this.getClass().getName() + ".getChannel('" + channelName + "')");
    }
  }
  
  public String getChannelType(String channelName) {
    if (channelName.equals("input")) {
      return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";
    } else if (channelName.equals("output")) {
      return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";
    } else {
      throw new IllegalArgumentException(this.getClass().getName() + ".getChannelType('" + channelName + "')");
    }
  }
  
  /**
   * The two channels share one object and one connection-builder type, so this mode is the only
   * thing that tells them apart.
   */
  public int getChannelMode(String channelName) {
    if (channelName.equals("input")) {
      return 1;
    } else if (channelName.equals("output")) {
      return 0;
    } else {
      throw new IllegalArgumentException(this.getClass().getName() + ".getChannelMode('" + channelName + "')");
    }
  }
  
  public String[] getChannelNames() {
    return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
  }
  
  /**
   * The size is read once into n before looping, so a handler added during dispatch is not called
   * in this pass, and a SAXException from one handler stops delivery to the handlers after it. The
   * dispatch methods below follow the same pattern.
   */
  public void startDocument(String rootNamespaceURI) throws SAXException {
    for (int i = 0, n = handlers.size(); i < n; ++i) {
      ((LocationHintHandler) handlers.get(i)).startDocument(rootNamespaceURI);
    }
  }
  
  public void endDocument() throws SAXException {
    for (int i = 0, n = handlers.size(); i < n; ++i) {
      ((LocationHintHandler) handlers.get(i)).endDocument();
    }
  }
  
  public void documentElement(ExpandedName rootName) throws SAXException {
    for (int i = 0, n = handlers.size(); i < n; ++i) {
      ((LocationHintHandler) handlers.get(i)).documentElement(rootName);
    }
  }
  
  public void locationHintXSD(String namespaceURI, String location) throws SAXException {
    for (int i = 0, n = handlers.size(); i < n; ++i) {
      ((LocationHintHandler) handlers.get(i)).locationHintXSD(namespaceURI, location);
    }
  }
  
  public void locationHintDTD(String namespaceURI, Entity entity) throws SAXException {
    for (int i = 0, n = handlers.size(); i < n; ++i) {
      ((LocationHintHandler) handlers.get(i)).locationHintDTD(namespaceURI, entity);
    }
  }
  
  public void locationHintXDR(String namespaceURI, String location) throws SAXException {
    for (int i = 0, n = handlers.size(); i < n; ++i) {
      ((LocationHintHandler) handlers.get(i)).locationHintXDR(namespaceURI, location);
    }
  }
  
  public void locationHintSOX(String namespaceURI, String location) throws SAXException {
    for (int i = 0, n = handlers.size(); i < n; ++i) {
      ((LocationHintHandler) handlers.get(i)).locationHintSOX(namespaceURI, location);
    }
  }
  
  public int getLocationHintHandlerCount() {
    return handlers.size();
  }
  
  /**
   * Null is rejected before the list is touched, so the dispatch loops never meet a null entry.
   */
  public void addLocationHintHandler(LocationHintHandler locationHintHandler) {
    if (null == locationHintHandler) {
      throw new NullPointerException();
    }
    handlers.add(locationHintHandler);
  }
  
  /**
   * List.remove drops only the first equal entry, so a handler added twice stays registered once;
   * removing an unregistered or null handler does nothing.
   */
  public void removeLocationHintHandler(LocationHintHandler locationHintHandler) {
    handlers.remove(locationHintHandler);
  }
}

/*
 * Base for JMS address extension elements. The destination kind and an optional message selector
 * are held as attributes of the element, and the destination name is its text content. Subclasses
 * add only registration and lookup.
 */
package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;

public abstract class WsJmsAddress extends DefaultExtensionElement {
  public static final String DESTINATION_QUEUE = "queue";
  public static final String DESTINATION_TOPIC = "topic";

  public WsJmsAddress(final WsComponent parent) {
    super(parent);
  }

  public String getDestination() {
    return getAttributeValue("destination");
  }

  public void setDestination(final String destination) {
    // Any value other than the two constants, null included, raises a RuntimeException, so the
    // attribute only ever holds "queue" or "topic".
    if (!DESTINATION_QUEUE.equals(destination) &&
        !DESTINATION_TOPIC.equals(destination)) {
      throw new RuntimeException("invalid destination value: \"" + destination + "\".");
    }
    else if (destination != null) {
      setAttributeValue("destination", destination);
    }
  }

  public String getSelector() {
    return getAttributeValue("selector");
  }

  public void setSelector(final String selector) {
    // A null selector is ignored, so an existing selector cannot be cleared through this setter.
    if (selector != null) {
      setAttributeValue("selector", selector);
    }
  }

  public String getDestinationName() {
    return getContent().getStringValue();
  }

  public void setDestinationName(final String destinationName) {
    getNode().setStringValue(destinationName);
  }
}

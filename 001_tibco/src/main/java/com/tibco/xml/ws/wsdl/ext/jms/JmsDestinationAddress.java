package com.tibco.xml.ws.wsdl.ext.jms;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;

/**
 * JMS WSDL Extension.  Base class for JMS destination elements.
 * 
 */
public abstract class JmsDestinationAddress extends DefaultExtensionElement {

	/**
	 * Exact lowercase values for the destination attribute. setDestination accepts nothing else.
	 */
	public static final String QUEUE = "queue";
	public static final String TOPIC = "topic";

	public JmsDestinationAddress(WsComponent parent) { 
		super(parent); 
	}

    /**
     * Get the destination attribute.  Possible values are {@link JmsDestinationAddress#QUEUE}
     * and {@link JmsDestinationAddress#TOPIC}.
     */
    public String getDestination() {
        return getAttributeValue("destination");
    }

    /**
     * Set the destination attribute.  Possible values are {@link JmsDestinationAddress#QUEUE}
     * and {@link JmsDestinationAddress#TOPIC}.
     * @param destination the destination type; any other value throws a RuntimeException.
     */
    public void setDestination(String destination) {
    	// Matching is case-sensitive, so "Queue" is rejected. Null is rejected too, because equals
    	// on a constant returns false for null.
    	if (!QUEUE.equals(destination) && !TOPIC.equals(destination)) {
    		throw new RuntimeException("invalid destination value: \"" + destination + "\".");
    	}
        if (destination != null) setAttributeValue("destination", destination);
    }
    
    /**
     * Get the selector attribute.
     */
    public String getSelector() {
        return getAttributeValue("selector");
    }

    /**
     * Set the selector attribute.
     * @param selector the selector (null is ignored).
     */
    public void setSelector(String selector) {
        // A null selector is ignored, leaving any existing selector unchanged.
        if (selector != null) setAttributeValue("selector", selector);
    }
    
	/**
	 * Get the value of this extension element.
	 */
	public String getValue() {
		// The text content holds the destination's JNDI name, as in the formats shown by the
		// subclasses.
		return getContent().getStringValue();
	}

	/**
	 * Set the value of this element.
	 */
	public void setValue(String path) {
		getNode().setStringValue(path);
	}
}

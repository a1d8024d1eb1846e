/*
 * Fans out every location hint event to an ordered list of handlers, so one supplier can feed
 * several consumers. Both channels return this same object. As "input" it is the
 * LocationHintHandler an upstream supplier calls. As "output" it is the LocationHintSupplier2 on
 * which the connection builder calls addLocationHintHandler for each downstream handler. Each
 * event method walks the list in registration order and passes its arguments through unchanged;
 * with no handlers registered, events are dropped.
 */
package com.tibco.xml.validation.channel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier2;
import com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Multicast channel that repeats LocationHintHandler method calls to any number of sub-handlers.
 */
public class LocationHintMulticastHelper implements IBlackBox, LocationHintHandler, LocationHintSupplier2 {

    public static final String CHANNEL_INPUT = "input";

    public static final String CHANNEL_OUTPUT = "output";

    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return this;
        }
        // Returning this for output as well is what lets the connection builder cast the same
        // object to a supplier and register downstream handlers on it.
        if (name.equals(CHANNEL_OUTPUT)) {
            return this;
        }    
        throw new IllegalArgumentException(getClass().getName()
                + ".getChannel('" + name + "')");
    }

    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return LocationHintConnectionBuilder.CHANNEL_TYPE;
        }
        if (name.equals(CHANNEL_OUTPUT)) {
            return LocationHintConnectionBuilder.CHANNEL_TYPE;
        }
        throw new IllegalArgumentException(getClass().getName()
                + ".getChannelType('" + name + "')");
    }

    /**
     * Input and output share one channel type but get different modes, 1 and 0.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return 1;
        }
        if (name.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()
                + ".getChannelMode('" + name + "')");
    }

    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_INPUT,
            CHANNEL_OUTPUT
        };
    }

    /**
     * The size is read once before the loop; a SAXException thrown by one handler ends the loop,
     * so handlers after it do not see that event.
     */
    public void startDocument(String locationURI) throws SAXException {
        for (int i = 0, n = locationHintHandlers.size(); i < n; ++i) {
            ((LocationHintHandler) locationHintHandlers.get(i)).startDocument(locationURI);
        }
    }
    
    public void endDocument() throws SAXException {
        for (int i = 0, n = locationHintHandlers.size(); i < n; ++i) {
            ((LocationHintHandler) locationHintHandlers.get(i)).endDocument();
        }
    }

    public void documentElement(ExpandedName elementName) throws SAXException {
        for (int i = 0, n = locationHintHandlers.size(); i < n; ++i) {
            ((LocationHintHandler) locationHintHandlers.get(i)).documentElement(elementName);
        }
    }

    public void locationHintXSD(String namespace, String locationURI)
            throws SAXException {
        for (int i = 0, n = locationHintHandlers.size(); i < n; ++i) {
            ((LocationHintHandler) locationHintHandlers.get(i)).locationHintXSD(namespace, locationURI);
        }
    }

    public void locationHintDTD(String namespace, Entity dtdEntity)
            throws SAXException {
        for (int i = 0, n = locationHintHandlers.size(); i < n; ++i) {
            ((LocationHintHandler) locationHintHandlers.get(i)).locationHintDTD(namespace, dtdEntity);
        }
    }
    
    public void locationHintXDR(String namespace, String locationURI)
            throws SAXException {
        for (int i = 0, n = locationHintHandlers.size(); i < n; ++i) {
            ((LocationHintHandler) locationHintHandlers.get(i)).locationHintXDR(namespace, locationURI);
        }
    }
    
    public void locationHintSOX(String namespace, String locationURI)
        throws SAXException {
        for (int i = 0, n = locationHintHandlers.size(); i < n; ++i) {
            ((LocationHintHandler) locationHintHandlers.get(i)).locationHintSOX(namespace, locationURI);
        }
    }
    
    /**
     * Null is refused up front so the forwarding loops never call through a null entry; the same
     * handler may be added twice and then receives each event once per registration.
     */
    public void addLocationHintHandler(LocationHintHandler locationHintHandler) {
        if (locationHintHandler == null) {
            throw new NullPointerException();
        }
        
        locationHintHandlers.add(locationHintHandler);
    }

    /**
     * List.remove drops only the first entry equal to the argument, so a handler added twice stays
     * registered once; removing a handler that is not present does nothing.
     */
    public void removeLocationHintHandler(LocationHintHandler locationHintHandler) {
        locationHintHandlers.remove(locationHintHandler);
    }
    
    public int getLocationHintHandlerCount() {
        return locationHintHandlers.size();
    }

    /**
     * Raw list of LocationHintHandler objects in registration order, created with the object and
     * read by every event method.
     */
    private List locationHintHandlers = new ArrayList();

}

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
 * Helper class to multicast Location Hint events from one supplier to any
 * number of handlers.
 * <p>
 * Maintains a list of downstream handlers, and repeats each upstream event
 * to the downstream handlers, in the order in which the handlers were added.
 * <p>
 * This component is valid as a black-box, having two channels of type
 * LocationHintConnectionBuilder: <em>input</em> and <em>output</em>.  Upstream events 
 * are received on <em>input</em>, and downstream handlers are connected using
 * channel <em>output</em>. 
 */
public class LocationHintMulticastHelper implements IBlackBox, LocationHintHandler, LocationHintSupplier2 {

    /**
     * Channel name for the input port of this component.
     */
    public static final String CHANNEL_INPUT = "input"; //$NON-NLS-1$

    /**
     * Channel name for the output port of this component.
     */
    public static final String CHANNEL_OUTPUT = "output"; //$NON-NLS-1$

    /**
     * List of Handlers that this component will fire events to.
     */
    private List handlers = new ArrayList();

    /**
     * Constructor.
     */
    public LocationHintMulticastHelper() {
    }

    /*
     * Implementaton of IBlackBox
     */
    
    public Object getChannel(String channelName) {
        // Both channels return this object. The connection builder casts the home channel to
        // LocationHintSupplier and the remote channel to LocationHintHandler, and this class is
        // both. So one instance can be the emitting end on output and the receiving end on input.
        if (channelName.equals(CHANNEL_INPUT)) {
            return this;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        // Any name other than input or output fails at once, and the bad name is put in the
        // message.
        throw new IllegalArgumentException(getClass().getName()+ ".getChannel('"+ channelName+"')");    //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$        
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return LocationHintConnectionBuilder.CHANNEL_TYPE;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return LocationHintConnectionBuilder.CHANNEL_TYPE;
        }
        throw new IllegalArgumentException(getClass().getName()+ ".getChannelType('"+ channelName+"')");    //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$        
    }

    public int getChannelMode(String channelName) {
        // 1: receiving channel, 0: emitting channel
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()+ ".getChannelMode('"+ channelName+"')");    //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }

    public String[] getChannelNames() {
        // A new array is built on each call, so a caller that changes it does not alter later
        // results.
        String[] val = { CHANNEL_INPUT, CHANNEL_OUTPUT };
        return val;
    }

    /*
     * Implementation of LocationHintHandler.
     */
    public void startDocument(String uri) throws SAXException {
        // The size is read once, before the loop. A handler added during dispatch is appended past
        // that size and first sees the next event. With no handlers the event is dropped. A
        // SAXException from one handler ends the loop, and the handlers after it do not get the
        // event.
        int size = handlers.size();
        for (int i = 0; i < size; i ++) {
            LocationHintHandler handler = (LocationHintHandler) handlers.get(i);
            handler.startDocument(uri);
        }
    }

    public void endDocument() throws SAXException {
        int size = handlers.size();
        for (int i = 0; i < size; i ++) {
            LocationHintHandler handler = (LocationHintHandler) handlers.get(i);
            handler.endDocument();
        }
    }

    public void documentElement(ExpandedName en) throws SAXException {
        int size = handlers.size();
        for (int i = 0; i < size; i ++) {
            LocationHintHandler handler = (LocationHintHandler) handlers.get(i);
            handler.documentElement(en);
        }
    }

    public void locationHintXSD(String namespace, String target)  throws SAXException {
        int size = handlers.size();
        for (int i = 0; i < size; i ++) {
            LocationHintHandler handler = (LocationHintHandler) handlers.get(i);
            handler.locationHintXSD(namespace, target);
        }
    }

    public void locationHintDTD(String namespace, Entity target)  throws SAXException {
        int size = handlers.size();
        for (int i = 0; i < size; i ++) {
            LocationHintHandler handler = (LocationHintHandler) handlers.get(i);
            handler.locationHintDTD(namespace, target);
        }
    }

    public void locationHintXDR(String namespace, String target)  throws SAXException {
        int size = handlers.size();
        for (int i = 0; i < size; i ++) {
            LocationHintHandler handler = (LocationHintHandler) handlers.get(i);
            handler.locationHintXDR(namespace, target);
        }
    }

    public void locationHintSOX(String namespace, String target)  throws SAXException {
        int size = handlers.size();
        for (int i = 0; i < size; i ++) {
            LocationHintHandler handler = (LocationHintHandler) handlers.get(i);
            handler.locationHintSOX(namespace, target);
        }
    }
    
    /*
     * Implementation of LocationHintSupplier
     */
    public void addLocationHintHandler(LocationHintHandler handler) {
        if (handler == null) {
            // Null is rejected here, so the dispatch loops never hit a null element.
            throw new NullPointerException();
        }
        // Duplicates are kept, so a handler added twice gets every event twice, in both of its
        // positions.
        handlers.add(handler);
    }

    public void removeLocationHintHandler(LocationHintHandler handler) {
        // Only the first matching entry, found by equals, is removed. Removing a handler that was
        // never added does nothing.
        handlers.remove(handler);
    }

    /*
     * Implementation of LocationHintSupplier2   
     */
    public int getLocationHintHandlerCount() {
        // Duplicate registrations are counted once each.
        return handlers.size();
    }

}

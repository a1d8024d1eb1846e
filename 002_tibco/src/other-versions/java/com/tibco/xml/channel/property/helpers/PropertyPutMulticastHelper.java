/*
 * Fans each property value out to every handler registered on it. The same object is returned for
 * both the input and output channels. Handlers are added and removed through the multicast
 * supplier methods, and putValue calls them in registration order. With no handlers registered, a
 * put does nothing.
 */
package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Property Handler Multicast class.
 * This class allows you to have multiple property handlers from one caller
 * by connecting a single call to multiple property handlers.
 */
public class PropertyPutMulticastHelper 
    implements PropertyHandler, PropertySupplierMulticast, IBlackBox {
    
    /**
     * Keeps insertion order and duplicates, so a handler added twice receives each value twice;
     * removal drops only the first match, as List.remove(Object) does.
     */
    List handlers = new ArrayList();
    
    public PropertyPutMulticastHelper(){
        
    }

    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT))
            return this;
        if (name.equals(CHANNEL_OUTPUT))
            return this;
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }

    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT))
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        if (name.equals(CHANNEL_OUTPUT))
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }

    /**
     * Input reports mode 1 and output mode 0; unknown names throw IllegalArgumentException naming
     * this class and the requested name.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT))
            return 1;
        if (name.equals(CHANNEL_OUTPUT))
            return 0;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }

    public String[] getChannelNames() {
        return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

    public void putValue(String key, Object value) throws SAXException {
        // The size is read once before the loop. An exception from any handler stops delivery to
        // the remaining ones and propagates to the caller.
        int outputCount = handlers.size();
        for (int i = 0; i < outputCount; i++){
            PropertyHandler handler = (PropertyHandler) handlers.get(i);
            handler.putValue(key, value);
        }
    }
    
    /**
     * Appends at the end, so this handler receives values after all those added earlier.
     */
    public void addPropertyHandler(PropertyHandler provider){
        handlers.add(provider);
    }
    
    public void removePropertyHandler(PropertyHandler provider){
        handlers.remove(provider);
    }
    

    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

}

/*
 * Fans one type URI out to a list of TypeURIHandlers, calling each registered handler in the order
 * it was added. The same object serves as its input channel, as a TypeURIHandler, and as its
 * output channel, as a TypeURISupplier, so a value pushed in by setTypeURI goes straight out to
 * the attached handlers. Both extractor components own one of these and delegate their handler
 * registration and URI delivery to it.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.runtime.ChannelComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * TypeURIMulticastHelper is a multiplexor class for TypeURI streams.
 * 
 */
public class TypeURIMulticastHelper implements ChannelComponent, TypeURIHandler, TypeURISupplier {
    
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Raw list kept in registration order; duplicates are allowed, so a handler added twice is
     * called twice for each URI.
     */
    List handlers = new ArrayList();
    
    public TypeURIMulticastHelper() {
    }
    
    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
     */
    public Object getChannel( String ChannelName) {
        if (ChannelName.equals( CHANNEL_INPUT)) {
            return this;
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + ChannelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType( String ChannelName) {
        if (ChannelName.equals( CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + ChannelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode( String ChannelName) {
        if (ChannelName.equals( CHANNEL_INPUT)) {
            // Mode 1 marks the input side and 0 the output side, the same values the extractors
            // return.
            return 1;
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + ChannelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

    /**
     * @see com.tibco.xml.channel.typeuri.TypeURIHandler#setTypeURI(java.lang.String)
     */
    public void setTypeURI(String typeUri) throws IOException, SAXException {
        // The size is read once before the loop, so a handler added while the loop runs is not
        // called for this URI.
        int handlerCount = handlers.size();
        for (int i=0; i<handlerCount; i++) {
            TypeURIHandler handler = (TypeURIHandler) handlers.get(i);
            // An exception from one handler stops the loop, so the handlers after it do not
            // receive this URI.
            handler.setTypeURI(typeUri);
        }
    }

    /**
     * @see com.tibco.xml.channel.typeuri.TypeURISupplier#addTypeURIHandler(com.tibco.xml.channel.typeuri.TypeURIHandler)
     */
    public void addTypeURIHandler(TypeURIHandler typeUriHandler) {
        // No null or duplicate check is made, so each call adds one more entry.
        handlers.add(typeUriHandler);
    }

    /**
     * @see com.tibco.xml.channel.typeuri.TypeURISupplier#removeTypeURIHandler(com.tibco.xml.channel.typeuri.TypeURIHandler)
     */
    public void removeTypeURIHandler(TypeURIHandler typeUriHandler) {
        // List.remove(Object) drops only the first equal entry, so a handler added twice remains
        // once; removing a handler that was never added does nothing.
        handlers.remove(typeUriHandler);
    }

}

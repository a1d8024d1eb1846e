/*
 * Forwards each incoming URL to every registered UrlHandler, acting as both ends of a URL channel.
 * Handlers are held in a list and called in the order they were added.
 */
package com.tibco.xml.runtime.multicast;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.UrlHandler;
import com.tibco.xml.runtime.data.UrlSupplier;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class UrlMulticastHelper implements IBlackBox,
    UrlHandler, UrlSupplier
{

    public static final String CHANNEL_INPUT  = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * One object serves both channels: it accepts URLs on input and keeps the handlers that the
     * output feeds.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT))  return this;
        if (name.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT))  return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
        if (name.equals(CHANNEL_OUTPUT)) return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT))  return 1;
        if (name.equals(CHANNEL_OUTPUT)) return 0;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

    /**
     * The size is fixed before the loop, so a handler added during delivery waits for the next
     * URL; any handler's SAXException ends delivery and propagates.
     */
    public void process(URL url) throws SAXException {
        int n = handlers.size();
        for (int i=0; i<n; i++) {
            ((UrlHandler)handlers.get(i)).process(url);
        }
    }
    
    /**
     * The same handler may be added more than once and is then called once per entry; removal
     * takes out only the first match.
     */
    public void addUrlHandler(UrlHandler handler) {
        handlers.add(handler);
    }
    
    public void removeUrlHandler(UrlHandler handler) {
        handlers.remove(handler);
    }
    
    List handlers = new ArrayList();

} // UrlMulticastHelper

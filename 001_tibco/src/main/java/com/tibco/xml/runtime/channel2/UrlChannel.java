package com.tibco.xml.runtime.channel2;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.data.UrlEventSource;
import com.tibco.xml.runtime.data.UrlListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Acts as a combined input and output channel for data that represents a URL.
 */
public class UrlChannel implements ChannelComponent, UrlListener, UrlEventSource {

    public static final String INPUT_CHANNEL = "input";
    public static final String OUTPUT_CHANNEL = "output";

    /**
     * Listeners are called in the order they were added. The same listener added twice is called
     * twice per URL.
     */
    List urlListeners = new ArrayList();

    ////////////////////////////////////
    // ChannelComponent methods.

    /**
     * Gets the object for a given named channel.
     * @param name The name of the channel.
     * @return This object, which serves as both the input and the output channel.
     * @throws IllegalArgumentException If the channel name is not supported.
     */
    public Object getChannel(String name) {
        // A null name throws NullPointerException, not IllegalArgumentException. Both names return
        // this object.
        if (name.equals(INPUT_CHANNEL)) {
            return this;
        }
        if (name.equals(OUTPUT_CHANNEL)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * @param channelName The name of the channel.
     * @return The class for the channel.
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(INPUT_CHANNEL)) {
            return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
        }
        if (channelName.equals(OUTPUT_CHANNEL)) {
            return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * The input channel reports mode 1 and the output channel mode 0. Any other name throws, as in
     * getChannel.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(INPUT_CHANNEL)) {
            return 1;
        } else if (channelName.equals(OUTPUT_CHANNEL)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }


    public String[] getChannelNames() {
        return new String[] {
            INPUT_CHANNEL,
            OUTPUT_CHANNEL
        };
    }

    ////////////////////////////////////
    // UrlListener methods.
    public void onUrl(URL url) throws SAXException {
        // The size is read once, so a listener added during dispatch is not called for this URL.
        // An exception from one listener stops the rest.
        int urlListenersSize = urlListeners.size();
        for (int i=0 ; i < urlListenersSize ; i++) {
            UrlListener listener = (UrlListener)urlListeners.get(i);
            listener.onUrl(url);
        }
    }

    ////////////////////////////////////
    // UrlEventSource methods.
    public void addUrlListener(UrlListener listener) {
        urlListeners.add(listener);
    }

    public void removeUrlListener(UrlListener listener) {
        // Removes only the first equal registration, so a listener added twice stays registered
        // once.
        urlListeners.remove(listener);
    }

}

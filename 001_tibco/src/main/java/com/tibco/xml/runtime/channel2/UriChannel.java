package com.tibco.xml.runtime.channel2;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.data.UriEventSource;
import com.tibco.xml.runtime.data.UriListener;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Acts as a combined input and output channel for data that represents a URI.
 */
public class UriChannel implements ChannelComponent, UriListener, UriEventSource {

    public static final String INPUT_CHANNEL = "input";
    public static final String OUTPUT_CHANNEL = "output";

    /**
     * Listeners are called in the order they were added. Duplicates are kept, so one listener can
     * receive a URI more than once.
     */
    List uriListeners = new ArrayList();

    ////////////////////////////////////
    // ChannelComponent methods.

    /**
     * Gets the object for a given named channel.
     * @param name The name of the channel.
     * @return This object, which serves as both the input and the output channel.
     * @throws IllegalArgumentException If the channel name is not supported.
     */
    public Object getChannel(String name) {
        // A null name fails with NullPointerException. Input and output both resolve to this
        // object.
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
            return "com.tibco.xml.runtime.connector.UriConnectionBuilder";
        }
        if (channelName.equals(OUTPUT_CHANNEL)) {
            return "com.tibco.xml.runtime.connector.UriConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * The input channel reports mode 1 and the output channel mode 0. Other names throw
     * IllegalArgumentException.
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
    // UriListener methods.
    public void onUri(String uri) throws SAXException {
        // The count is taken once, so listeners added during dispatch miss this URI. If one
        // listener throws, the remaining ones are not called.
        int uriListenersSize = uriListeners.size();
        for (int i=0 ; i < uriListenersSize ; i++) {
            UriListener listener = (UriListener)uriListeners.get(i);
            listener.onUri(uri);
        }
    }

    ////////////////////////////////////
    // UriEventSource methods.
    public void addUriListener(UriListener listener) {
        uriListeners.add(listener);
    }

    public void removeUriListener(UriListener listener) {
        // Drops only the first equal entry. A missing listener is ignored.
        uriListeners.remove(listener);
    }

}

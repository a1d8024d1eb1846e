package com.tibco.xml.runtime.channel2;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.data.BooleanEventSource;
import com.tibco.xml.runtime.data.BooleanListener;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Acts as a combined input and output channel for boolean data such as "true".
 */
public class BooleanChannel implements ChannelComponent, BooleanListener, BooleanEventSource {

    public static final String INPUT_CHANNEL = "input";
    public static final String OUTPUT_CHANNEL = "output";

    /**
     * Listeners are kept in the order they were added. Duplicates are kept and each copy is
     * notified.
     */
    private List booleanListeners;

    public BooleanChannel() {
        booleanListeners = new ArrayList();
    }

    ////////////////////////////////////
    // ChannelComponent methods.

    /**
     * Gets the object for a given named channel.
     * @param name The name of the channel.
     * @return This object, which serves as both the input and the output channel.
     * @throws IllegalArgumentException If the channel name is not supported.
     */
    public Object getChannel(String name) {
        // Both known names return this same object. A null name throws NullPointerException before
        // any check.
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
            return "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";
        }
        if (channelName.equals(OUTPUT_CHANNEL)) {
            return "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * The input channel reports mode 1 and the output channel mode 0. Unknown names throw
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
    // BooleanListener methods.
    public void onBoolean(boolean value) throws SAXException {
        // The size is fixed before the loop, so a listener added while dispatching does not
        // receive this value. A SAXException from one listener skips all later listeners.
        int listenersSize = booleanListeners.size();
        for (int i = 0; i < listenersSize; i++) {
            BooleanListener listener = (BooleanListener)booleanListeners.get(i);
            listener.onBoolean(value);
        }
    }

    ////////////////////////////////////
    // BooleanEventSource methods.

    public void addBooleanListener(BooleanListener listener) {
        booleanListeners.add(listener);
    }
    public void removeBooleanListener(BooleanListener listener) {
        // Only the first matching registration is removed. Removing an unregistered listener
        // changes nothing.
        booleanListeners.remove(listener);
    }
}

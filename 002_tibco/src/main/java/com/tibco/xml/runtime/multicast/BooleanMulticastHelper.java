/*
 * Fans each boolean it receives out to every registered BooleanHandler. Both channel names resolve
 * to this one object: the input side takes values through process, and the output side is the
 * supplier that BooleanConnectionBuilder attaches handlers to. The handler list is the only state,
 * so a handler sees only the values sent after it was added.
 */
package com.tibco.xml.runtime.multicast;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.connector.BooleanConnectionBuilder;
import com.tibco.xml.runtime.data.BooleanHandler;
import com.tibco.xml.runtime.data.BooleanSupplier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class BooleanMulticastHelper
    implements IBlackBox, BooleanHandler, BooleanSupplier
{
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Returns this for both names because one object plays both roles. Any other name throws
     * IllegalArgumentException, and a null name throws NullPointerException from equals.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT))
            return this;
        else if (name.equals(CHANNEL_OUTPUT))
            return this;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+ name +"')");
    }

    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT))
            return BooleanConnectionBuilder.CHANNEL_TYPE;
        else if (name.equals(CHANNEL_OUTPUT))
            return BooleanConnectionBuilder.CHANNEL_TYPE;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+ name +"')");
    }

    /**
     * Input reports mode 1 and output reports mode 0. These are the only two values this class
     * returns.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT))
            return 1;
        else if (name.equals(CHANNEL_OUTPUT))
            return 0;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+ name +"')");
    }

    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

// ****************************************************************************
// Processing
// ****************************************************************************

    public void process(boolean b) throws SAXException {
        // Handlers are called in registration order, and the size is read once, so a handler added
        // during dispatch misses this value. A SAXException from a handler stops the loop for the
        // handlers after it. With no handlers, nothing happens.
        for (int i = 0, len = handlers.size(); i < len; i++) {
            BooleanHandler handler = (BooleanHandler) handlers.get(i);
            handler.process(b);
        }
    }

// ****************************************************************************
// Handlers
// ****************************************************************************

    public void addBooleanHandler(BooleanHandler handler) {
        // Duplicates are kept, so a handler added twice is called twice for each value.
        handlers.add(handler);
    }

    public void removeBooleanHandler(BooleanHandler handler) {
        // List.remove drops only the first entry equal to the handler, and an unknown handler
        // leaves the list unchanged.
        handlers.remove(handler);
    }

// ****************************************************************************
// Members
// ****************************************************************************

    private List handlers = new ArrayList();
}

/*
 * Fans document start and end notifications out to any number of connected DocumentBoundaryHandler
 * instances. The object serves as both its input channel, which receives the notifications, and
 * its output channel, on which handlers are registered with addDocumentBoundaryHandler. Handlers
 * are kept in a list in connection order, and each notification is delivered from the first
 * connected handler to the last.
 */
package com.tibco.xml.channel.boundary.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * A helper component attached to a DocumentBoundarySupplier channel capable of
 * receiving other DocumentBoundaryHandler channel connections when multiple
 * handlers are required.
 */
public class DocumentBoundaryMulticastHelper
        implements DocumentBoundaryHandler, DocumentBoundarySupplier, IBlackBox {

    public static final String CHANNEL_INPUT  = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Both channel names resolve to this object; unknown names throw IllegalArgumentException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return this;
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * Input reports mode 1 and output reports mode 0, matching the other components here that
     * expose these two channels.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

    public void startDocument() throws SAXException {
        // The size is read once before the loop, so the handler list must not change while a
        // handler is running. A handler that throws SAXException stops delivery to the handlers
        // after it.
        for (int i = 0, l = handlers.size(); i < l; i++) {
            ((DocumentBoundaryHandler) handlers.get(i)).startDocument();
        }
    }

    public void endDocument() throws SAXException {
        for (int i = 0, l = handlers.size(); i < l; i++) {
            ((DocumentBoundaryHandler) handlers.get(i)).endDocument();
        }
    }

    public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
        // append in connection order
        handlers.add(handler);
    }

    /**
     * List.remove drops only the first equal entry. A handler added twice therefore receives each
     * event twice and stays registered once after a single removal. Removing a handler that is not
     * registered does nothing.
     */
    public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Untyped list of registered handlers; entries are cast to DocumentBoundaryHandler when
     * dispatched.
     */
    private List handlers = new ArrayList();
}

/*
 * Fans document start and end events out to a list of registered boundary handlers, and exposes
 * itself as a black box with an input and an output channel. Both channels resolve to this same
 * object, so a connection builder can register it as a handler on some supplier and also register
 * other handlers on it. Handlers are kept in the order they were added and are called in that
 * order for each event.
 */
package com.tibco.xml.channel.boundary.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class DocumentBoundaryMulticastHelper implements DocumentBoundaryHandler, DocumentBoundarySupplier, IBlackBox {

    /**
     * Registered DocumentBoundaryHandler instances in order of addition; a handler added twice is
     * called twice per event.
     */
    private List handlers;

// ------------------------------------------------------------------------
//              Initialisation
// ------------------------------------------------------------------------

    public DocumentBoundaryMulticastHelper() {
        handlers = new ArrayList();
    }

// ------------------------------------------------------------------------
//      Black box interface implementation
// ------------------------------------------------------------------------

    public static final String CHANNEL_INPUT = "input";

    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Unknown names, including case variants, throw IllegalArgumentException; a null name throws
     * NullPointerException from equals.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return this;
        else if (channelName.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return DocumentBoundaryConnectionBuilder.CHANNEL_TYPE;
        else if (channelName.equals(CHANNEL_OUTPUT)) return DocumentBoundaryConnectionBuilder.CHANNEL_TYPE;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * Input reports mode 1 and output mode 0, the same pairing used by the other black boxes here.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return 1;
        else if (channelName.equals(CHANNEL_OUTPUT)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[]{CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

// ------------------------------------------------------------------------
//              Document boundary handler interface implementation
// ------------------------------------------------------------------------

    public void startDocument() throws SAXException {
        // The size is read once before the loop, so a handler added during this dispatch is not
        // called until the next event; an exception from one handler stops the loop and later
        // handlers miss the event.
        for (int i = 0, len = handlers.size(); i < len; i++) {
            DocumentBoundaryHandler handler = (DocumentBoundaryHandler) handlers.get(i);
            handler.startDocument();
        }
    }

    public void endDocument() throws SAXException {
        for (int i = 0, len = handlers.size(); i < len; i++) {
            DocumentBoundaryHandler handler = (DocumentBoundaryHandler) handlers.get(i);
            handler.endDocument();
        }
    }

// ------------------------------------------------------------------------
//              Document boundary supplier interface implementation
// ------------------------------------------------------------------------

    /**
     * Add a document boundary handler
     * 
     * @param handler
     *  to add
     */
    public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
        handlers.add(handler);
    }

    /**
     * Remove a document boundary handler
     * 
     * @param handler
     *  to remove
     */
    public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
        // Removes only the first equal entry; removing an unregistered handler leaves the list
        // unchanged.
        handlers.remove(handler);
    }
}

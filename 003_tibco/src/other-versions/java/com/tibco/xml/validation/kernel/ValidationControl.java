/*
 * Sits in the remark stream and passes each error, warning or other remark on to the downstream
 * XmlRemarkHandler, thinning out repeated missing-schema reports. While filtering is on, an error
 * or warning with the missing-schema code that carries a NoSchemaForNamespaceException is passed
 * on only the first time its namespace is seen; errors and warnings share one set of seen
 * namespaces. Filtering is off until the first document boundary event: startDocument and
 * endDocument both turn it on and clear the set, so duplicates are suppressed per document.
 * fatalError, info and remark pass straight through.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.complextype.exceptions.NoSchemaForNamespaceException;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A remark handler that filters messages for XMLValidator and send it
 * to the remark handler.
 */
public class ValidationControl implements DocumentBoundaryHandler,
                                          XmlRemarkHandler,
                                          XmlRemarkSupplier,
                                          IBlackBox {
    public static final String CHANNEL_REMARK_HANDLER =         "XmlRemarkHandler";
    public static final String CHANNEL_REMARK_SUPPLIER =	    "XmlRemarkSupplier";
    public static final String CHANNEL_BOUNDARY_HANDLER =	    "DocumentBoundaryHandler";

    public void fatalError(XmlContext context, Locator loc, Exception exception, String errorID) throws SAXException {
        remarkHandler.fatalError(context, loc, exception, errorID);
    }

    public void error(XmlContext context, Locator loc, Exception exception, String errorID) throws SAXException {
        // Filtering stays false until startDocument or endDocument first calls reset, so remarks
        // before any document are forwarded unchanged.
        if (this.schemaErrorFiltering) {
            if (ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA.equals(errorID)) {
                // Example: missing-schema errors for urn:a, urn:a, urn:b forward the first urn:a
                // and the urn:b and drop the second urn:a. A null namespace is tracked like any
                // other, since a HashSet can hold null.
                if (exception instanceof NoSchemaForNamespaceException) {
                    String namespaceURI = ((NoSchemaForNamespaceException)exception).getNamespaceURI();
                    if (!reportedNamespaces.contains(namespaceURI)) {
                        remarkHandler.error(context, loc, exception, errorID);
                        reportedNamespaces.add(namespaceURI);
                    }
                } else {
                    // A missing-schema code without the namespace exception throws a bare
                    // RuntimeException while strict is true; otherwise it is forwarded unfiltered.
                    if (strict) {
                        throw new RuntimeException();
                    } else {
                        remarkHandler.error(context, loc, exception, errorID);
                    }
                }
            } else {
                remarkHandler.error(context, loc, exception, errorID);
            }
        } else {
            remarkHandler.error(context, loc, exception, errorID);
        }
    }

    public void warning(XmlContext context, Locator loc, Exception exception, String errorID) throws SAXException {
        if (this.schemaErrorFiltering) {
            if (ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA.equals(errorID)) {
                if (exception instanceof NoSchemaForNamespaceException) {
                    String namespaceURI = ((NoSchemaForNamespaceException)exception).getNamespaceURI();
                    // Checks the same set as error, so a namespace first reported as a warning
                    // also suppresses later missing-schema errors for it, and the reverse.
                    if (!reportedNamespaces.contains(namespaceURI)) {
                        remarkHandler.warning(context, loc, exception, errorID);
                        reportedNamespaces.add(namespaceURI);
                    }
                } else {
                    if (strict) {
                        throw new RuntimeException();
                    } else {
                        remarkHandler.warning(context, loc, exception, errorID);
                    }
                }
            } else {
                remarkHandler.warning(context, loc, exception, errorID);
            }
        } else {
            remarkHandler.warning(context, loc, exception, errorID);
        }
    }

    public void info(XmlContext context, Locator loc, Exception exception, String errorID) throws SAXException {
        remarkHandler.info(context, loc, exception, errorID);
    }

    public void remark(XmlContext context, Locator loc, Exception exception, String errorID) throws SAXException {
        remarkHandler.remark(context, loc, exception, errorID);
    }

    /**
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler0) {
        // Null falls back to the XmlRemarkThrower instance, so remarkHandler is never null and the
        // forwarding methods need no checks.
        if (remarkHandler0 != null) {
            this.remarkHandler = remarkHandler0;
        } else {
            this.remarkHandler = XmlRemarkThrower.getInstance();
        }
    }

    /**
     * @see com.tibco.xml.channel.boundary.DocumentBoundaryHandler#startDocument()
     */
    public void startDocument() {
        // Both boundaries reset, so the namespaces suppressed in one document never carry into the
        // next.
        reset();
    }

    /**
     * @see com.tibco.xml.channel.boundary.DocumentBoundaryHandler#endDocument()
     */
    public void endDocument() {
        reset();
    }

// -------------------------------------------------------------------------
// IBLACKBOX
// -------------------------------------------------------------------------

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // All three names return this object; the modes below are 1 for the remark handler and
        // boundary channels and 0 for the supplier.
        if (channelName.equals(CHANNEL_REMARK_HANDLER           )) return this;
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER          )) return this;
        if (channelName.equals(CHANNEL_BOUNDARY_HANDLER			)) return this;
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER           )) return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER          )) return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        if (channelName.equals(CHANNEL_BOUNDARY_HANDLER			)) return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER           )) return 1;
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER          )) return 0;
        if (channelName.equals(CHANNEL_BOUNDARY_HANDLER			)) return 1;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_REMARK_HANDLER, CHANNEL_REMARK_SUPPLIER, CHANNEL_BOUNDARY_HANDLER
        };
    }

// -------------------------------------------------------------------------
// PRIVATE STUFF
// -------------------------------------------------------------------------

    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
    /**
     * Off at construction; reset turns it on and this class never sets it back to false.
     */
    private boolean schemaErrorFiltering = false;
    /**
     * Namespaces already reported as missing a schema in the current document; cleared by reset.
     */
    private final Set reportedNamespaces = new HashSet();

    /**
     * A set that treats null as a wildcard: add(null) sets matchesAll and contains(null) returns
     * that flag, while contains of a real name checks only the stored names, so matchesAll never
     * makes a named lookup succeed.
     */
    class NamespaceSet {
        public void add(String namespaceURI) {
            if (namespaceURI != null) {
                names.add(namespaceURI);
            } else {
                matchesAll = true;
            }
        }

        public boolean contains(String namespaceURI) {
            if (namespaceURI != null) {
                return names.contains(namespaceURI);
            } else {
                return matchesAll;
            }
        }

        private Set names = new HashSet();
        private boolean matchesAll = false;
    }

    /**
     * Starts true, so a missing-schema remark lacking a NoSchemaForNamespaceException throws
     * instead of being forwarded.
     */
    private boolean strict = true;

    private void reset() {
        // Filtering is switched on here rather than at construction, which ties it to the first
        // boundary event.
        schemaErrorFiltering = true;
        reportedNamespaces.clear();
    }
}

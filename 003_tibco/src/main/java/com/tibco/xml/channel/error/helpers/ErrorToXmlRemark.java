package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.validation.ErrorCode;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler that converts SAX parse exceptions into xml remarks and passes them,
 * in the order received, to the registered remark handler.
 *
 */
public class ErrorToXmlRemark implements XmlRemarkSupplier, IBlackBox, ErrorHandler {

    /** Name of the error handler channel. */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler"; //$NON-NLS-1$

    /** Name of the remark supplier channel. */
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier"; //$NON-NLS-1$

    /**
     * Construct a new instance of ErrorToXmlRemark.
     */
    public ErrorToXmlRemark() {
        super();
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // Both names yield this object, but the two channels have different types: error events on
        // the handler side and remarks on the supplier side.
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()
            + ".getChannel('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder"; //$NON-NLS-1$
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder"; //$NON-NLS-1$
        }
        throw new IllegalArgumentException(getClass().getName()
            + ".getChannelType('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()
            + ".getChannelMode('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_ERROR_HANDLER, CHANNEL_REMARK_SUPPLIER, };
    }

    /**
     * Passes the fatal error on as a remark.
     *
     * @param parseError Details of the error condition.
     */
    public void fatalError(SAXParseException parseError) throws SAXException {
        // The first two arguments are passed as null, so the parse exception, tagged
        // SAX_PARSE_EXCEPTION, is the only source of detail. Each event is passed on at once, so
        // remarks keep the order of the SAX events.
        this.remarkHandler.fatalError(null, null, parseError, ErrorCode.SAX_PARSE_EXCEPTION);
    }

    /**
     * Passes the error on as a remark.
     *
     * @param parseError Details of the error condition.
     */
    public void error(SAXParseException parseError) throws SAXException {
        this.remarkHandler.error(null, null, parseError, ErrorCode.SAX_PARSE_EXCEPTION);
    }

    /**
     * Passes the warning on as a remark.
     *
     * @param parseError Details of the error condition.
     */
    public void warning(SAXParseException parseError) throws SAXException {
        this.remarkHandler.warning(null, null, parseError, ErrorCode.SAX_PARSE_EXCEPTION);
    }

    /**
     * Register a remark handler; null restores the default thrower.
     *
     * @param xmlRemarkHandler The instance to register for receiving remarks.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        // Null is replaced by the default thrower, so remarkHandler is never null and the event
        // methods need no null check.
        if (xmlRemarkHandler != null) {
            this.remarkHandler = xmlRemarkHandler;
        } else {
            this.remarkHandler = XmlRemarkThrower.getInstance();
        }
    }

    /**
     * Events arriving before any handler is registered go to the default thrower.
     */
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
}

/*
 * Adapts SAX ErrorHandler callbacks into calls on an XmlRemarkHandler. Reports arrive on the
 * ErrorHandler port; the remark handler is supplied on the XmlRemarkSupplier port through
 * setXmlRemarkHandler. Until one is set, or after it is set to null,
 * XmlRemarkThrower.getInstance() receives the reports, so remarkHandler is never null.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.validation.ErrorCode;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ErrorToXmlRemark implements ChannelComponent, ErrorHandler, XmlRemarkSupplier {
    
	/**
	 * Input port name; it and the supplier port name below are the only names the lookup methods
	 * accept.
	 */
	public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler";
        
	public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
	
	/**
	 * Never null: both the constructor and setXmlRemarkHandler fall back to
	 * XmlRemarkThrower.getInstance().
	 */
	private XmlRemarkHandler remarkHandler;

    public ErrorToXmlRemark() {
    	remarkHandler = XmlRemarkThrower.getInstance();
    }

    /**
     * @see ChannelComponent#getChannel(String)
     */
    public Object getChannel(String portName) {    	
    	// Both ports resolve to this object, which is the ErrorHandler on one side and the
    	// XmlRemarkSupplier on the other.
    	if (portName.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        if (portName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannel('" + portName + "')");
    }

    /**
     * @see ChannelComponent#getChannelType(String)
     */
    public String getChannelType(String portName) {
    	// The ports use different connection builders: the handler port uses the error builder,
    	// and the supplier port uses the remark builder.
    	if (portName.equals(CHANNEL_ERROR_HANDLER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        if (portName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelType('" + portName + "')");
    }

    /**
     * Mode 1 marks the incoming ErrorHandler port and 0 the outgoing supplier port.
     */
    public int getChannelMode(String channelName) {    	
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    /**
     * @see ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_ERROR_HANDLER,
            CHANNEL_REMARK_SUPPLIER
        };
    }
    
	/**
	 * @see ErrorHandler#fatalError(SAXParseException)
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		// Each of the three callbacks calls the remark method of the same severity, passing null
		// for the first two arguments, the exception itself, and ErrorCode.SAX_PARSE_EXCEPTION;
		// whatever the remark handler throws reaches the caller.
		remarkHandler.fatalError(null,null, e, ErrorCode.SAX_PARSE_EXCEPTION);
	}

	/**
	 * @see ErrorHandler#error(SAXParseException)
	 */
	public void error(SAXParseException e) throws SAXException {
		remarkHandler.error(null,null, e, ErrorCode.SAX_PARSE_EXCEPTION);
	}

	/**
	 * @see ErrorHandler#warning(SAXParseException)
	 */
	public void warning(SAXParseException e) throws SAXException {
		remarkHandler.warning(null, null, e, ErrorCode.SAX_PARSE_EXCEPTION);

	}

	/**
	 * @see XmlRemarkSupplier#setXmlRemarkHandler(XmlRemarkHandler)
	 */
	public void setXmlRemarkHandler(XmlRemarkHandler r) {
		// A null argument restores the XmlRemarkThrower instance instead of leaving no handler, so
		// a later report always has a target.
		if (r != null) {
			remarkHandler = r;
		} else {
			remarkHandler = XmlRemarkThrower.getInstance();
		}
	}

}

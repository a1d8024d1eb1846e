package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Throws all errors and warnings (can be configured) that happen in this channel.
 */
public class ErrorThrower implements IBlackBox, ErrorHandler {

    /**
     * Creation constructor
     */
    public ErrorThrower() {
    	// The default matches INSTANCE_EAT_WARNINGS: errors are thrown, warnings dropped.
    	this(true); // default to eating warnings
    }

    /**
     * True makes warning() return without a trace; false makes warnings throw like errors.
     */
    public ErrorThrower(boolean ignoreWarnings) {
        this.eatWarnings = ignoreWarnings;
    }
    
    /**
     * Standard public constants
     */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler";


    /**
     * Only ErrorHandler is accepted; other names throw IllegalArgumentException.
     */
    public Object getChannel(String name) {
        if (name.equals("ErrorHandler")) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
        }
    }


    public String getChannelType(String name) {
        if (name.equals("ErrorHandler")) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
        }
    }

    public int getChannelMode(String name) {
        if (name.equals("ErrorHandler")) {
            return 1;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
        }
    }

    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_ERROR_HANDLER,
        };
    }


    /**
     * Throws any error. Callers of this should catch the SAXException and
     * convert to an appropriate exception or handler based on business logic.
     */
    public void error(SAXParseException exception) throws SAXException {
        // The SAXParseException itself is thrown, unwrapped, so the first error ends the call
        // instead of being collected.
        throw exception;
    }

    /**
     * Throws any fatal error. Callers of this should catch the SAXException and
     * convert to an appropriate exception or handler based on business logic.
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        throw exception;
    }

    /**
     * Throws any warning unless warnings are eaten. Callers of this should catch the SAXException and
     * convert to an appropriate exception or handler based on business logic.
     */
    public void warning(SAXParseException exception) throws SAXException {
        // A warning that is eaten leaves no record anywhere.
        if(!eatWarnings) {
        	throw exception;
        }
    }

    /** Whether this ignores warnings or throws them */
    private boolean eatWarnings;
    
    
    /**
	 * A singleton instance of this channel. Use as a default, this will throw
	 * the error but won't throw any warnings.
	 */
	public static final ErrorHandler INSTANCE_EAT_WARNINGS = new ErrorThrower(true);

	/**
	 * A singleton instance of this channel. Use as a default, this will throw
	 * the error and any warnings.
	 */
	public static final ErrorHandler INSTANCE_THROW_WARNINGS = new ErrorThrower(false);


}

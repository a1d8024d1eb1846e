/*
 * Turns SAX ErrorHandler callbacks into calls on an XmlRemarkHandler. Each call passes the
 * SAXParseException unchanged, tags it with ErrorCode.SAX_PARSE_EXCEPTION, and gives null for the
 * first two arguments. The same object serves the "ErrorHandler" channel (mode 1) and the
 * "XmlRemarkSupplier" channel (mode 0). The remark handler starts as
 * XmlRemarkThrower.getInstance(), and setXmlRemarkHandler(null) restores that instance rather than
 * storing null.
 */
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
 * Converts SAX errors to XML Remarks
 */
public class ErrorToXmlRemark implements XmlRemarkSupplier, IBlackBox, ErrorHandler {

    /**
     * Standard public constants
     */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";


    public Object getChannel(String name) {
        if (name.equals("ErrorHandler")) {
            return this;
        } else if (name.equals("XmlRemarkSupplier")) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
        }
    }


    /**
     * The two channels name different connection builder types, so the error side and the remark
     * side are wired by different builders.
     */
    public String getChannelType(String name) {
        if (name.equals("ErrorHandler")) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        } else if (name.equals("XmlRemarkSupplier")) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
        }
    }

    /**
     * This method compares against the constants, which hold the same strings the other lookups
     * spell out literally.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        } else if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
        }
    }

    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_ERROR_HANDLER,
                CHANNEL_REMARK_SUPPLIER,
        };
    }


    /**
     * Handles fatal errors
     */
    public void fatalError(SAXParseException exception) throws SAXException {
    	// Anything the remark handler throws propagates straight back to the SAX caller, and the
    	// same holds for error and warning below.
    	remarkHandler.fatalError(null, null, exception, ErrorCode.SAX_PARSE_EXCEPTION);
    }

    /**
     * Handles errors
     */
    public void error(SAXParseException exception) throws SAXException {
    	remarkHandler.error(null, null, exception, ErrorCode.SAX_PARSE_EXCEPTION);
    }

    /**
     * Handles warnings
     */
    public void warning(SAXParseException exception) throws SAXException {
    	remarkHandler.warning(null, null, exception, ErrorCode.SAX_PARSE_EXCEPTION);
    }

     /**
     * Allows setting of the XML remark handler
     */
    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        // A null argument falls back to the shared XmlRemarkThrower instance instead of leaving
        // the field empty, so the callbacks still have a target.
        if(xmlRemarkHandler != null) {
        	this.remarkHandler = xmlRemarkHandler;
        } else {
        	this.remarkHandler = XmlRemarkThrower.getInstance();
        }
    }

    /** The remark handler which will handle this error */
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();

}

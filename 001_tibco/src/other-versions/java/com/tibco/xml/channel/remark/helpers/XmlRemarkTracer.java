/*
 * Traces remarks to standard output and forwards them unchanged. Each severity method prints a
 * header naming the severity, prints the remark's details through printRemark, then calls the same
 * method on the downstream handler. The downstream handler is never null, because both the field
 * initializer and setXmlRemarkHandler fall back to a new XmlRemarkTermination.
 */
package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XPathHelper;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A class to print each event passed through this handler to
 * standard out, and then pass it on.
 */
public class XmlRemarkTracer implements ChannelComponent,
								  XmlRemarkFilter {
								  
	public static final String CHANNEL_REMARK_HANDLER = "XmlRemarkHandler";
    /**
     * The name of the channel which implements XmlRemarkSupplier
     */
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
	
	/**
	 * Replaced through setXmlRemarkHandler; it starts as an XmlRemarkTermination, so remarks can
	 * be forwarded before any connection is made.
	 */
	private XmlRemarkHandler handler = new XmlRemarkTermination();

    /**
      * {@inheritDoc}
      */
    public Object getChannel(String channelName) {

        // Both channel names resolve to this object. An unknown name throws
        // IllegalArgumentException, and a null name throws NullPointerException.
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return this;
        }
        else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        else
        {

            throw new IllegalArgumentException(getClass().getName()
                   + ".getChannel('" + channelName + "')");
        }
            
    }

    /**
      * {@inheritDoc}
      */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                    + ".getChannelType('" + channelName + "')");
        }
    }

    /**
      * {@inheritDoc}
      */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            // consumer
            return 1;
        }
        else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            // supplier
            return 0;
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                    + ".getChannelMode('" + channelName + "')");
        }
    }

    /**
      * {@inheritDoc}
      */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_REMARK_HANDLER,
            CHANNEL_REMARK_SUPPLIER
        };
    }
     
	/**
	 * Print the remark to standard out, and then pass it on.
	 */
	public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
		System.out.println("{XmlRemarkTracer}fatalError:");
		System.out.println("----------------------------");

        // Printing comes before forwarding, so the trace appears even when the downstream handler
        // throws.
        printRemark(context, locator, exception, code, "fatalError");

		// The arguments are passed on as received, and a SAXException from downstream propagates
		// to the caller.
		handler.fatalError(context, locator, exception, code);
	}
	/**
	 * Print the remark to standard out, and then pass it on.
	 */
	public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
		System.out.println("{XmlRemarkTracer}error:");
		System.out.println("-----------------------");

        printRemark(context, locator, exception, code, "error");

		handler.error(context, locator, exception, code);
	}

	/**
	 * Print the remark to standard out, and then pass it on.
	 */    
	public void warning(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
		System.out.println("{XmlRemarkTracer}warning:");
		System.out.println("-------------------------");

        printRemark(context, locator, exception, code, "warning");
		
        handler.warning(context, locator, exception, code);
	}

	/**
	 * Print the remark to standard out, and then pass it on.
	 */
	public void info(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
		System.out.println("{XmlRemarkTracer}info:");
		System.out.println("----------------------");

        printRemark(context, locator, exception, code, "info");
		
        handler.info(context, locator, exception, code);
	}

	/**
	 * Print the remark to standard out, and then pass it on.
	 */
	public void remark(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
		System.out.println("{XmlRemarkTracer}remark:");
		System.out.println("------------------------");

        printRemark(context, locator, exception, code, "remark");
		
        handler.remark(context, locator, exception, code);
	}

    /**
     * The downstream handler.
     *
     * @param h The handler.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler h) {
        // Null restores a fresh XmlRemarkTermination rather than storing null, so the severity
        // methods can call handler without a check.
        if (h != null) {
            handler = h;
        }
        else {
            handler = new XmlRemarkTermination();
        }
    }

    /**
     * Writes one labelled field per line after a blank line, skipping fields that are absent. For
     * example, code E1, message bad value and severity error print as three lines whose
     * eight-character labels keep the colons aligned.
     */
    private static void printRemark(XmlContext context, Locator locator, Exception exception, String code, String severityName) {
        System.out.println("");

        if (code != null) {
            System.out.println("code    : " + code);
        }

        // Printed unconditionally, so the exception must not be null; a null message prints as the
        // text null.
        System.out.println("message : " + exception.getMessage());

        if (severityName != null) {
            System.out.println("severity: " + severityName);
        }

        if (context != null) {
            System.out.println("xpath   : " + XPathHelper.calculateXPath(null, context, 201, true));
        }

        // The line number is printed as given, while the column is left out when it is -1, the SAX
        // value for an unknown column.
        if (locator != null) {
            System.out.println("systemId: " + locator.getSystemId());
            System.out.println("line    : " + locator.getLineNumber());
            if (locator.getColumnNumber() != -1) {
                System.out.println("column  : " + locator.getColumnNumber());
            }
        }
    }
}

/*
 * Prints each remark to standard output, then passes it unchanged to a single downstream
 * XmlRemarkHandler, so it can sit between a remark source and its handler. Every severity method
 * prints a header naming its severity and writes the details through printDetails before it
 * forwards to next. next starts as an XmlRemarkTermination, and setXmlRemarkHandler replaces it
 * or, on null, puts back a fresh XmlRemarkTermination. The channel methods expose the object as
 * both the handler end and the supplier end for runtime wiring.
 */
package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XPathHelper;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Traces remarks to console.
 * 
 */
public class XmlRemarkTracer
    implements XmlRemarkFilter
    , IBlackBox
{
    /**
     * Both channels return this object. As handler it receives remarks, and as supplier it is
     * given the next handler. Other names throw IllegalArgumentException.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return this;
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannel('" + name + "')"
        );
    }

    /**
     * Both channels report the same connection builder class name.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannelType('" + name + "')"
        );
    }
    
    /**
     * The handler side reports mode 1 and the supplier side mode 0, as in the other remark
     * helpers.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return 1;
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannelMode('" + name + "')"
        );
    }
    
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_REMARK_HANDLER,
            CHANNEL_REMARK_SUPPLIER,
        };
    }
    
    /**
     * Printing comes before forwarding, so the trace appears even if the next handler throws
     * SAXException. If printing itself throws, for example on a null code, the remark is not
     * forwarded.
     */
    public void fatalError(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        System.out.println("{XmlRemarkTracer}fatalError:");
        System.out.println("----------------------------");
        printDetails(context, location, code, message, "fatalError");
        next.fatalError(context, location, code, message);
    }

    /**
     * Same print-then-forward sequence as fatalError, at error severity.
     */
    public void error(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        System.out.println("{XmlRemarkTracer}error:");
        System.out.println("-----------------------");
        printDetails(context, location, code, message, "error");
        next.error(context, location, code, message);
    }

    /**
     * Same print-then-forward sequence, at warning severity.
     */
    public void warning(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        System.out.println("{XmlRemarkTracer}warning:");
        System.out.println("-------------------------");
        printDetails(context, location, code, message, "warning");
        next.warning(context, location, code, message);
    }

    /**
     * Same print-then-forward sequence, at info severity.
     */
    public void info(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        System.out.println("{XmlRemarkTracer}info:");
        System.out.println("----------------------");
        printDetails(context, location, code, message, "info");
        next.info(context, location, code, message);
    }

    /**
     * Same print-then-forward sequence, at remark severity.
     */
    public void remark(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        System.out.println("{XmlRemarkTracer}remark:");
        System.out.println("------------------------");
        printDetails(context, location, code, message, "remark");
        next.remark(context, location, code, message);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // A null handler resets next to a discarding sink instead of storing null, which keeps the
        // forwarding calls free of null checks.
        if (handler != null) {
            next = handler;
        } else {
            next = new XmlRemarkTermination();
        }
    }
    
    /**
     * Prints a blank line, then one labeled line per field. The message argument is printed under
     * the code label, and code.getMessage() under the message label. code must be non-null, while
     * message, severity, context and location are each skipped when null.
     */
    private static void printDetails(
       XmlContext context,
       Locator location,
       Exception code,
       String message,
       String severity)
    {
        System.out.println("");
        
        if (message != null)
            System.out.println("code    : " + message);
        System.out.println("message : " + code.getMessage());
        if (severity != null)
            System.out.println("severity: " + severity);

        if (context != null)
            System.out.println("xpath   : " 
                + XPathHelper.calculateXPath(null, context
                    , 201, true));

        if (location != null) {
            System.out.println("systemId: " + location.getSystemId());
            System.out.println("line    : " + location.getLineNumber());
            // A column of -1 means unknown, and that line is left out. The line number is printed
            // whatever its value.
            if (location.getColumnNumber() != -1) {
                System.out.println("column  : " + location.getColumnNumber());
            }
        }
    }
    
    /**
     * Starts as a discarding sink, so remarks traced before setXmlRemarkHandler is called are
     * printed but go nowhere else.
     */
    private XmlRemarkHandler next = new XmlRemarkTermination();
    
    public final static String CHANNEL_REMARK_HANDLER
        = "XmlRemarkHandler";
    public final static String CHANNEL_REMARK_SUPPLIER 
        = "XmlRemarkSupplier";
}

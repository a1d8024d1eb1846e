package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XPathHelper;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>The XmlRemarkTracer class is an XmlRemarkFilter implementation that prints out each Remark value as it receives it, before passing it on.</p>
 * <p>Use this component to trace and display SAX remarks.</p>
 * <p>Note that this component can be directly instantiated.</p>
 */
public class XmlRemarkTracer implements XmlRemarkFilter, IBlackBox {

    /**
     * <p>The name of the XmlRemarkHandler Channel for this component.</p>
     */
    public static final String CHANNEL_REMARK_HANDLER = "XmlRemarkHandler"; //$NON-NLS-1$

    /**
     * <p>The name of the XmlRemarkSupplier Channel for this component.</p>
     */
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // Both channels return this object. Remarks come in on the handler side and are passed on
        // to the handler set through the supplier side.
        if (channelName.equals("XmlRemarkHandler")) { //$NON-NLS-1$
            return this;
        }
        else if (channelName.equals("XmlRemarkSupplier")) { //$NON-NLS-1$
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String channelName) {
        if (channelName.equals("XmlRemarkHandler")) { //$NON-NLS-1$
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder"; //$NON-NLS-1$
        }
        else if (channelName.equals("XmlRemarkSupplier")) { //$NON-NLS-1$
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder"; //$NON-NLS-1$
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals("XmlRemarkHandler")) { //$NON-NLS-1$
            return 1;
        }
        else if (channelName.equals("XmlRemarkSupplier")) { //$NON-NLS-1$
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {"XmlRemarkHandler","XmlRemarkSupplier"}; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // Each method prints its header and details before forwarding, so the output appears even
        // when the delegate throws.
        System.out.println("{XmlRemarkTracer}fatalError:"); //$NON-NLS-1$
        System.out.println("----------------------------"); //$NON-NLS-1$
        printRemark(context,locator,exception,code,"fatalError"); //$NON-NLS-1$
        // The remark is forwarded unchanged. Because delegate is never null, an unconnected tracer
        // prints each remark and then discards it.
        delegate.fatalError(context,locator,exception,code);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        System.out.println("{XmlRemarkTracer}error:"); //$NON-NLS-1$
        System.out.println("-----------------------"); //$NON-NLS-1$
        printRemark(context,locator,exception,code,"error"); //$NON-NLS-1$
        delegate.error(context,locator,exception,code);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        System.out.println("{XmlRemarkTracer}warning:"); //$NON-NLS-1$
        System.out.println("-------------------------"); //$NON-NLS-1$
        printRemark(context,locator,exception,code,"warning"); //$NON-NLS-1$
        delegate.warning(context,locator,exception,code);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        System.out.println("{XmlRemarkTracer}info:"); //$NON-NLS-1$
        System.out.println("----------------------"); //$NON-NLS-1$
        printRemark(context,locator,exception,code,"info"); //$NON-NLS-1$
        delegate.info(context,locator,exception,code);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        System.out.println("{XmlRemarkTracer}remark:"); //$NON-NLS-1$
        System.out.println("------------------------"); //$NON-NLS-1$
        printRemark(context,locator,exception,code,"remark"); //$NON-NLS-1$
        delegate.remark(context,locator,exception,code);
    }

    /*
     * Sets the handler that receives each remark after it is printed;
     * null installs a handler that discards them.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // Mapping null to a discarding handler keeps every forwarding call free of null checks.
        if (handler != null) {
            this.delegate = handler;
        }
        else {
            this.delegate = new XmlRemarkTermination();
        }
    }
    
    /**
     * Prints one field per line. Code, severity, xpath and location are skipped when absent. The
     * message is always read, so exception must not be null.
     */
    private static void printRemark(XmlContext context, Locator locator, Exception exception, String code, String level) {
        System.out.println(""); //$NON-NLS-1$
        if (code != null ) {
            System.out.println("code    : "+code); //$NON-NLS-1$
        }
        System.out.println("message : "+exception.getMessage()); //$NON-NLS-1$
        if (level != null) {
            System.out.println("severity: "+level); //$NON-NLS-1$
        }
        if (context != null) {
            System.out.println("xpath   : "+XPathHelper.calculateXPath(null,context,201,true)); //$NON-NLS-1$
        }
        if (locator != null) {
            System.out.println("systemId: "+locator.getSystemId()); //$NON-NLS-1$
            // The line number is printed even when it is unknown. The column is printed only when
            // the locator supplies one.
            System.out.println("line    : "+locator.getLineNumber()); //$NON-NLS-1$
            // -1 is the SAX Locator value for an unavailable column.
            if (locator.getColumnNumber() != -1) {
                System.out.println("column  : "+locator.getColumnNumber()); //$NON-NLS-1$
            }
        }
    }

    /**
     * Starts with a discarding handler, so remarks received before any connection are printed and
     * dropped rather than failing.
     */
    private XmlRemarkHandler delegate = new XmlRemarkTermination();
    
}

package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>The XmlRemarkMulticastHelper is a component that allows multiple XmlRemarkHandlers to be notified.</p>
 * <p>Use this component when you are connecting multiple XmlRemarkSupplier blackboxes to a single XmlRemarkHandler blackbox
 * or when you need to notify more than one XmlRemarkHandler.</p>
 */
public class XmlRemarkMulticastHelper implements XmlRemarkHandler, XmlRemarkSupplierMulticast, IBlackBox {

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
        // Both channels return this object. Remarks arrive through the handler side, and handlers
        // are attached through the supplier side.
        if (channelName.equals("XmlRemarkHandler")) { //$NON-NLS-1$
            return this;
        }
        else if (channelName.equals("XmlRemarkSupplier")) { //$NON-NLS-1$
            return this;
        }
        // An unknown channel name throws IllegalArgumentException naming the class and the
        // channel. A null name throws NullPointerException from equals.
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
        // The handler channel reports mode 1 and the supplier channel mode 0, the same as the
        // other remark components here.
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

    public XmlRemarkMulticastHelper() {
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // Handlers are notified in the order they were added, and with none the remark is dropped.
        // If one throws SAXException, the later ones are skipped and the exception reaches the
        // caller. The size is read once, so a handler added during dispatch is not called for this
        // remark.
        int n = handlers.size();
        for (int i=0; i < n; i++) {
            XmlRemarkHandler handler = (XmlRemarkHandler) handlers.get(i);
            handler.fatalError(context, locator, exception, code);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        int n = handlers.size();
        for (int i=0; i < n; i++) {
            XmlRemarkHandler handler = (XmlRemarkHandler) handlers.get(i);
            handler.error(context, locator, exception, code);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        int n = handlers.size();
        for (int i=0; i < n; i++) {
            XmlRemarkHandler handler = (XmlRemarkHandler) handlers.get(i);
            handler.warning(context, locator, exception, code);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        int n = handlers.size();
        for (int i=0; i < n; i++) {
            XmlRemarkHandler handler = (XmlRemarkHandler) handlers.get(i);
            handler.info(context, locator, exception, code);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        int n = handlers.size();
        for (int i=0; i < n; i++) {
            XmlRemarkHandler handler = (XmlRemarkHandler) handlers.get(i);
            handler.remark(context, locator, exception, code);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast#addXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void addXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        // There is no duplicate check, so a handler added twice is notified twice per remark.
        handlers.add(remarkHandler);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast#removeXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void removeXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        // Removes only the first entry equal to the argument. A handler that was never added
        // leaves the list unchanged.
        handlers.remove(remarkHandler);
    }

    /**
     * Holds handlers in insertion order, which is the order used for dispatch.
     */
    private List handlers = new ArrayList();

}

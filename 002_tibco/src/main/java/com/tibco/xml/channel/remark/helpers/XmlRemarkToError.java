package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.delegate.ErrorDelegate;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XPathHelper;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * <p>The XmlRemarkToError Component implements the XmlRemarkHandler channel and translates the XmlRemarkHandler call to an Exception and passes that Exception on to any connected ErrorHandler channel.</p>
 * <p>Use this Component to take a SAX error from an XmlRemarkHandler and transform it into an Exception thrown by an ErrorHandler.</p>
 * <p>Note that this component can be directly instantiated.</p>
 */
public class XmlRemarkToError implements ErrorSupplier, XmlRemarkHandler, IBlackBox {

    /**
     * <p>The name of the XmlRemarkHandler Channel for this component.</p>
     */
    public static final String CHANNEL_REMARK_HANDLER = "XmlRemarkHandler"; //$NON-NLS-1$
    
    /**
     * <p>The name of the ErrorSupplier Channel for this component.</p>
     */
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier"; //$NON-NLS-1$
  
    /**
     * <p>Create a XmlRemarkToError Component.</p>
     */
    public XmlRemarkToError() {
        // Info and remark calls are dropped by default.
        this(false);
    }
    
    /**
     * <p>Create a XmlRemarkToError Component and set the passing of info and remark methods to ErrorHandlers.</p>
     * 
     * @param forwardInfo if <code>true</code> pass info and remark methods to ErrorHandlers delegates.
     */
    public XmlRemarkToError(boolean forwardInfo) {
        this.forwardInfo = forwardInfo;
    }
    
    /**
     * <p>Create an XmlRemarkToError Component and connect it to a specified ErrorHandler.</p>
     * <p>The XmlRemarkToError component created in this manner can be used directly as an XmlRemarkHandler.</p> 
     * 
     * @param errorHandler the ErrorHandler that will be forwarded the XmlRemarkHander calls.
     */
    public XmlRemarkToError(ErrorHandler errorHandler) {
        // forwardInfo keeps its default of false here. Only warnings, errors and fatal errors
        // reach the handler.
        errorDelegate.setErrorHandler(errorHandler);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // Both channels return this object. Remarks arrive on the handler side, and the
        // ErrorHandler is attached through the supplier side.
        if (channelName.equals("XmlRemarkHandler")) { //$NON-NLS-1$
            return this;
        }
        else if (channelName.equals("ErrorSupplier")) { //$NON-NLS-1$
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
        else if (channelName.equals("ErrorSupplier")) { //$NON-NLS-1$
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder"; //$NON-NLS-1$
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
        else if (channelName.equals("ErrorSupplier")) { //$NON-NLS-1$
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }


    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {"XmlRemarkHandler","ErrorSupplier"}; //$NON-NLS-1$ //$NON-NLS-2$
    }

    
    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // Builds the message as "<xpath>: [<code>]: <message>". For example, code "E1" and message
        // "bad" with no context give ": [E1]: bad". A null code appears as "null". The exception
        // must not be null.
        StringBuffer sb = new StringBuffer();
        if (context != null) {
            sb.append(XPathHelper.calculateXPath(
                    null,
                    context, 
                    201, 
                    true));
        }
        sb.append(COLON);
        sb.append(SPACE);
        sb.append(OPEN_BRACKET);
        sb.append(code);
        sb.append(CLOSE_BRACKET);
        sb.append(COLON);
        sb.append(SPACE);
        sb.append(exception.getLocalizedMessage());
        // The original exception is kept as the cause, and the locator supplies the position.
        SAXParseException newException = new SAXParseException(sb.toString(), locator, exception);
        errorDelegate.fatalError(newException);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // Same message format as fatalError. Only the level passed to the delegate differs.
        StringBuffer sb = new StringBuffer();
        if (context != null) {
            sb.append(XPathHelper.calculateXPath(
                    null,
                    context, 
                    201, 
                    true));
        }
        sb.append(COLON);
        sb.append(SPACE);
        sb.append(OPEN_BRACKET);
        sb.append(code);
        sb.append(CLOSE_BRACKET);
        sb.append(COLON);
        sb.append(SPACE);
        sb.append(exception.getLocalizedMessage());
        SAXParseException newException = new SAXParseException(sb.toString(), locator, exception);
        errorDelegate.error(newException);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // Same message format as fatalError. This is also the path taken by forwarded info and
        // remark calls.
        StringBuffer sb = new StringBuffer();
        if (context != null) {
            sb.append(XPathHelper.calculateXPath(
                    null,
                    context, 
                    201, 
                    true));
        }
        sb.append(COLON);
        sb.append(SPACE);
        sb.append(OPEN_BRACKET);
        sb.append(code);
        sb.append(CLOSE_BRACKET);
        sb.append(COLON);
        sb.append(SPACE);
        sb.append(exception.getLocalizedMessage());
        SAXParseException newException = new SAXParseException(sb.toString(), locator, exception);
        errorDelegate.warning(newException);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        if (forwardInfo) {
            // Info and remark are sent as warnings, because an ErrorHandler has no lower level.
            warning(context, locator, exception, code);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        if (forwardInfo) {
            warning(context, locator, exception, code);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.error.ErrorSupplier#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler handler) {
        errorDelegate.setErrorHandler(handler);
    }
    
    /**
     * Holds the connected ErrorHandler. The ErrorHandler constructor and setErrorHandler both
     * write through it.
     */
    private ErrorDelegate errorDelegate = new ErrorDelegate();    
    
    private boolean forwardInfo = false;
    
    private static final char COLON = ':';
    
    private static final char SPACE = ' ';
    
    private static final char OPEN_BRACKET = '[';
    
    private static final char CLOSE_BRACKET = ']';

}

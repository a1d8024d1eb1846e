/*
 * Adapts XmlRemarkHandler calls to SAX ErrorHandler reporting. Each remark becomes a
 * SAXParseException whose message joins the context's XPath, the caller's message and the
 * exception's localized message. That exception goes to an ErrorDelegate, which holds whatever
 * ErrorHandler was set. fatalError, error and warning map to the matching delegate methods. info
 * and remark are dropped, or routed through warning, depending on emitRemarks. Two runtime
 * channels, a remark handler and an error supplier, both resolve to this object.
 */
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
 * Convert XmlRemarkHandler calls into ErrorHandler calls.
 * 
 */
public class XmlRemarkToError
    implements XmlRemarkHandler
    , ErrorSupplier
    , IBlackBox
{
    /**
     * Creates a new instance.
     */
    public XmlRemarkToError() {
        // Defaults to discarding info and remark calls.
        this(false);
    }

    /**
     * Creates a new instance.
     * 
     * @param emitRemarks
     *            if true emit 'remark' and 'info' as warnings; if false discard
     *            them.
     */
    public XmlRemarkToError(boolean emitRemarks) {
        // When true, info and remark are reported at warning severity with the same message
        // layout.
        this.emitRemarks = emitRemarks;
    }

    /**
     * Creates a new instance.
     */
    public XmlRemarkToError(ErrorHandler delegate) {
        // Leaves emitRemarks false, so info and remark are discarded. setErrorHandler can replace
        // the delegate later.
        this.reporter.setErrorHandler(delegate);
    }

    /**
     * This object receives remarks on one channel and supplies errors on the other. Any other name
     * throws IllegalArgumentException, and a null name throws NullPointerException.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return this;
        }
        if (name.equals(CHANNEL_ERROR_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannel('" + name + "')"
        );
    }
    
    /**
     * The two channels name different connection builders: one for remarks and one for errors.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        if (name.equals(CHANNEL_ERROR_SUPPLIER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannelType('" + name + "')"
        );
    }
    
    /**
     * The remark side reports mode 1 and the error side mode 0, the same pattern
     * XmlRemarkMulticastHelper and XmlRemarkTracer use for their handler and supplier sides.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return 1;
        }
        if (name.equals(CHANNEL_ERROR_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannelMode('" + name + "')"
        );
    }
    
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_REMARK_HANDLER,
            CHANNEL_ERROR_SUPPLIER,
        };
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext,
     *      org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        // Builds "xpath: [message]: localized". For example, if calculateXPath yields /a/b, the
        // message is "bad" and the exception says "not int", the text is "/a/b: [bad]: not int".
        // With a null context the text starts at the colon, and a null message appears as [null].
        StringBuffer outMessage = new StringBuffer();
        if (context != null) {
            String xpath = XPathHelper.calculateXPath(null, context
                , 201, true);
            outMessage.append(xpath);
        }
        outMessage.append(COLON);
        outMessage.append(SPACE);
        outMessage.append(OPEN_BRACKET);
        outMessage.append(message);
        outMessage.append(CLOSE_BRACKET);
        outMessage.append(COLON);
        outMessage.append(SPACE);
        // code must be non-null. A null code throws NullPointerException here, before anything is
        // reported.
        outMessage.append(code.getLocalizedMessage());

        // Passing location and wrapping code as the cause lets the ErrorHandler read the system
        // id, line, column and original exception. With a null location, SAXParseException records
        // the line and column as -1.
        SAXParseException spe = new SAXParseException(outMessage.toString(),
            location, code);
        reporter.fatalError(spe);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext,
     *      org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        // Same message layout as fatalError, reported at error severity.
        StringBuffer outMessage = new StringBuffer();
        if (context != null) {
            String xpath = XPathHelper.calculateXPath(null, context
                , 201, true);
            outMessage.append(xpath);
        }
        outMessage.append(COLON);
        outMessage.append(SPACE);
        outMessage.append(OPEN_BRACKET);
        outMessage.append(message);
        outMessage.append(CLOSE_BRACKET);
        outMessage.append(COLON);
        outMessage.append(SPACE);
        outMessage.append(code.getLocalizedMessage());

        SAXParseException spe = new SAXParseException(outMessage.toString(),
            location, code);
        reporter.error(spe);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext,
     *      org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        // Same layout again. When emitRemarks is true, info and remark also arrive here, so they
        // are reported as warnings.
        StringBuffer outMessage = new StringBuffer();
        if (context != null) {
            String xpath = XPathHelper.calculateXPath(null, context
                , 201, true);
            outMessage.append(xpath);
        }
        outMessage.append(COLON);
        outMessage.append(SPACE);
        outMessage.append(OPEN_BRACKET);
        outMessage.append(message);
        outMessage.append(CLOSE_BRACKET);
        outMessage.append(COLON);
        outMessage.append(SPACE);
        outMessage.append(code.getLocalizedMessage());

        SAXParseException spe = new SAXParseException(outMessage.toString(),
            location, code);
        reporter.warning(spe);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext,
     *      org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException
    {
        // With emitRemarks false, the info call returns without reporting anything.
        if (emitRemarks) {
            warning(context, location, code, message);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext,
     *      org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(
        XmlContext context,
        Locator location,
        Exception code,

        String message) throws SAXException
    {
        // With emitRemarks false, the remark is dropped the same way info is.
        if (emitRemarks) {
            warning(context, location, code, message);
        }
    }

    /**
     * Replaces the target ErrorHandler for every later report.
     */
    public void setErrorHandler(ErrorHandler delegate) {
        reporter.setErrorHandler(delegate);
    }

    /**
     * Created together with the object, so a report always has a delegate to go to, even before
     * setErrorHandler is called.
     */
    private ErrorDelegate reporter = new ErrorDelegate();

    /**
     * Only the boolean constructor sets this. The other two constructors leave it false.
     */
    private boolean emitRemarks;

    public final static String CHANNEL_REMARK_HANDLER
        = "XmlRemarkHandler";
    public final static String CHANNEL_ERROR_SUPPLIER
        = "ErrorSupplier";
    
    /**
     * COLON, SPACE and the brackets below are the separators of the report message.
     */
    private static final char COLON = ':';

    private static final char SPACE = ' ';

    private static final char OPEN_BRACKET = '[';

    private static final char CLOSE_BRACKET = ']';
}

package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.impl.SafeErrorChannel;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XPathHelper;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An implementation of {@link XmlRemarkHandler} which forwards remarks to an
 * {@link org.xml.sax.ErrorHandler}.<p>
 * The XPath of the {@link XmlContext}, if any, and the code are prepended
 * to each remarks' message string.<p>
 *
 * The logging severity is calculated as follows:
 * <table border="1">
 * <tr><td><b>Source handler method</b></td><td><b>Destination handler method</b></td></tr>
 * <tr><td>{@link #fatalError(XmlContext, Locator, Exception, String)}</td><td>ErrorHandler.fatalError</td></tr>
 * <tr><td>{@link #error(XmlContext, Locator, Exception, String)}</td><td>ErrorHandler.error</td></tr>
 * <tr><td>{@link #warning(XmlContext, Locator, Exception, String)}</td><td>ErrorHandler.warning</td></tr>
 * <tr><td>{@link #info(XmlContext, Locator, Exception, String)}</td><td>ErrorHandler.warning (if reportInfo is set, sinks to ignore otherwise)</td></tr>
 * <tr><td>{@link #remark(XmlContext, Locator, Exception, String)}</td><td>ErrorHandler.warning (if reportInfo is set, sinks to ignore otherwise)</td></tr>
 * </table>
 */
public class XmlRemarkToError
implements
  ChannelComponent,
  XmlRemarkHandler,
  ErrorSupplier {

    /**
     * The name of the channel which implements XmlRemarkHandler
     */
    public static final String CHANNEL_REMARK_HANDLER = "XmlRemarkHandler";

    /**
     * The name of the channel which implements ErrorSupplier
     */
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier";

    /**
     * Separators for messages of the form "xpath: [code]: text".
     */
    private static final char COLON = ':';
    private static final char SPACE = ' ';
    private static final char OPEN_BRACKET = '[';
    private static final char CLOSE_BRACKET = ']';

    /**
     * Every severity is reported through this channel. setErrorHandler and the ErrorHandler
     * constructor only change its target.
     */
    private SafeErrorChannel errorChannel = new SafeErrorChannel();
    /**
     * Only the boolean constructor sets this. The other two leave it false, so info and remark are
     * dropped.
     */
    private boolean reportInfo;

    /**
     * @{inheritDoc}
     */
    public Object getChannel(String channelName) {

        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return this;
        }
        else if (channelName.equals(CHANNEL_ERROR_SUPPLIER)) {
            return this;
        }
        else
        {

            throw new IllegalArgumentException(getClass().getName()
                   + ".getChannel('" + channelName + "')");
        }
            
    }

    /**
      * @{inheritDoc}
      */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        else if (channelName.equals(CHANNEL_ERROR_SUPPLIER)) {
            // The remark side is wired like other remark handlers, while the error side uses the
            // error channel's own builder.
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                    + ".getChannelType('" + channelName + "')");
        }
    }

    /**
      * @{inheritDoc}
      */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            // consumer
            return 1;
        }
        else if (channelName.equals(CHANNEL_ERROR_SUPPLIER)) {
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
      * @{inheritDoc}
      */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_REMARK_HANDLER,
            CHANNEL_ERROR_SUPPLIER
        };
    }

    /**
     * @{inheritDoc}
     */
    public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        // The message is the context's XPath, if there is a context, then ": [code]: " and the
        // exception's localized message. For code E12 and message "bad value" with no context,
        // this gives ": [E12]: bad value". A null code appears as [null]. exception must not be
        // null.
        StringBuffer message = new StringBuffer();
        if (context != null) 
        message.append(XPathHelper.calculateXPath(null, context, 201, true));
        message.append(COLON).append(SPACE);
        message.append(OPEN_BRACKET).append(code).append(CLOSE_BRACKET);
        message.append(COLON).append(SPACE);

        message.append(exception.getLocalizedMessage());

        // The locator supplies the system id, line and column, and the original exception is kept
        // as the cause.
        SAXParseException error = new SAXParseException(
                message.toString(),
                locator,
                exception);
        errorChannel.fatalError(error);
    }

    /**
     * @{inheritDoc}
     */
    public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        // Built exactly like fatalError; only the channel method differs.
        StringBuffer message = new StringBuffer();
        if (context != null) 
        message.append(XPathHelper.calculateXPath(null, context, 201, true));
        message.append(COLON).append(SPACE);
        message.append(OPEN_BRACKET).append(code).append(CLOSE_BRACKET);
        message.append(COLON).append(SPACE);
        message.append(exception.getLocalizedMessage());

        SAXParseException error = new SAXParseException(
                message.toString(),
                locator,
                exception);
        errorChannel.error(error);
    }

    /**
     * @{inheritDoc}
     */
    public void warning(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        // Built exactly like fatalError; only the channel method differs.
        StringBuffer message = new StringBuffer();
        if (context != null) 
        message.append(XPathHelper.calculateXPath(null, context, 201, true));
        message.append(COLON).append(SPACE);
        message.append(OPEN_BRACKET).append(code).append(CLOSE_BRACKET);
        message.append(COLON).append(SPACE);
        message.append(exception.getLocalizedMessage());

        SAXParseException error = new SAXParseException(
                message.toString(),
                locator,
                exception);
        errorChannel.warning(error);
    }

    /**
     * @{inheritDoc}
     */
    public void info(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        // Informational remarks are raised as warnings only when reportInfo is set, and then they
        // carry the same message layout.
        if (reportInfo) {
            warning(context, locator, exception, code);
        }
    }

    /**
     * @{inheritDoc}
     */
    public void remark(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        if (reportInfo) {
            warning(context, locator, exception, code);
        }
    }

    /**
     * @{inheritDoc}
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        errorChannel.setErrorHandler(errorHandler);
    }

    /**
     * Constructs a breaker that does not raise informational messages.
     */
    public XmlRemarkToError() {
        // Drops info and remark by default. No ErrorHandler is set yet.
        this(false);
    }


    /**
     * Constructs a breaker with reportInfo flag set to the passed value.
     * @param reportInfo If true, informational messages will be passed to the
     * log, otherwise, they'll be ignored.
     */
    public XmlRemarkToError(boolean reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * Constructs a breaker that does not raised informational messages.
     *
     * @param errorHandler The errorHandler to report to.
     */
    public XmlRemarkToError(ErrorHandler errorHandler) {
        // reportInfo stays false here, so info and remark are discarded.
        errorChannel.setErrorHandler(errorHandler);
    }
}

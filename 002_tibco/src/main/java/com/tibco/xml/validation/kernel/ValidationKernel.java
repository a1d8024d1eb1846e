/*
 * Validates a stream of XML node events by passing each one through a fixed chain of four
 * validators, in order content model, simple type, identity constraint and element ID, and then on
 * to whatever handler is attached after the last one. All four report problems to one shared
 * remark filter, which marks the offending node invalid before forwarding the remark. Around each
 * element and attribute the kernel lowers a VALID mark to NOT_KNOWN before the chain runs and
 * raises NOT_KNOWN back to VALID afterwards, so a node ends VALID only when no validator flagged
 * it. setDocumentCursor must be called before any element or attribute event, since those events
 * read the stored cursor.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.validation.complextype.ContentModelValidator;
import com.tibco.xml.validation.constraint.IdentityConstraintChecker;
import com.tibco.xml.validation.elementid.ElementIDValidator;
import com.tibco.xml.validation.simpletype.SimpleTypeValidator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ValidationKernel implements
    XmlRemarkSupplier,
    XmlStreamFilter,
    IBlackBox {

    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
    public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

    /**
     * Shared by all four validators and by setXmlRemarkHandler, so replacing the downstream remark
     * handler affects every stage at once.
     */
    private XmlRemarkFilter remarkFilter = new ValidityRemarkFilter();

    private final ContentModelValidator contentModelValidator = new ContentModelValidator();
    private final SimpleTypeValidator simpleTypeValidator = new SimpleTypeValidator();
    private final IdentityConstraintChecker identityConstraintChecker = new IdentityConstraintChecker();
    private final ElementIDValidator elementIDValidator = new ElementIDValidator();

    /**
     * Entry point of the chain: every incoming event is forwarded here, and the content model
     * validator passes it on down the chain.
     */
    private final XmlStreamHandler streamHandler = contentModelValidator;
    /**
     * Exit point of the chain: the element ID validator is the last stage, so a handler set on the
     * kernel is attached to it.
     */
    private final XmlStreamSupplier streamSupplier = elementIDValidator;

    /**
     * Set by setDocumentCursor and read by startElement, attribute and endElement to adjust
     * validity; it is null until that call.
     */
    private XmlCursor cursor;

    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    @Override
    public Object getChannel(final String channel_name) {
        // Every known channel is served by this object itself. An unknown name throws
        // IllegalArgumentException, and a null name throws NullPointerException from equals.
        if (channel_name.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        }
        if (channel_name.equals(CHANNEL_STREAM_SUPPLIER)) {
            return this;
        }
        else if (channel_name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channel_name + "')");
        }
    }

    @Override
    public String getChannelType(final String channel_name) {
        if (channel_name.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        }
        if (channel_name.equals(CHANNEL_STREAM_SUPPLIER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        }
        else if (channel_name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channel_name + "')");
        }
    }

    @Override
    public int getChannelMode(final String channel_name) {
        // Returns 1 for the stream handler channel and 0 for both supplier channels.
        if (channel_name.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        }
        else if (channel_name.equals(CHANNEL_STREAM_SUPPLIER)) {
            return 0;
        }
        else if (channel_name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channel_name + "')");
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    @Override
    public String[] getChannelNames() {
        return new String[]{
            CHANNEL_STREAM_HANDLER,
            CHANNEL_STREAM_SUPPLIER,
            CHANNEL_REMARK_SUPPLIER
        };
    }

    /**
     * Links the validators so that each passes events to the next, and leaves the last one without
     * a downstream handler until setXmlStreamHandler supplies it. Field initializers run before
     * this body, so remarkFilter already exists here.
     */
    public ValidationKernel() {
        contentModelValidator.setXmlStreamHandler(simpleTypeValidator);
        simpleTypeValidator.setXmlStreamHandler(identityConstraintChecker);
        identityConstraintChecker.setXmlStreamHandler(elementIDValidator);
        elementIDValidator.setXmlStreamHandler(null);

        contentModelValidator.setXmlRemarkHandler(remarkFilter);
        simpleTypeValidator.setXmlRemarkHandler(remarkFilter);
        identityConstraintChecker.setXmlRemarkHandler(remarkFilter);
        elementIDValidator.setXmlRemarkHandler(remarkFilter);
    }

    @Override
    public void setDocumentLocator(final Locator locator) {
        streamHandler.setDocumentLocator(locator);
    }

    @Override
    public void setDocumentCursor(final XmlCursor cursor) {
        this.cursor = cursor;
        streamHandler.setDocumentCursor(cursor);
    }

    @Override
    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }

    @Override
    public void comment() throws SAXException {
        streamHandler.comment();
    }

    @Override
    public void startDocument() throws SAXException {
        streamHandler.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        streamHandler.endDocument();
    }

    @Override
    public void startElement() throws SAXException {
        // Resets a VALID mark left from earlier so that the chain starts from NOT_KNOWN; an
        // INVALID mark is kept as it is.
        if (cursor.getValidity() == XmlValidity.VALID) {
            cursor.setValidity(XmlValidity.NOT_KNOWN);
        }
        streamHandler.startElement();
    }

    @Override
    public void attribute() throws SAXException {
        if (cursor.getValidity() == XmlValidity.VALID) {
            cursor.setValidity(XmlValidity.NOT_KNOWN);
        }
        streamHandler.attribute();
        // If no validator reported an error or fatal error during the chain, the mark is still
        // NOT_KNOWN and is promoted to VALID here, because an attribute is complete after this one
        // event, unlike an element.
        if (cursor.getValidity() == XmlValidity.NOT_KNOWN) {
            cursor.setValidity(XmlValidity.VALID);
        }
    }

    @Override
    public void text() throws SAXException {
        streamHandler.text();
    }

    @Override
    public void endElement() throws SAXException {
        // Promotion waits until the element's end, so an error reported while the element was open
        // leaves it INVALID. For example, a text error sets the parent element INVALID, and this
        // check then keeps that mark.
        streamHandler.endElement();
        if (cursor.getValidity() == XmlValidity.NOT_KNOWN) {
            cursor.setValidity(XmlValidity.VALID);
        }
    }

    /**
     * Turns error and fatalError remarks into an INVALID mark on the node they concern, then
     * forwards every remark of any severity to the current downstream handler; warning, info and
     * remark leave validity unchanged.
     */
    private static class ValidityRemarkFilter implements XmlRemarkFilter {

        /**
         * Defaults to XmlRemarkThrower, and setXmlRemarkHandler falls back to it again when given
         * null, so handler is never null.
         */
        private XmlRemarkHandler handler = XmlRemarkThrower.getInstance();

        @Override
        public void fatalError(final XmlContext context, final Locator locator, final Exception rootCause, final String message) throws SAXException {
            // Element and attribute nodes are marked themselves; for text the parent element is
            // marked instead. Any other node kind throws RuntimeException before the remark is
            // forwarded.
            final XmlNodeKind nodeKind = context.getNodeKind();
            if (nodeKind == XmlNodeKind.ELEMENT) {
                context.setValidity(XmlValidity.INVALID);
            }
            else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
                context.setValidity(XmlValidity.INVALID);
            }
            else if (nodeKind == XmlNodeKind.TEXT) {
                //Just need to set the parent element invalid (not the text node)
                context.getParent().setValidity(XmlValidity.INVALID);
            } else {
                throw new RuntimeException();
            }
            handler.fatalError(context, locator, rootCause, message);
        }

        @Override
        public void error(final XmlContext context, final Locator locator, final Exception rootCause, final String message) throws SAXException {
            final XmlNodeKind nodeKind = context.getNodeKind();
            if (nodeKind == XmlNodeKind.ELEMENT) {
                context.setValidity(XmlValidity.INVALID);
            }
            else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
                context.setValidity(XmlValidity.INVALID);
            }
            else if (nodeKind == XmlNodeKind.TEXT) {
                //Just need to set the parent element invalid (not the text node)
                context.getParent().setValidity(XmlValidity.INVALID);
            } else {
                throw new RuntimeException();
            }
            handler.error(context, locator, rootCause, message);
        }

        @Override
        public void warning(final XmlContext context, final Locator locator, final Exception rootCause, final String message) throws SAXException {
            // Lower severities pass straight through without touching validity.
            handler.warning(context, locator, rootCause, message);
        }

        @Override
        public void info(final XmlContext context, final Locator locator, final Exception rootCause, final String message) throws SAXException {
            handler.info(context, locator, rootCause, message);
        }

        @Override
        public void remark(final XmlContext context, final Locator locator, final Exception rootCause, final String message) throws SAXException {
            handler.remark(context, locator, rootCause, message);
        }

        @Override
        public void setXmlRemarkHandler(final XmlRemarkHandler handler) {
            if (handler != null) {
                this.handler = handler;
            }
            else {
                this.handler = XmlRemarkThrower.getInstance();
            }
        }
    }

    @Override
    public void setXmlStreamHandler(final XmlStreamHandler handler) {
        // Attaches the downstream handler to the last validator in the chain, so it receives
        // events only after all four stages.
        streamSupplier.setXmlStreamHandler(handler);
    }

    @Override
    public void setXmlRemarkHandler(final XmlRemarkHandler handler) {
        // The filter marks validity first and then calls this handler, so the handler sees the
        // node already marked INVALID.
        remarkFilter.setXmlRemarkHandler(handler);
    }

}

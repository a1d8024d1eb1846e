/*
 * Runs XML stream events through four validators chained in a fixed order and records on the
 * shared cursor whether each element or attribute is valid. Events enter at the content-model
 * validator, then pass to the simple-type validator, the identity-constraint checker and the
 * element-ID validator, whose output goes to whatever handler setXmlStreamHandler installs. All
 * four validators report remarks to one shared filter, which marks the affected node INVALID
 * before passing the remark on. Both startElement and attribute read the cursor's validity, so
 * setDocumentCursor must be called before them. The kernel also exposes itself under three named
 * channels for IBlackBox wiring.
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

/**
 * The validation kernel, contains the various validation phases.
 */
public class ValidationKernel implements XmlRemarkSupplier, XmlStreamFilter, IBlackBox {

    /**
     * Set only in setDocumentCursor and null until then, so element or attribute events that
     * arrive before it throw a NullPointerException.
     */
    private XmlCursor cursor;
    /**
     * One filter instance serves all four validators, so a single setXmlRemarkHandler call
     * redirects the remarks of every validator.
     */
    private XmlRemarkFilter remarkFilter = new ValidityRemarkFilter();

    private final ContentModelValidator contentModelValidator = new ContentModelValidator();
    private final SimpleTypeValidator simpleTypeValidator = new SimpleTypeValidator();
    private final IdentityConstraintChecker identityConstraintChecker = new IdentityConstraintChecker();
    private final ElementIDValidator elementIdValidator = new ElementIDValidator();
    
    /**
     * Head of the validator chain; every incoming stream event is forwarded here.
     */
    private final XmlStreamHandler streamHandler;
    /**
     * Tail of the chain; setXmlStreamHandler is passed on to it so that downstream consumers
     * receive the fully validated stream.
     */
    private final XmlStreamSupplier streamSupplier;
    
    
    public ValidationKernel() {
        streamHandler = contentModelValidator;
        streamSupplier = elementIdValidator;
        
        // Wire up validators into a pipeline.
        contentModelValidator.setXmlStreamHandler(simpleTypeValidator);
        simpleTypeValidator.setXmlStreamHandler(identityConstraintChecker);
        identityConstraintChecker.setXmlStreamHandler(elementIdValidator);
        // The chain ends with no downstream handler until a caller supplies one through
        // setXmlStreamHandler.
        elementIdValidator.setXmlStreamHandler(null);

        // All validators report their remarks through the validity-tracking filter.
        contentModelValidator.setXmlRemarkHandler(remarkFilter);
        simpleTypeValidator.setXmlRemarkHandler(remarkFilter);
        identityConstraintChecker.setXmlRemarkHandler(remarkFilter);
        elementIdValidator.setXmlRemarkHandler(remarkFilter);
    }
    
    // Implements IBlackBox
    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
    public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

    /**
     * The kernel implements all three channel interfaces itself, so each known name returns this.
     * An unknown name throws IllegalArgumentException, and a null name throws NullPointerException
     * from equals.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        }
        if (name.equals(CHANNEL_STREAM_SUPPLIER)) {
            return this;
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }

    public String getChannelType(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        }
        if (name.equals(CHANNEL_STREAM_SUPPLIER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }

    /**
     * The handler channel reports mode 1 and both supplier channels report 0. Names are checked
     * exactly as in getChannel.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        }
        if (name.equals(CHANNEL_STREAM_SUPPLIER)) {
            return 0;
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");

    }

    /**
     * These are the only names that getChannel, getChannelType and getChannelMode accept.
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_STREAM_HANDLER, CHANNEL_STREAM_SUPPLIER, CHANNEL_REMARK_SUPPLIER,
        };
    }

    // Implements XmlStreamHandler
    public void setDocumentLocator(Locator locator) {
        streamHandler.setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor cursor) {
        // The cursor is kept before it is forwarded because the kernel later reads and writes
        // validity on this same cursor around each element and attribute.
        this.cursor = cursor;
        streamHandler.setDocumentCursor(cursor);
    }

    public void processingInstruction() throws SAXException {
       streamHandler.processingInstruction();
    }

    public void comment() throws SAXException {
       streamHandler.comment();
    }

    public void startDocument() throws SAXException {
       streamHandler.startDocument();
    }

    public void endDocument() throws SAXException {
       streamHandler.endDocument();
    }

    public void startElement() throws SAXException {
        // A VALID mark is downgraded to NOT_KNOWN before the validators run, so an earlier VALID
        // cannot hide the outcome of this pass. INVALID marks are left alone.
        if (cursor.getValidity() == XmlValidity.VALID) {
            cursor.setValidity(XmlValidity.NOT_KNOWN);
        }
       streamHandler.startElement();
    }

    public void attribute() throws SAXException {
        // The attribute is resolved within this single call: VALID becomes NOT_KNOWN, the
        // validators run, and if no error remark set INVALID, NOT_KNOWN is promoted back to VALID.
        if (cursor.getValidity() == XmlValidity.VALID) {
            cursor.setValidity(XmlValidity.NOT_KNOWN);
        }
       streamHandler.attribute();
        if (cursor.getValidity() == XmlValidity.NOT_KNOWN) {
            cursor.setValidity(XmlValidity.VALID);
        }
    }

    public void text() throws SAXException {
       streamHandler.text();
    }

    public void endElement() throws SAXException {
       streamHandler.endElement();
        // Promotion happens after the whole chain has seen the end tag, so errors reported during
        // the element's content have already set INVALID. For example, a child text error marks
        // this element INVALID, and it stays INVALID here.
        if (cursor.getValidity() == XmlValidity.NOT_KNOWN) {
            cursor.setValidity(XmlValidity.VALID);
        }
    }    

    // Implements XmlStreamSupplier
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        // This sets the output of the last validator in the chain, not the input of the kernel.
        streamSupplier.setXmlStreamHandler(handler);
    }

    // Implements XmlRemarkSupplier
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // The remark handler is attached to the shared filter, not to the individual validators,
        // so validity tracking stays in place in front of the new handler.
        remarkFilter.setXmlRemarkHandler(handler);
    }
    
    /** Sets the validation status of the cursor based on the remark.
     */
    private static class ValidityRemarkFilter implements XmlRemarkFilter {
        /**
         * The thrower is the default, and it is also restored whenever null is passed to
         * setXmlRemarkHandler.
         */
        private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
        
        public ValidityRemarkFilter() {
        }

        /**
         * An element or attribute is marked INVALID itself, while a text node marks its parent
         * element INVALID. Any other node kind throws RuntimeException, and the remark is then
         * never forwarded.
         */
        public void fatalError(XmlContext context, Locator locator, Exception systemId, String exception) throws SAXException {
            XmlNodeKind nodeKind = context.getNodeKind();
            if (nodeKind == XmlNodeKind.ELEMENT) {
                context.setValidity(XmlValidity.INVALID);
            } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
                context.setValidity(XmlValidity.INVALID);
            } else if (nodeKind == XmlNodeKind.TEXT) {
                context.getParent().setValidity(XmlValidity.INVALID);
            } else {
                throw new RuntimeException();
            }
            remarkHandler.fatalError(context, locator, systemId, exception);
        }

        /**
         * This uses the same marking rules as fatalError, so errors and fatal errors affect
         * validity in the same way before being passed downstream.
         */
        public void error(XmlContext context, Locator locator, Exception systemId, String exception) throws SAXException {
            XmlNodeKind nodeKind = context.getNodeKind();
            if (nodeKind == XmlNodeKind.ELEMENT) {
                context.setValidity(XmlValidity.INVALID);
            } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
                context.setValidity(XmlValidity.INVALID);
            } else if (nodeKind == XmlNodeKind.TEXT) {
                context.getParent().setValidity(XmlValidity.INVALID);
            } else {
                throw new RuntimeException();
            }
            remarkHandler.error(context, locator, systemId, exception);
        }
    
        /**
         * Warnings, info and plain remarks are forwarded without changing validity, so they never
         * make a node INVALID.
         */
        public void warning(XmlContext context, Locator locator, Exception systemId, String exception) throws SAXException {
            remarkHandler.warning(context, locator, systemId, exception);
        }

        public void info(XmlContext context, Locator locator, Exception systemId, String exception) throws SAXException {
            remarkHandler.info(context, locator, systemId, exception);
        }
        
        public void remark(XmlContext context, Locator locator, Exception systemId, String exception) throws SAXException {
            remarkHandler.remark(context, locator, systemId, exception);
        }

        /**
         * Passing null never leaves the filter without a handler; the thrower singleton is
         * installed instead.
         */
        public void setXmlRemarkHandler(XmlRemarkHandler handler) {
            if (handler != null) {
                remarkHandler = handler;
            } else {
                remarkHandler = XmlRemarkThrower.getInstance();
            }
        }
    }

}

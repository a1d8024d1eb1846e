/*
 * Runs validation as a fixed chain of four stream filters and tracks validity on the document
 * cursor. Incoming stream events enter the content-model validator, flow through the simple-type
 * validator and the identity-constraint checker, and leave through the element-ID validator, whose
 * downstream handler is what setXmlStreamHandler sets. Every stage reports remarks to one
 * ValidityRemarkFilter, which marks the reported node INVALID on errors before forwarding. Around
 * the chain, VALID is turned into NOT_KNOWN beforehand and a remaining NOT_KNOWN into VALID
 * afterwards. setDocumentCursor must be called before any element or attribute event.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.util.ExpirationChecker;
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
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.validation.complextype.ContentModelValidator;
import com.tibco.xml.validation.constraint.IdentityConstraintChecker;
import com.tibco.xml.validation.elementid.ElementIDValidator;
import com.tibco.xml.validation.simpletype.SimpleTypeValidator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ValidationKernel implements ChannelComponent, XmlStreamFilter, XmlRemarkSupplier {
    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
    public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
    
    /**
     * All three channel names resolve to this same object, since the kernel is its own stream
     * handler, stream supplier and remark supplier. Any other name throws
     * IllegalArgumentException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('"+channelName+"')");
    }
    
    /**
     * Names the connection builder class for each channel. Both stream channels share one builder.
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('"+channelName+"')");
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return 0;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('"+channelName+"')");
    }

    public String[] getChannelNames() {
        return new String[] { CHANNEL_STREAM_HANDLER, CHANNEL_STREAM_SUPPLIER, CHANNEL_REMARK_SUPPLIER };
    }

    
    
    public void setDocumentLocator(Locator locator) {
        streamHandler.setDocumentLocator(locator);
    }
    
    /**
     * Kept here because startElement, attribute and endElement read and write its validity. It is
     * also handed to the first stage.
     */
    public void setDocumentCursor(XmlCursor cursor) {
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
        // Only VALID is reset to NOT_KNOWN; INVALID passes through unchanged. For example, VALID
        // becomes NOT_KNOWN here and, if no stage changes it, endElement turns it back to VALID.
        // If an error marks it INVALID first, it stays INVALID.
        if (cursor.getValidity() == XmlValidity.VALID) {
            cursor.setValidity(XmlValidity.NOT_KNOWN);
        }
        streamHandler.startElement();
    }

    public void attribute() throws SAXException {
        if (cursor.getValidity() == XmlValidity.VALID) {
            cursor.setValidity(XmlValidity.NOT_KNOWN);
        }
        streamHandler.attribute();
        // An attribute is settled within this one call: if no stage moved it off NOT_KNOWN, it
        // becomes VALID.
        if (cursor.getValidity() == XmlValidity.NOT_KNOWN) {
            cursor.setValidity(XmlValidity.VALID);
        }
    }

    public void text() throws SAXException {
        streamHandler.text();
    }

    public void endElement() throws SAXException {
        streamHandler.endElement();
        // This runs after the chain, so every stage's end-of-element checks can mark the element
        // INVALID before NOT_KNOWN is promoted to VALID.
        if (cursor.getValidity() == XmlValidity.NOT_KNOWN) {
            cursor.setValidity(XmlValidity.VALID);
        }
    }

    public void setXmlStreamHandler(XmlStreamHandler stream) {
        // Sets the output of the last stage, the element-ID validator, not of the first stage.
        this.streamSupplier.setXmlStreamHandler(stream);
    }

    public void setXmlRemarkHandler(XmlRemarkHandler remark) {
        // Only the filter's downstream handler changes; the four stages keep reporting to the
        // filter itself.
        this.remarkFilter.setXmlRemarkHandler(remark);
    }



    private XmlCursor cursor;
    private XmlRemarkFilter remarkFilter;
    
    /**
     * Entry of the chain. Every stream event from setDocumentLocator through endElement is
     * forwarded here.
     */
    private final XmlStreamHandler streamHandler;
    /**
     * Exit of the chain. setXmlStreamHandler replaces its handler.
     */
    private final XmlStreamSupplier streamSupplier;
    
    private final ContentModelValidator contentModelValidator;
    private final SimpleTypeValidator simpleTypeValidator;
    private final IdentityConstraintChecker identityConstraintChecker;
    private final ElementIDValidator elementIDValidator;
    
    public ValidationKernel() {
        
        // Created first so that every stage can be pointed at it. Its handler defaults to the
        // thrower.
        remarkFilter = new ValidityRemarkFilter();

        contentModelValidator = new ContentModelValidator();
        simpleTypeValidator = new SimpleTypeValidator();
        identityConstraintChecker = new IdentityConstraintChecker();
        elementIDValidator = new ElementIDValidator();

        // Entry and exit are set before the expiry check, so these final fields are assigned on
        // every path, as Java requires before the early return.
        streamHandler = contentModelValidator;
        streamSupplier = elementIDValidator;

        // When the check reports expiry, a message goes to standard error and the constructor
        // returns. The stages are then neither linked to one another nor attached to the remark
        // filter, and each stays as its own constructor left it.
        if (ExpirationChecker.isExpired()) {
            System.err.println("This release of Standard Validation has expired.  Visit www.validation-vendor.example for a non-expiring version");
            return;
        }

        contentModelValidator.setXmlStreamHandler(simpleTypeValidator);
        simpleTypeValidator.setXmlStreamHandler(identityConstraintChecker);
        identityConstraintChecker.setXmlStreamHandler(elementIDValidator);
        // The exit has no downstream handler until setXmlStreamHandler is called.
        elementIDValidator.setXmlStreamHandler(null);

        // All four stages share one filter, so validity marking works the same way whichever stage
        // found the problem.
        contentModelValidator.setXmlRemarkHandler(remarkFilter);
        simpleTypeValidator.setXmlRemarkHandler(remarkFilter);
        identityConstraintChecker.setXmlRemarkHandler(remarkFilter);
        elementIDValidator.setXmlRemarkHandler(remarkFilter);
    }

    /**
     * Turns error-level remarks into validity marks on the reported context and passes every
     * remark on to the downstream handler.
     */
    private static class ValidityRemarkFilter implements XmlRemarkFilter {
        private XmlRemarkHandler remarkHandler;
        
        public void fatalError(XmlContext ctx, Locator loc, Exception ex, String msg) throws SAXException {
            // Elements and attributes are marked themselves, while for text the parent is marked
            // instead. Any other node kind throws a bare RuntimeException, and the remark is then
            // not forwarded.
            XmlNodeKind nodeKind = ctx.getNodeKind();
            if (nodeKind == XmlNodeKind.ELEMENT) {
                ctx.setValidity(XmlValidity.INVALID);
            } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
                ctx.setValidity(XmlValidity.INVALID);
            } else if (nodeKind == XmlNodeKind.TEXT) {
                ctx.getParent().setValidity(XmlValidity.INVALID);
            } else {
                throw new RuntimeException();
            }
            remarkHandler.fatalError(ctx, loc, ex, msg);
        }

        public void error(XmlContext ctx, Locator loc, Exception ex, String msg) throws SAXException {
            // Same marking rules as fatalError; only the downstream method that is called differs.
            XmlNodeKind nodeKind = ctx.getNodeKind();
            if (nodeKind == XmlNodeKind.ELEMENT) {
                ctx.setValidity(XmlValidity.INVALID);
            } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
                ctx.setValidity(XmlValidity.INVALID);
            } else if (nodeKind == XmlNodeKind.TEXT) {
                ctx.getParent().setValidity(XmlValidity.INVALID);
            } else {
                throw new RuntimeException();
            }
            remarkHandler.error(ctx, loc, ex, msg);
        }

        public void warning(XmlContext ctx, Locator loc, Exception ex, String msg) throws SAXException {
            // Warnings, info and plain remarks leave validity untouched.
            remarkHandler.warning(ctx, loc, ex, msg);
        }

        public void info(XmlContext ctx, Locator loc, Exception ex, String msg) throws SAXException {
            remarkHandler.info(ctx, loc, ex, msg);
        }

        public void remark(XmlContext ctx, Locator loc, Exception ex, String msg) throws SAXException {
            remarkHandler.remark(ctx, loc, ex, msg);
        }
        

        public void setXmlRemarkHandler(XmlRemarkHandler remarks) {
            // Null restores the default thrower, so remarkHandler is never null and the forwarding
            // calls need no check.
            if (remarks != null) {
                remarkHandler = remarks;
            } else {
                remarkHandler = XmlRemarkThrower.getInstance(); 
            }
        }
        
        ValidityRemarkFilter() {
            // This default stays until a handler is set.
            remarkHandler = XmlRemarkThrower.getInstance();
        }
        
        
    }
}

/*
 * Acts as a stream filter stage that forwards every event to the next XmlStreamHandler while
 * checking simple-typed content against the schema. On startElement it reads the declaration and
 * type from the shared cursor and reports abstract types. It then classifies the content as
 * nilled, text-only, empty or element/mixed, and walks the attributes, writing each validated
 * value back through the cursor. On text it validates text-only content against the element's
 * simple type and checks fixed values. Errors go to the remark handler and never stop the stream.
 * The next handler and the cursor must be set before events arrive, since they are used without
 * null checks.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.ErrorCode;

import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Helper for traversing the input stream and invoking SimpleType
 * compilers on nodes present in the input stream.
 */
public class SimpleTypeValidationContext implements XmlRemarkSupplier, XmlStreamFilter {

    /**
     * Next handler in the chain.
     */
    private XmlStreamHandler streamHandler;

    /**
     * Receives every validation error; the error paths call it unguarded, so it must be set before
     * any declared element is processed.
     */
    private XmlRemarkHandler remarkHandler;

    /**
     * Shared cursor positioned by the event source; startElement moves it over the attributes and
     * back, and text reads and replaces the current node's typed value through it.
     */
    private XmlCursor cursor;

    /**
     * Current location in doc.
     */
    private Locator locator;

    /**
     * Read from the cursor at each startElement and used later by validateAttributes and text.
     */
    private SmElement element;
    private SmType type;

    /**
     * Content kind of the current element.
     */
    private boolean textContent;
    /**
     * Together these decide whether text is validated: only textContent true with elementContent
     * false triggers it. Nilled and empty elements leave both false, so their text is just
     * forwarded.
     */
    private boolean elementContent;

    private int phase = CHECK_STARTELEMENT_PHASE;

    private static final int CHECK_STARTELEMENT_PHASE = 1;
    private static final int ACCUMULATE_PHASE = 2;

    /** Constructor */
    public SimpleTypeValidationContext() {
        super();
    }

    public void setXmlStreamHandler(XmlStreamHandler next) {
        this.streamHandler = next;
    }

    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;
    }

    /**
     * Kept so createLocator can copy it for each error, then forwarded, which requires the next
     * handler to be set first.
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        streamHandler.setDocumentLocator(locator); // pass on
    }

    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
        streamHandler.setDocumentCursor(cursor); // pass on
    }

    public void startDocument() throws SAXException {
        streamHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        streamHandler.endDocument();
    }

    public void comment() throws SAXException {
        streamHandler.comment();
    }

    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }


    /**
     * Start Element callback - this is the 1st time that one has seen this
     * node.
     */
    public void startElement() throws SAXException {
        // 1. Set who I am.
        element = (SmElement) cursor.getDeclaration();
        type = cursor.getType();

        // nothing to do if invalid / invisible
        if (phase == ACCUMULATE_PHASE) {
            return;
        }
        SmDataComponent smDec = cursor.getDeclaration();
        // Without a declaration or a type there is nothing to validate against, so the event is
        // forwarded and the content flags are left as they are.
        if (smDec == null) {
            streamHandler.startElement();
            return;
        }

        if (type == null) {
            streamHandler.startElement();
            return;
        }
        // An abstract type is reported, and the event is still forwarded, but content
        // classification and attribute checks are skipped for this element.
        if (type.isAbstract()) {
           // Report + Abort Validation
           remarkHandler.error(new XmlContextOnXmlCursor(cursor),
                               createLocator(),
                               new Exception("type of element \"" + cursor.getName().toString() + "\" is abstract"),
                               ErrorCode.SIMPLE_TYPE_ERROR_ELEMENT_TYPE_ABSTRACT);

           streamHandler.startElement();
           return;
        }

        // 2. Set whether this is simpletype or complex content

        if (XmlCursorSupport.isNilled(cursor)) {
            // all same
            textContent = false;
            // Nil is tested before the type's content kind, so a nilled element of a text-only
            // type gets no text validation.
            elementContent = false;
        }
        else if (SmSupport.isTextOnlyContent(type)) {
            textContent = true;
            elementContent = false;
        }
        else if (SmSupport.isEmptyContent(type)) {
            textContent = false;
            elementContent = false;
        }
        else {
            // Remaining types have element content; textContent follows the mixed flag, but text()
            // still skips validation because elementContent is true.
            elementContent = true;
            textContent = type.isMixedContent();
        }

        // 3. Pass on the start element event, then validate the attributes.
        streamHandler.startElement();

        // Attributes are checked only after the start event is forwarded. Each loop step leaves
        // the cursor on one attribute, so validateAttributes reads that attribute's name,
        // declaration and value.
        if (cursor.moveToFirstAttribute()) {
            do {
                validateAttributes();
            } while (cursor.moveToNextAttribute());
            // The cursor must end back on the element, since later events read from it; if it
            // cannot return, processing stops with a RuntimeException.
            if (!cursor.moveToParent()) { // restore cursor on element
                throw new RuntimeException();
            }
        }
    }

    public void endElement() throws SAXException {

        // End events need no checks and are only forwarded.
        streamHandler.endElement();
    }


    /*
     * Sax methods for handling xml non-element data:
     */

    public void attribute() throws SAXException {

        // Attributes are validated in startElement; just pass on.

        streamHandler.attribute();

    }

    /**
     * Validates the attribute under the cursor. It skips the attribute when the element type, the
     * attribute declaration or its schema is missing, or when the name is predefined for the
     * schema flavor. Otherwise it takes a matching attribute from the element type's attribute
     * model, or falls back to the schema's global attribute with the same local name, and stores
     * the validated value on the cursor.
     */
    private void validateAttributes() throws SAXException {

        if (type == null) {
            return;
        }

        final ExpandedName en = cursor.getName();
        final String ns = en.getNamespaceURI();
        // A namespace-declaration attribute reaching this point aborts processing with a
        // RuntimeException.
        if ("http://www.w3.org/2000/xmlns/".equals(ns)) {
        	throw new RuntimeException();
        }
        final SmDataComponent smDec = cursor.getDeclaration();
        if (smDec == null) {
            return;
        }
        final SmSchema s = smDec.getSchema();
        if (s == null) {
            return;
        }

        final String localName = en.getLocalName();

        // Attributes that the schema flavor predefines for this namespace and local name are not
        // validated.
        if (SmSupport.attributeIsPredefined(ns, localName, s.getFlavor())) {
            return;
        }

        // 1. check all defined attributes.
        if (null != type) {
            final SmAttributeGroup ag = type.getAttributeModel();
            if (null != ag) {
                // Particles are scanned in order, and the first attribute whose expanded name,
                // namespace included, equals the cursor's name is used; terms that are not
                // SmAttribute are skipped.
                final Iterator iyn = ag.getParticles();
                while (iyn.hasNext()) {
                    final SmParticle pa = (SmParticle) iyn.next();
                    final SmParticleTerm pz = pa.getTerm();
                    SmAttribute smAttr = null;
                    if (pz instanceof SmAttribute) {
                        smAttr = (SmAttribute) pz;
                        if (smAttr.getExpandedName().equals(en)) {
                            // found it!!
                            final XmlTypedValue nv = validateAttributeValue(cursor, smAttr);
                            cursor.setTypedValue(nv);
                            return;
                        }
                    }
                }
            }
        }

        // 2. not found in the type, fall back to the global attribute
        // declaration of the schema (component kind 2)
        final SmAttribute smAttr = (SmAttribute) s.getComponent(2,
        localName);
        // The fallback looks up by local name only, in the schema of the attribute's own
        // declaration. When no global attribute is found, the cursor's value is left untouched.
        if (smAttr == null) {
            return;
        }
        // have the default attribute declaration as this will explicitly state
        // if it is fixed.
        final XmlTypedValue nv = validateAttributeValue(cursor, smAttr);
        cursor.setTypedValue(nv);
    }

    /**
     * Returns the validated typed value, or else the cursor's current typed value. The fallback
     * happens when the attribute has no type, when its type has no value type (reported as not
     * simple) or when validation fails (reported with the compiler's cause and code). A
     * fixed-value mismatch is reported, but the validated value is still returned.
     */
    private XmlTypedValue validateAttributeValue(XmlCursor cursor, SmAttribute attrib)
            throws SAXException {

        if (attrib == null) {
            return cursor.getTypedValue();
        }

        final SmType mdAttrType = attrib.getType();
        if (null == mdAttrType) {
            return cursor.getTypedValue();
        }

        XmlTypedValue nvv = null;
        if (mdAttrType.getValueType() != null) {
            try {
            	XmlCursor clone = cursor;
                // Lexical nodes are validated from their string form, and already-typed nodes from
                // their typed value; the same cursor object is passed as the second argument.
                if (cursor.isLexical()) {
                	nvv = mdAttrType.validate(cursor.getStringValue(), clone);
                } else {
                	nvv = mdAttrType.validate(cursor.getTypedValue(), clone);
                }
                XmlTypedValue fixed = attrib.getFixedTypedValue();
                // An empty fixed value means there is no fixed constraint; otherwise the validated
                // value must be equal to it.
                if (!fixed.isEmpty() && !fixed.equals(nvv)) {
                	// Report the error
                	remarkHandler.error(new XmlContextOnXmlCursor(cursor),
	               					   createLocator(),
	               					   new Exception(XmlTypedValueSupport.getDisplayString(nvv) + " does not match fixed value " + XmlTypedValueSupport.getDisplayString(fixed)),
	               					   ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);

                }
                return nvv;
            }
            catch (SimpleTypeCompilerException e) {
                // Report the error
                remarkHandler.error(new XmlContextOnXmlCursor(cursor),
	               			 	    createLocator(),
	               			 	    e.getExceptionCause(),
	               			 	    e.getCode());
            }
        }
        else {
            // Report the error
            remarkHandler.error(new XmlContextOnXmlCursor(cursor),
                    			createLocator(),
                    			new Exception("schema error: type of attribute \"" + cursor.getName().toString() + "\" is not simple."),
                    			ErrorCode.SIMPLE_TYPE_ERROR_ATTRIBUTE_TYPE_NOT_SIMPLE);
        }

        return cursor.getTypedValue();
    }

    /**
     * Validates text only for text-only content when both the declaration and the type are known,
     * replacing the cursor's typed value with the result. The text event is forwarded afterwards
     * in every case, including after a reported error.
     */
    public void text() throws SAXException {

        final XmlTypedValue xiTypedValue;
        // while accumulating, just pass the text on
        if (phase == ACCUMULATE_PHASE) {
            streamHandler.text();
            return;
        }

        if (!elementContent && textContent) {
            if (element != null && type != null) {

                // 2. compile as the element's simple type
                if (type.getValueType() != null) {
                    try {
                        XmlCursor clone = cursor;
                        if (cursor.isLexical()) {
                        	xiTypedValue = type.validate(cursor.getStringValue(), clone);
                        } else {
                        	xiTypedValue = type.validate(cursor.getTypedValue(), clone);
                        }
                        // Uses the element declaration's fixed value in the same way as
                        // validateAttributeValue: a mismatch is reported and the validated value
                        // is still stored.
                        XmlTypedValue fixed = element.getFixedTypedValue();
                        if (!fixed.isEmpty() && !fixed.equals(xiTypedValue)) {
                        	remarkHandler.error(new XmlContextOnXmlCursor(cursor),
                        					   createLocator(),
                        					   new Exception(XmlTypedValueSupport.getDisplayString(xiTypedValue) + " does not match fixed value " + XmlTypedValueSupport.getDisplayString(fixed)),
                        					   ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
                        }
                        // Stored only when validation succeeds; after a compiler error the cursor
                        // keeps its original value.
                        cursor.setTypedValue(xiTypedValue);

                    }
                    catch (SimpleTypeCompilerException e) {
                        // Report the error
                        remarkHandler.error(new XmlContextOnXmlCursor(cursor),
        			 			 			createLocator(),
        			 			            e.getExceptionCause(),
        			 			            e.getCode());
                    }
                }
                else {
                    // Report the error
                    remarkHandler.error(new XmlContextOnXmlCursor(cursor),
		               					createLocator(),
		               					new Exception("schema error: type of element \"" + element.getName() + "\" is not simple."),
		               					ErrorCode.SIMPLE_TYPE_ERROR_ELEMENT_TYPE_NOT_SIMPLE);

                }
            }
        }

        streamHandler.text();
    }

    /**
     * Each error gets its own LocatorImpl copy, so the reported position stays put as parsing
     * moves on; with no locator set, null is passed.
     */
    private Locator createLocator() {
    	return locator != null ? new LocatorImpl(locator) : null;
    }
}

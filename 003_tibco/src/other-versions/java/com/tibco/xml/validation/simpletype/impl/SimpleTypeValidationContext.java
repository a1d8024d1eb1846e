/*
 * Sits between an event source and a downstream XmlStreamHandler, checking simple-typed element
 * text and attribute values against their schema declarations as events pass. Every event is
 * forwarded. startElement and text also validate through the shared XmlCursor and write the
 * results back with setTypedValue, so later consumers see typed data. Problems go to the
 * XmlRemarkHandler instead of being thrown. The stream handler must be set before
 * setDocumentLocator or setDocumentCursor, since both forward to it.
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

public class SimpleTypeValidationContext implements XmlRemarkSupplier, XmlStreamFilter {
    
    /**
     * Downstream receiver of every event; it gets the same cursor, so typed values written to the
     * cursor reach it.
     */
    private XmlStreamHandler streamHandler;
    /**
     * Receives validation errors; reporting one does not interrupt forwarding.
     */
    private XmlRemarkHandler remarkHandler;
    private XmlCursor cursor;
    private Locator locator;
    
    private SmElement element;
    private SmType type;
    /**
     * Set for each element in startElement: text is validated only when textAllowed is true and
     * elementContent is false.
     */
    private boolean textAllowed;
    private boolean elementContent;
    
    /**
     * Starts as BINDING, where validation runs. In STREAMING, startElement only records the
     * declaration and type, and text() forwards without validation.
     */
    private int state = BINDING;
    private static final int STREAMING = 2;
    private static final int BINDING = 1;
    
    @Override
    public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
        this.streamHandler = streamHandler;
    }
    
    @Override
    public void setXmlRemarkHandler(XmlRemarkHandler errorHandler) {
        this.remarkHandler = errorHandler;
    }
    
    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        streamHandler.setDocumentLocator(locator);
    }
    
    @Override
    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
        streamHandler.setDocumentCursor(cursor);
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
    public void comment() throws SAXException {
        streamHandler.comment();
    }
    
    @Override
    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }
    
    @Override
    public void startElement() throws SAXException {
        // Captured before any early return, so element and type describe the current element even
        // when it is not validated.
        element = (SmElement)cursor.getDeclaration();
        type = cursor.getType();
        if (state == STREAMING) {
            //in streaming mode the element is not validated here
            return;
        }
        // Without a declaration there is nothing to validate against, so the element is passed on
        // and its attributes are left unchecked.
        if ((SmElement)cursor.getDeclaration() == null) {
            //cannot resolve declaration, ignore this.
            streamHandler.startElement();
            return;
        }
        if (type == null) {
            //cannot resolve type, also don't need to go on
            streamHandler.startElement();
            return;
        }
        // An abstract type cannot be used directly on an element. An error is reported, the event
        // is still forwarded, and the attributes are not validated.
        if (type.isAbstract()) {
            remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), new Exception("type of element \"" + cursor.getName().toString() + "\" is abstract"), ErrorCode.SIMPLE_TYPE_ERROR_ELEMENT_TYPE_ABSTRACT);
            streamHandler.startElement();
            return;
        }
        // Nil is checked first, so a nilled element takes no text even when its type would allow
        // it.
        if (XmlCursorSupport.isNilled(cursor)) {
            this.textAllowed = false;
            this.elementContent = false;
        } else if (SmSupport.isTextOnlyContent(type)) {
            this.textAllowed = true;
            this.elementContent = false;
        } else if (SmSupport.isEmptyContent(type)) {
            this.textAllowed = false;
            this.elementContent = false;
        } else {
            // Complex content with child elements: text is allowed only for mixed types, and even
            // then it is forwarded without validation, because text() validates only when
            // elementContent is false.
            this.elementContent = true;
            this.textAllowed = type.isMixedContent();
        }
        
        // The element is forwarded while the cursor still sits on it, before the cursor moves onto
        // its attributes.
        streamHandler.startElement();
        //if cursor has attribute, validate it before move out of this element
        if (cursor.moveToFirstAttribute()) {
            do {
                validateAttributes();
            } while (cursor.moveToNextAttribute());
            // The cursor must be back on the element for later events and downstream handlers; if
            // it cannot return, the failure is treated as fatal.
            if (!cursor.moveToParent()) {
                throw new RuntimeException();
            }
        }
    }

    @Override
    public void endElement() throws SAXException {
        streamHandler.endElement();
    }
    
    @Override
    public void attribute() throws SAXException {
        streamHandler.attribute();
    }
    
    /**
     * Validates the attribute under the cursor, looking first in the current type's attribute
     * model and then among the schema's top-level attributes, and stores the result on the cursor.
     * An attribute with no declaration keeps its value.
     */
    private void validateAttributes() throws SAXException {
        if (type == null) {
            //cannot resolve type, also don't need to go on
            return;
        }
        ExpandedName attrEName = cursor.getName();
        String ns = attrEName.getNamespaceURI();
        if ("http://www.w3.org/2000/xmlns/".equals(ns)) {
            //namespace declarations are not expected as attributes
            throw new RuntimeException();
        }
        /*
         * look in the schema for this element's attribute
         * - If there is no attribute found, resort to existing attr value.
         */
        SmDataComponent decl = (SmDataComponent)cursor.getDeclaration();
        if (decl == null) {
            //cannot resolve type, also don't need to go on
            return;
        }
        SmSchema schema = decl.getSchema();
        if (schema == null) {
            //cannot resolve type, also don't need to go on
            return;
        }
        String loc = attrEName.getLocalName();
        // Attributes that the schema flavor treats as predefined are left unvalidated and
        // unchanged.
        if (SmSupport.attributeIsPredefined(ns, loc, schema.getFlavor())) {
            return;
        }
        //first try to fetch it from current type
        if (type != null) {
            //only attributes declared directly in the attribute model are matched
            SmAttributeGroup attrGroup = type.getAttributeModel();
            if (attrGroup != null) {
                // Particles whose term is not an SmAttribute are skipped, so terms of any other
                // kind fall through to the schema-level lookup.
                for (Iterator it=attrGroup.getParticles(); it.hasNext(); ) {
                    SmParticle particle = (SmParticle)it.next();
                    SmParticleTerm term = particle.getTerm();
                    SmAttribute attributeDeclaration = null;
                    if (term instanceof SmAttribute) {
                        attributeDeclaration = (SmAttribute)term;
                        //check for matching expanded name
                        if (attributeDeclaration.getExpandedName().equals(attrEName)) {
                            //validate it and exit
                            XmlTypedValue result = validateAttribute(cursor, attributeDeclaration);
                            // The first matching particle wins: the cursor's value is replaced and
                            // the schema-level lookup is not tried.
                            cursor.setTypedValue(result);
                            return;
                        }
                    }
                }
            }
        }
        //fetch it from the entry level schema provided (2 = attribute component)
        SmAttribute sa = (SmAttribute)schema.getComponent(2, loc);
        // The lookup takes only the local name, so a top-level attribute with that local name is
        // used whatever the attribute's namespace.
        if (sa == null) { //no declaration. don't know how to validate it
            return;
        }
        XmlTypedValue result = validateAttribute(cursor, sa);
        cursor.setTypedValue(result);
    }
    
    /**
     * Returns the value validated against the declaration's simple type. When validation cannot
     * run or fails, it reports the problem and returns the cursor's current typed value, so
     * storing it back leaves the cursor unchanged.
     */
    private XmlTypedValue validateAttribute(XmlCursor cursor, SmAttribute attributeDeclaration) throws SAXException {
        XmlTypedValue result = null;
        if (attributeDeclaration != null) {
            //we need to validate the attribute's value against the associated type..
            SmType attrType = attributeDeclaration.getType();
            if (attrType != null) {
                // A type without a value type is not simple, so the value cannot be checked and a
                // schema error is reported instead.
                if (attrType.getValueType() != null) {
                    try {
                        XmlCursor ctx = cursor;
                        //check whether the cursor holds a lexical value
                        if (cursor.isLexical()) {
                            result = attrType.validate(cursor.getStringValue(), ctx);
                        } else {
                            result = attrType.validate(cursor.getTypedValue(), ctx);
                        }
                        XmlTypedValue fixedValue = attributeDeclaration.getFixedTypedValue();
                        // An empty fixed value means there is no fixed constraint. A mismatch is
                        // reported, but the validated result is still returned and stored.
                        if (!fixedValue.isEmpty()) {
                            if (!fixedValue.equals(result)) {
                                remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), new Exception(XmlTypedValueSupport.getDisplayString(result) + " does not match fixed value " + XmlTypedValueSupport.getDisplayString(fixedValue)), ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
                            }
                        }
                        return result;
                    } catch (SimpleTypeCompilerException e) {
                        remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), e.getExceptionCause(), e.getCode());
                    }
                } else {
                    remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), new Exception("schema error: type of attribute \"" + cursor.getName().toString() + "\" is not simple."), ErrorCode.SIMPLE_TYPE_ERROR_ATTRIBUTE_TYPE_NOT_SIMPLE);
                }
            }
        }
        return cursor.getTypedValue();
    }
    
    @Override
    public void text() throws SAXException {
        if (state == STREAMING) {
            streamHandler.text();
            return;
        } 
        
        //validate the text of elements whose content is text rather than child elements
        if (!elementContent && textAllowed) {
            // Element and type come from the most recent startElement; if either was unresolved
            // there, the text is forwarded without validation.
            if (element != null && type != null) {  
                if (type.getValueType() != null) {
                    try {
                        XmlCursor ctx = cursor;
                        XmlTypedValue result;
                        if (cursor.isLexical()) {
                            result = type.validate(cursor.getStringValue(), ctx);
                        } else {
                            result = type.validate(cursor.getTypedValue(), ctx);
                        }
                        XmlTypedValue fixedValue = element.getFixedTypedValue();
                        if (!fixedValue.isEmpty()) {
                            if (!fixedValue.equals(result)) {
                                remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), new Exception(XmlTypedValueSupport.getDisplayString(result) + " does not match fixed value " + XmlTypedValueSupport.getDisplayString(fixedValue)), ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
                            }
                        }
                        // The validated value replaces the cursor's value before the text is
                        // forwarded, so downstream sees typed data; on failure the original value
                        // stays.
                        cursor.setTypedValue(result);
                    } catch (SimpleTypeCompilerException e) {
                        remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), e.getExceptionCause(), e.getCode());
                    }
                } else {
                    remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), new Exception("schema error: type of element \"" + element.getName() + "\" is not simple."), ErrorCode.SIMPLE_TYPE_ERROR_ELEMENT_TYPE_NOT_SIMPLE);
                }
            }
        }
        streamHandler.text();
    }
    
    private Locator currentLocator() {
        // Copies the locator's current position so each reported error keeps it after the source
        // moves on; returns null when no locator was set.
        return locator != null ? new LocatorImpl(locator) : null;
    }

    
}

/*
 * Checks the simple-typed values of one element and its attributes, reading declarations and types
 * from a shared document cursor and forwarding events to the next stream handler. startElement
 * caches the element's declaration and type and decides from the type whether text or child
 * elements are expected. It then walks the attributes and writes each validated typed value back
 * into the cursor. text validates the content of text-only elements and stores the result the same
 * way. Problems go to the remark handler as errors with an error code and a copied locator, and
 * the event is still forwarded.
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
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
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

public class SimpleTypeValidationContext implements XmlStreamFilter, XmlRemarkSupplier {

    private XmlStreamHandler streamHandler;
    private XmlRemarkHandler remarkHandler;
    /**
     * Shared with the enclosing validator; startElement and text read the current node through it,
     * so it must sit on the node of the event being handled.
     */
    private XmlCursor documentCursor;
    private Locator documentLocator;

    
    //  Current element declaration and type
    private SmElement element;
    /**
     * Set in each startElement and read later by text and by the attribute checks.
     */
    private SmType type;

    
    //  State
    private boolean hasTextContent;
    /**
     * Both flags are set in startElement from the type; text validates only when hasTextContent is
     * true and hasElementContent is false, and on a new context both start out false.
     */
    private boolean hasElementContent;
    /**
     * In JUST_COPYING, startElement returns without forwarding, and text forwards without
     * checking.
     */
    private int mode = VALIDATING;
    
    private final static int VALIDATING = 1;
    private final static int JUST_COPYING = 2;

    public SimpleTypeValidationContext() {
    }

    public void setXmlStreamHandler(XmlStreamHandler handler) {
        this.streamHandler = handler;
    }

    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        this.remarkHandler = handler;
    }

    /**
     * The stream handler must already be set, because the locator is forwarded at once.
     */
    public void setDocumentLocator(Locator locator) {
        this.documentLocator = locator;
        streamHandler.setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor cursor) {
        this.documentCursor = cursor;
        streamHandler.setDocumentCursor(cursor);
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

    public void startElement() throws SAXException {

        // Cached before the mode check, so text sees this element's declaration and type whatever
        // the mode.
        this.element = (SmElement)documentCursor.getDeclaration();
        this.type = documentCursor.getType();
        
        if (mode == JUST_COPYING) {
            return;
        }
        
        SmElement element = (SmElement)documentCursor.getDeclaration(); 
        // An undeclared element is forwarded unchecked, and its flags stay false, so text skips
        // validation for it.
        if (element == null) {
            streamHandler.startElement();
            return;
        }
        
        if (type == null) {
            streamHandler.startElement();
            return;
        }
        
        // An abstract type is reported but the element is still forwarded; its attributes are not
        // checked and its flags stay false.
        if (type.isAbstract()) {
            remarkHandler.error(new XmlContextOnXmlCursor(documentCursor), createLocator(), 
                    new Exception("type of element \"" + documentCursor.getName().toString() + "\" is abstract"),
                    ErrorCode.SIMPLE_TYPE_ERROR_ELEMENT_TYPE_ABSTRACT);
            streamHandler.startElement();
            return;
        } 
        
        // A nilled element and an empty type set neither flag, so text does nothing; a text-only
        // type sets only text; any other type expects child elements, which also stops text
        // validation even for mixed content.
        if (XmlCursorSupport.isNilled(documentCursor)) {
            hasTextContent = false;
            hasElementContent = false;
        } else if (SmSupport.isTextOnlyContent(type)) {
            hasTextContent = true;
            hasElementContent = false;
        } else if (SmSupport.isEmptyContent(type)) {
            hasTextContent = false;
            hasElementContent = false;
        } else {
            hasTextContent = type.isMixedContent();
            hasElementContent = true;
        }
        
        // The start event goes downstream before the attribute values are replaced in the cursor
        // below.
        streamHandler.startElement();
        


        // The cursor steps onto each attribute so that checkAttribute can read its name and
        // declaration; it must get back to the element afterwards or later events would read the
        // wrong node, and if it cannot, an unchecked exception is thrown.
        if (documentCursor.moveToFirstAttribute()) {
            do {
                checkAttribute();
            } while (documentCursor.moveToNextAttribute());
            if (!documentCursor.moveToParent()) {
                throw new RuntimeException();
            }
        }
    }

    public void endElement() throws SAXException {
        streamHandler.endElement();
    }

    public void attribute() throws SAXException {
        streamHandler.attribute();
    }

    /**
     * Replaces the value of the attribute under the cursor with its validated typed value when a
     * declaration applies. A declaration in the type's attribute model is tried before a global
     * one. Attributes with no declaration, no schema or a predefined name keep their values.
     */
    private void checkAttribute() throws SAXException {
        
        if (type == null) {
            return;
        }
        
        ExpandedName name = documentCursor.getName();
        String namespaceName = name.getNamespaceURI();
        
        // An attribute in the namespace-declaration namespace ends processing with an unchecked
        // exception instead of being validated.
        if ("http://www.w3.org/2000/xmlns/".equals(namespaceName)) {
            throw new RuntimeException();
        }
        
        SmComponent attributeOrGroup = documentCursor.getDeclaration();
        if (attributeOrGroup == null) {
            return;
        }
        
        SmSchema schema = attributeOrGroup.getSchema();
        if (schema == null) {
            return;
        }
        
        String localName = name.getLocalName();
        // Attributes predefined for the schema's flavor are skipped.
        if (SmSupport.attributeIsPredefined(namespaceName, localName, schema.getFlavor())) {
            return;
        }
        

        // Is it declared in the attribute model of the element's type?
        if (type != null) {
            SmModelGroup attrGroup = type.getAttributeModel();
            if (attrGroup != null) {
                // Only particles whose term is an attribute are compared; the first whose expanded
                // name equals the cursor's name is used, and the method returns.
                for (Iterator iterator = attrGroup.getParticles(); iterator.hasNext();) {
                    SmParticle particle = (SmParticle) iterator.next();
                    SmParticleTerm term = particle.getTerm();

                    if (term instanceof SmAttribute) {
                        SmAttribute attr = (SmAttribute) term;
                        if (attr.getExpandedName().equals(name)) {
                            XmlTypedValue newValue = validateAttributeValue(documentCursor, attr);
                            documentCursor.setTypedValue(newValue);
                            return;
                        }
                    }
                }
            }
        }
        

        // Is it a global attribute?
        SmAttribute found = (SmAttribute) schema.getComponent(2, localName);
        // If neither a local nor a global declaration is found, the attribute keeps its value.
        if (found == null) {
            return;
        }
        XmlTypedValue newValue = validateAttributeValue(documentCursor, found);
        documentCursor.setTypedValue(newValue);
    }
    
    /**
     * Returns the value to store back in the cursor: the validated value on success, or the
     * attribute's current typed value otherwise, so a failed check never removes the value. A
     * missing declaration or type returns it unchanged, and a type with no value type is reported
     * as not simple.
     */
    private XmlTypedValue validateAttributeValue(XmlCursor source, SmAttribute global) throws SAXException {
        
        if(global == null) {
            return source.getTypedValue();
        }
        
        SmType smType = global.getType();
        if (smType == null) {
            return source.getTypedValue();
        }
        
        if (smType.getValueType() == null) {
            remarkHandler.error(new XmlContextOnXmlCursor(source), createLocator(), 
                    new Exception("schema error: type of attribute \"" + source.getName().toString() + "\" is not simple."),
                    ErrorCode.SIMPLE_TYPE_ERROR_ATTRIBUTE_TYPE_NOT_SIMPLE);
            return source.getTypedValue();
        }

        XmlTypedValue result;
        try {        
            XmlCursor context = source;
            // Lexical nodes are validated from their string form and typed nodes from their typed
            // value; in both cases the cursor is passed as the validation context.
            if (source.isLexical()) {
                result = smType.validate(source.getStringValue(), context);
            } else {
                result = smType.validate(source.getTypedValue(), context);
            }
            
            // A declared fixed value that differs is reported, but the validated result is still
            // returned and stored.
            XmlTypedValue fixedValue = global.getFixedTypedValue();
            if (!fixedValue.isEmpty() && !fixedValue.equals(result)) {
                remarkHandler.error(new XmlContextOnXmlCursor(source), createLocator(),
                        new Exception(XmlTypedValueSupport.getDisplayString(result) + " does not match fixed value " + XmlTypedValueSupport.getDisplayString(fixedValue)),
                        ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
            }
            
        } catch (SimpleTypeCompilerException e) {
            // The compiler exception's own cause and error code go into the remark, and the
            // current value is kept.
            remarkHandler.error(new XmlContextOnXmlCursor(source), createLocator(), e.getExceptionCause(), e.getCode());
            result = source.getTypedValue();
        }
        return result;
    }

    /**
     * Validates only text-only content of a declared element with a type; every other case just
     * forwards the event.
     */
    public void text() throws SAXException {
        
        if (mode == JUST_COPYING) {
            streamHandler.text();
            return;
        }
        
        
        // if the element has no element children and some text children, 
        // then it is a simple type
        if (!hasElementContent && hasTextContent) {
            if (element != null && type != null) {
                // A type with no value type is reported as a schema error, and nothing is written
                // to the cursor.
                if (type.getValueType() == null) {
                    remarkHandler.error(new XmlContextOnXmlCursor(documentCursor), createLocator(), 
                            new Exception("schema error: type of element \"" + element.getName() + "\" is not simple."),
                            ErrorCode.SIMPLE_TYPE_ERROR_ELEMENT_TYPE_NOT_SIMPLE);
                } else {
                    try {
                        XmlCursor context = documentCursor;
                        XmlTypedValue result;
                        if (documentCursor.isLexical()) {
                            result = type.validate(documentCursor.getStringValue(), context);
                        } else {
                            result = type.validate(documentCursor.getTypedValue(), context);
                        }

                        XmlTypedValue fixedValue = element.getFixedTypedValue();
                        if (!fixedValue.isEmpty() && !fixedValue.equals(result)) {
                            remarkHandler.error(new XmlContextOnXmlCursor(documentCursor), createLocator(),
                                    new Exception(XmlTypedValueSupport.getDisplayString(result) + " does not match fixed value " + XmlTypedValueSupport.getDisplayString(fixedValue)),
                                    ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
                          }

                        // The cursor now holds the typed result, so handlers further down see the
                        // validated value.
                        documentCursor.setTypedValue(result);

                    } catch (SimpleTypeCompilerException e) {

                        // On failure the cursor keeps its value, and the text event is still
                        // forwarded below.
                        remarkHandler.error(new XmlContextOnXmlCursor(documentCursor), createLocator(), e.getExceptionCause(), e.getCode());
                    }
                }
            }
        }
        streamHandler.text();
    }
    
    /**
     * Copies the locator so the remark keeps the position from the time of the report after the
     * parser moves on; returns null when no locator was set.
     */
    private Locator createLocator() {
        return (documentLocator != null ? new LocatorImpl(documentLocator) : null);
    }

}

/*
 * Checks the simple-typed values in an XML event stream while passing every event unchanged to a
 * downstream handler. Each start tag creates an ElementValidator that copies the shared cursor,
 * locator, remark handler and compiler provider, classifies the element's content, and goes onto a
 * stack. Attribute and text events are then checked by the validator of the innermost open
 * element, and end tags pop it. Values are compiled by the namespace of their type: the XML Schema
 * 2001 and 2000 namespaces use fixed compiler sets, and other types use the built-in compiler,
 * which an optional user provider can override. A compile failure becomes an error remark and does
 * not stop the stream.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.util.Debug;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamTermination;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * This uses a stack of ElementValidator objects.  For each start tag it
 * creates an ElementValidator, sets details on it, and pushes it.
 * In the end tag, it pops the ElementValidator.
 */
public class XmlStreamSimplEx implements
    XmlStreamFilter,
    XmlRemarkSupplier,
    SimpleTypeCompilerConsumer {
    
    /**
     * These compilers are static and shared by every filter instance and every ElementValidator.
     */
    private static final SimpleTypeCompiler builtInCompiler = new builtInSimpleTypeCompiler();
    private static final SimpleTypeCompilerProvider xsd2001Compilers = new XSDL2001SimpleTypeCompilers();
    private static final SimpleTypeCompilerProvider xsd2000Compilers = new XSDL2000SimpleTypeCompilers();
    
    private XmlRemarkHandler remarkHandler = null;
    /**
     * Starts as a terminating handler, so each event can be forwarded even when no downstream
     * handler was ever set.
     */
    private XmlStreamHandler streamHandler = new XmlStreamTermination();
    private Locator locator = null;
    private XmlCursor cursor = null;
    /**
     * Holds one ElementValidator for each open element, with the innermost element's validator on
     * top.
     */
    private StackLight elementStack = new StackLight();
    /**
     * When this is null, only the built-in compiler and the XML Schema namespace compilers are
     * used.
     */
    private SimpleTypeCompilerProvider compilerProvider = null;

    /**
     * The locator and cursor are kept here only to be handed to validators created later, and they
     * are also passed downstream.
     */
    public void setDocumentLocator(Locator newLocator) {
        locator = newLocator;
        streamHandler.setDocumentLocator(newLocator);
    }

    public void setDocumentCursor(XmlCursor newCursor) {
        cursor = newCursor;
        streamHandler.setDocumentCursor(newCursor);
    }

    public void startDocument() throws SAXException {
        streamHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        streamHandler.endDocument();
    }

    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }
    
    /**
     * Each validator copies the current locator, cursor, remark handler and provider, so later
     * changes to these fields do not reach elements that are already open.
     */
    public void startElement() throws SAXException {
        ElementValidator ev = new ElementValidator();
        ev.setDocumentLocator(locator);
        ev.setDocumentCursor(cursor);
        ev.setXmlRemarkHandler(remarkHandler);
        ev.setSimpleTypeCompilerProvider(compilerProvider);
        // The validator is pushed before it classifies the element, so the stack matches the open
        // elements even when classification returns early.
        elementStack.push(ev);
        ev.startElement();
        streamHandler.startElement();
    }

    public void attribute() throws SAXException {
        ElementValidator ev = (ElementValidator)elementStack.peek();
        // Validation runs before forwarding, so an error remark for the attribute is raised before
        // the downstream handler sees the event.
        ev.attribute();
        streamHandler.attribute();
    }

    public void comment() throws SAXException {
        streamHandler.comment();
    }

    public void text() throws SAXException {
        // After a child element ends, text goes back to the parent's validator, which is again on
        // top of the stack.
        ElementValidator ev = (ElementValidator)elementStack.peek();
        ev.text();
        streamHandler.text();
    }


    public void endElement() throws SAXException {
        // Only the stack is popped; the validator's own endElement is never called from here.
        elementStack.pop();
        streamHandler.endElement();
    }
    
    /**
     * Only validators created by later startElement calls see the new handler.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler newRemarkHandler) {
        remarkHandler = newRemarkHandler;
    }

    /**
     * Sets the downstream handler that receives all of the start element,
     * etc. calls.  A null handler installs a terminating handler.
     */
    public void setXmlStreamHandler(XmlStreamHandler writer) {
        if (writer != null) {
            streamHandler = writer;
        } else {
            streamHandler = new XmlStreamTermination();
        }
    }
    
    /**
     * As with the remark handler, the new provider reaches only elements that start after this
     * call.
     */
    public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider newCompilerProvider) {
        compilerProvider = newCompilerProvider;
    }
    
    /**
     * Per-element record of whether text content must be compiled and against which type. It
     * implements the stream handler interface, but only startElement, attribute and text do work;
     * the document-level callbacks throw.
     */
    public class ElementValidator implements XmlStreamHandler, XmlRemarkSupplier, SimpleTypeCompilerConsumer {
        private XmlRemarkHandler remarkHandler;
        private XmlCursor cursor;
        private Locator locator;
        /**
         * The type and declaration are captured from the cursor when the element starts, because
         * later attribute and text calls read the cursor for the attribute or text instead.
         */
        private SmType elementType;
        private SmElement elementDecl;
        private SimpleTypeCompilerProvider compilerProvider = null;
        /**
         * True for text-only content and for mixed complex content; read together with
         * complexContent in text().
         */
        private boolean validateText;
        private boolean complexContent;
        private static final int BEFORE = 1;
        private static final int IN = 2;
        private int state = BEFORE;

        public void setDocumentLocator(Locator newLocator) {
            locator = newLocator;
        }

        public void setDocumentCursor(XmlCursor newCursor) {
            cursor = newCursor;
        }

        public void startDocument() {
            throw new UnsupportedOperationException();
        }

        public void endDocument() {
            throw new UnsupportedOperationException();
        }

        public void comment() throws SAXException {
            throw new UnsupportedOperationException();
        }

        public void processingInstruction() {
            throw new UnsupportedOperationException();
        }

        public void startElement() throws SAXException {
            
            // The field is set before any early return, so text() can later reach the element's
            // schema whenever it compiles.
            elementDecl = (SmElement)cursor.getDeclaration();
            elementType = cursor.getType();

            if (this.state == IN) {
                return;
            }
            
            // This local shadows the field; its null check only decides whether to classify the
            // content.
            SmElement elementDecl = (SmElement)cursor.getDeclaration();
            if (elementDecl == null) {
                return;
            }
            if (elementType == null) {
                return;
            }
            // An abstract type leaves validateText false, so none of the element's text is
            // compiled.
            if (elementType.isAbstract()) {
                return;
            }

            // is this an element that needs to have its text values compiled?
            if (XmlCursorSupport.isNilled(cursor)) {
                // A nilled element has no content to check, so its text is skipped whatever its
                // type.
                validateText = false;
                complexContent = false;
            } else if (SmSupport.isTextOnlyContent(elementType)) {
                validateText = true;
                complexContent = false;
            } else if (SmSupport.isEmptyContent(elementType)) {
                // empty
                validateText = false;
                complexContent = false;
            } else {
                // complexContent 
                complexContent = true;
                // Mixed content sets validateText, but complexContent being true still stops
                // text() from compiling, so text in mixed content is never checked.
                validateText = elementType.isMixedContent();
            }
        }

        public void endElement() throws SAXException {
            throw new UnsupportedOperationException();
        }

        public void attribute() throws SAXException {
            // No type was found at the start tag, so none of the element's attributes are checked.
            if (elementType == null) {
                return;
            }
            
            ExpandedName qname = cursor.getName();
            String namespaceURI = qname.getNamespaceURI();
            // A namespace declaration arriving as an attribute event raises a RuntimeException.
            if ("http://www.w3.org/2000/xmlns/".equals(namespaceURI)) {
                // xmlns:xxx="yyyy"
                throw new RuntimeException();
            }

            // An attribute with no declaration, or whose declaration has no schema, is not
            // checked.
            SmComponent declaration = cursor.getDeclaration();
            if (declaration == null) {
                return;
            }
            SmSchema schema = declaration.getSchema();
            if (schema == null) {
                return;
            }
            String localPart = qname.getLocalName();
            // Attributes that SmSupport treats as predefined for the schema's flavor pass without
            // any value check.
            if (SmSupport.attributeIsPredefined(namespaceURI, localPart, schema.getFlavor())) {
                return;
            }
            
            if (elementType != null) {
                // The element type's own attribute model is searched first, and a match ends the
                // search, so a local declaration wins over a global one with the same local name.
                SmModelGroup attModel = elementType.getAttributeModel();
                if (attModel != null) {
                    SmWildcard particleWC = null;
                    for (Iterator i = attModel.getParticles(); i.hasNext();) {
                        SmParticle p = (SmParticle) i.next();
                        SmParticleTerm pt = p.getTerm();
                        SmAttribute attDecl = null;
                        if (pt instanceof SmAttribute) {
                            attDecl = (SmAttribute)pt;

                            // The declaration's namespace is normalized the same way as type
                            // namespaces in compileValue before the name is compared with the
                            // attribute's name.
                            if (ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(attDecl.getNamespace()), attDecl.getName()).equals(qname)) {
                                validateAttributeValue(cursor, attDecl, schema);
                                return;
                            }
                        } else {
                            // Any term that is not an attribute is taken as a wildcard, and the
                            // assertion expects at most one in each attribute model.
                            Debug.assertTrue(particleWC == null);
                            particleWC = (SmWildcard)pt;
                        }
                    }
                }
            }

            // look the attribute up among the schema's global attribute components
            SmAttribute attDecl = (SmAttribute)schema.getComponent(2,
                                                                   localPart);
            // The global lookup uses the local name only, so the attribute's namespace is not
            // compared here.
            if (attDecl == null) {
                // not declared
                return;
            }
            
            validateAttributeValue(cursor, attDecl, schema);
        }

        /**
         * Compiles the attribute's value against its declared type and
         * reports compilation errors to the remark handler.
         */
        private void validateAttributeValue(XmlCursor aCursor,
                                            SmAttribute attribute,
                                            SmSchema schema) throws SAXException {
            
            if (attribute == null) {
                return;
            }
            
            SmType type = attribute.getType();
            String fixedValue = attribute.getFixedValue();
            
            // Both fixedValue and default value can be null.
            if (fixedValue != null && !fixedValue.equals(aCursor.getStringValue())) {
                // a fixed-value mismatch is not reported
            }

            if (type != null) {
                // A type without a value type is accepted without compiling.
                if (type.getValueType() == null) {
                    return;
                }
                try {
                    // The attribute's typed value from the cursor is compiled in the context of
                    // the schema that holds the attribute's declaration.
                    compileValue(schema, type, aCursor.getTypedValue());
                } catch (SimpleTypeCompilerException e) {
                    // The error is reported and processing goes on; the locator given is a
                    // snapshot taken at this moment.
                    remarkHandler.error(new XmlContextOnXmlCursor(aCursor), createLocator(), e.getExceptionCause(), e.getCode());
                }
            }
        }

        public void text() throws SAXException {
            if (this.state == IN) {
                return;
            }
            // Example: a text-only element of a simple type has validateText true and
            // complexContent false, so each text event compiles the cursor's typed value; a
            // nilled, empty or mixed element skips it.
            if (!complexContent && validateText && elementType != null) {
                try {
                    // Uses the schema of the element declaration captured at the start tag.
                    compileValue(elementDecl.getSchema(), elementType, cursor.getTypedValue());
                } catch (SimpleTypeCompilerException e) {
                    remarkHandler.error(new XmlContextOnXmlCursor(cursor), createLocator(), e.getExceptionCause(), e.getCode());
                }
            }
        }

        // XSD compiler entry point
        private XmlTypedValue compileValue(SmSchema schema, SmType type, XmlTypedValue tvCache) throws SimpleTypeCompilerException {
            // Stays null when an XML Schema namespace type has no compiler and the schema being
            // validated is that namespace's own schema.
            XmlTypedValue typedValue = null;
            String typeName = type.getName();
            if (typeName != null) {
                String namespaceURI = NoNamespace.normalizeNamespaceURI(type.getNamespace());
                ExpandedName typeQName = ExpandedName.makeName(namespaceURI, typeName);
                // For a named type with no namespace, the built-in compiler always runs first, so
                // its errors are thrown even when a user compiler exists; a user compiler found
                // for the name then replaces the result. The cursor acts as the serialization
                // context. Example: a no-namespace type named Price that the provider maps runs
                // through both compilers and returns the user compiler's value.
                if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
                    // always compile all built in types.
                    typedValue = builtInCompiler.compile(schema, type, cursor, tvCache);
                    if (compilerProvider != null) {
                        SimpleTypeCompiler userCompiler = compilerProvider.getSimpleTypeCompiler(typeQName);
                        if (userCompiler != null) {
                            typedValue = userCompiler.compile(schema, type, cursor, tvCache);
                        }
                    }
                } else if ("http://www.w3.org/2001/XMLSchema".equals(namespaceURI)) {
                    // Built-in 2001 types use the fixed 2001 compiler set. A type with no compiler
                    // there is allowed only while validating the XML Schema namespace's own
                    // schema; otherwise a RuntimeException is thrown.
                    SimpleTypeCompiler compiler = xsd2001Compilers.getSimpleTypeCompiler(typeQName);
                    if (compiler != null) {
                        typedValue = compiler.compile(schema, type, cursor, tvCache);
                    } else if (!"http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace())) {
                        throw new RuntimeException();
                    }
                } else if ("http://www.w3.org/2001/XMLSchema-datatypes".equals(namespaceURI)) {
                    // The datatypes namespace shares the 2001 compiler set and the same rule, and
                    // the exempt schema is still the XML Schema namespace, not the datatypes one.
                    SimpleTypeCompiler compiler = xsd2001Compilers.getSimpleTypeCompiler(typeQName);
                    if (compiler != null) {
                        typedValue = compiler.compile(schema, type, cursor, tvCache);
                    } else if (!"http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace())) {
                        throw new RuntimeException();
                    }
                } else if ("http://www.w3.org/2000/10/XMLSchema".equals(namespaceURI)) {
                    // The 2000 namespaces follow the same rule with the 2000 compiler set.
                    SimpleTypeCompiler compiler = xsd2000Compilers.getSimpleTypeCompiler(typeQName);
                    if (compiler != null) {
                        typedValue = compiler.compile(schema, type, cursor, tvCache);
                    } else if (!"http://www.w3.org/2000/10/XMLSchema".equals(schema.getNamespace())) {
                        throw new RuntimeException();
                    }
                } else if ("http://www.w3.org/2000/10/XMLSchema-datatypes".equals(namespaceURI)) {
                    SimpleTypeCompiler compiler = xsd2000Compilers.getSimpleTypeCompiler(typeQName);
                    if (compiler != null) {
                        typedValue = compiler.compile(schema, type, cursor, tvCache);
                    } else if (!"http://www.w3.org/2000/10/XMLSchema".equals(schema.getNamespace())) {
                        throw new RuntimeException();
                    }
                } else {
                    // A type in any other namespace follows the no-namespace path: the built-in
                    // compiler first, then an optional user compiler.
                    typedValue = builtInCompiler.compile(schema, type, cursor, tvCache);
                    if (compilerProvider != null) {
                        SimpleTypeCompiler userCompiler = compilerProvider.getSimpleTypeCompiler(typeQName);
                        if (userCompiler != null) {
                            typedValue = userCompiler.compile(schema, type, cursor, tvCache);
                        }
                    }
                }
            } else {
                // An anonymous type has no name with which to look up a user compiler, so only the
                // built-in compiler is used, and only when the type has no namespace; otherwise
                // the exception names the namespace.
                String namespaceURI = NoNamespace.normalizeNamespaceURI(type.getNamespace());
                if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
                    typedValue = builtInCompiler.compile(schema, type, cursor, tvCache);
                } else {
                    throw new RuntimeException("namespaceURI=" + namespaceURI);
                }
            }
            return typedValue;
        }
            
        public void setXmlRemarkHandler(XmlRemarkHandler newRemarkHandler) {
            remarkHandler = newRemarkHandler;
        }

        public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider newCompilerProvider) {
            compilerProvider = newCompilerProvider;
        }

        /**
         * @return a copy of the current locator, or null if there is none
         */
        private Locator createLocator() {
            // Copying keeps the reported position fixed at the time of the error while the shared
            // locator moves on; null is passed when no locator was set.
            Locator locatorCopy = null;
            if (locator != null) {
                locatorCopy = new LocatorImpl(locator);
            }
            return locatorCopy;
        }
    }
}

/*
 * Filters an XML event stream. Every event except comments is forwarded to a downstream handler,
 * and element and attribute values are checked against their schema simple types on the way. For
 * each startElement a new inner XmlStreamCompilerContext is built from the locator, cursor, remark
 * handler and compiler provider held at that moment, and pushed on a stack. Attribute and text
 * events go to the top context before being forwarded, and endElement pops it. The context reads
 * the element's declaration and type from the shared cursor, decides whether text or children are
 * expected, and passes simple values to a SimpleTypeCompiler found by type name. Compile failures
 * are reported as error remarks.
 */
package com.tibco.xml.processor;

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
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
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

public class XmlStreamSimplEx implements XmlRemarkSupplier, SimpleTypeCompilerConsumer, XmlStreamFilter {
    //////
    //
    // Implement XmlRemarkSupplier methods.
    //
    //////

    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        remarkHandler = handler;
    }

    //////
    //
    // Implement SimpleTypeCompilerConsumer methods.
    //
    //////

    public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider provider) {
        simpleTypeCompilerProvider = provider;
    }

    //////
    //
    // Implement XmlStreamFilter methods.
    //
    //////

    public void setDocumentLocator(Locator locator) {
        // The locator is stored for contexts created later and also passed downstream.
        documentLocator = locator;
        streamHandler.setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor cursor) {
        documentCursor = cursor;
        streamHandler.setDocumentCursor(cursor);
    }

    /**
     * A null handler is replaced by an XmlStreamTermination, so the forwarding calls never need a
     * null check.
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        if (handler != null) {
            streamHandler = handler;
        } else {
            streamHandler = new XmlStreamTermination();
        }
    }

    //////
    //
    // XmlStreamHandler methods.
    //
    //////

    public void startDocument() throws SAXException {
        streamHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        streamHandler.endDocument();
    }

    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }

    public void startElement() throws SAXException {
        // Each element gets its own context, so expectations for nested elements do not overwrite
        // each other. Settings changed after this call do not reach contexts already created.
        XmlStreamCompilerContext context = new XmlStreamCompilerContext();
        context.setDocumentLocator(documentLocator);
        context.setDocumentCursor(documentCursor);
        context.setXmlRemarkHandler(remarkHandler);
        context.setSimpleTypeCompilerProvider(simpleTypeCompilerProvider);

        contextStack.push(context);
        // The context inspects the cursor before the downstream handler receives the event and may
        // move it.
        context.startElement();
        streamHandler.startElement();
    }

    public void attribute() throws SAXException {
        ((XmlStreamCompilerContext)contextStack.peek()).attribute();
        streamHandler.attribute();
    }

    public void text() throws SAXException {
        ((XmlStreamCompilerContext)contextStack.peek()).text();
        streamHandler.text();
    }

    public void endElement() throws SAXException {
        // The context is discarded without calling its endElement, which would throw.
        contextStack.pop();
        streamHandler.endElement();
    }

    /**
     * Comments are dropped here and never reach the downstream handler.
     */
    public void comment() throws SAXException { }

    /**
     * Holds the schema expectations for one element. Only startElement, attribute and text are
     * driven by the outer filter, and the document-level methods and endElement throw
     * UnsupportedOperationException.
     */
    public class XmlStreamCompilerContext implements XmlRemarkSupplier, SimpleTypeCompilerConsumer, XmlStreamHandler {
        //////
        //
        // XmlStreamHandler methods.
        //
        //////

        public void setDocumentLocator(Locator locator) {
            documentLocator = locator;
        }

        public void setDocumentCursor(XmlCursor cursor) {
            documentCursor = cursor;
        }

        public void startDocument() {
            throw new UnsupportedOperationException();
        }

        public void endDocument() {
            throw new UnsupportedOperationException();
        }

        public void processingInstruction() {
            throw new UnsupportedOperationException();
        }

        public void startElement() throws SAXException {
            // element and type are captured before any early return. This lets attribute and text
            // use them even when the content checks below are skipped.
            element = (SmElement)documentCursor.getDeclaration();
            type = documentCursor.getType();

            if (validationState == 2) {
                return;
            }

            // If no schema declaration...
            if ((SmElement)documentCursor.getDeclaration() == null) {
                return;
            }

            // If no schema type...
            if (type == null) {
                return;
            }

            // If the type is abstract...
            if (type.isAbstract()) {
                return;
            }

            // Nil is tested first, so a nilled element of a text-only type has its empty content
            // left uncompiled.
            if (XmlCursorSupport.isNilled(documentCursor)) {
                //-- If nilled
                expectText = false;
                expectChildren = false;
            } else if (SmSupport.isTextOnlyContent(type)) {
                //-- CharacterData
                expectText = true;
                expectChildren = false;
            } else if (SmSupport.isEmptyContent(type)) {
                //-- EMPTY
                expectText = false;
                expectChildren = false;
            } else {
                //-- elementOnlyContent/complexContent
                expectText = type.isMixedContent();
                expectChildren = true;
            }
        }

        public void endElement() throws SAXException {
            throw new UnsupportedOperationException();
        }

        public void attribute() throws SAXException {
            if (type == null) {
                return;
            }

            ExpandedName name = documentCursor.getName();
            String nsURI = name.getNamespaceURI();
            // An attribute in the xmlns namespace, a namespace declaration, aborts with an
            // unchecked RuntimeException.
            if ("http://www.w3.org/2000/xmlns/".equals(nsURI)) {
                throw new RuntimeException();
            }

            // This is the attribute node's own declaration, which the cursor now points at.
            // Without it, or without its schema, no check is made.
            SmDataComponent decl = documentCursor.getDeclaration();
            if (decl == null) {
                return;
            }

            SmSchema schema = decl.getSchema();
            if (schema == null) {
                return;
            }

            String local = name.getLocalName();

            // If it is a predefined attribute (e.g. xml:lang) just return.
            if ( SmSupport.attributeIsPredefined(nsURI, local, schema.getFlavor()) ) {
                return;
            }

            // Look the attribute up in the type's attribute model first,
            // then fall back to a global attribute declaration.
            if (type != null) {
                SmAttributeGroup attGroup = type.getAttributeModel();
                if (attGroup != null) {
                    SmWildcard wc = null;

                    // The first attribute term whose normalized namespace and name equal the
                    // attribute's expanded name is validated, and the search ends there.
                    Iterator particles = attGroup.getParticles();
                    while (particles.hasNext()) {
                        SmParticle particle = (SmParticle)particles.next();
                        SmParticleTerm term = particle.getTerm();

                        SmAttribute attDecl = null;
                        if (term instanceof SmAttribute) {
                            attDecl = (SmAttribute)term;
                            ExpandedName attName = ExpandedName.makeName(
                                NoNamespace.normalizeNamespaceURI(attDecl.getNamespace()),
                                attDecl.getName());

                            if (attName.equals(name)) {
                                validateAttribute(documentCursor, attDecl, schema);
                                return;
                            }

                        } else {
                            // This attribute model should have only one wildcard.
                            Debug.assertTrue(wc == null);

                            wc = (SmWildcard)term;
                        }
                    }
                }
            }

            // If the type's model has no match, the schema is searched by local name alone with
            // component kind 2, and the result is cast to SmAttribute.
            SmAttribute attDecl = (SmAttribute)schema.getComponent(2, local);
            if (attDecl == null) {
                return;
            }
            validateAttribute(documentCursor, attDecl, schema);
        }

        private void validateAttribute(XmlCursor attCursor, SmAttribute attributeDecl, SmSchema schema) throws SAXException {
            if (attributeDecl != null) {
                // Match the type
                SmType type = attributeDecl.getType();

                String constraint = attributeDecl.getFixedValue();
                if (constraint != null) {
                    // The comparison's result is discarded, so a fixed value affects nothing here.
                    constraint.equals(attCursor.getStringValue()); // result is ignored
                }

                if (type == null) {
                    return;
                }

                // Types without a value type are not compiled.
                if (type.getValueType() == null) {
                    return;
                }

                try{
                    // The compiled value is discarded, so only a thrown
                    // SimpleTypeCompilerException has any effect.
                    compileTypedValue(schema, type, attCursor.getTypedValue());

                } catch (SimpleTypeCompilerException ex) {
                    // The remark carries the attribute's context, a snapshot of the locator, and
                    // the exception's cause and code.
                    remarkHandler.error(new XmlContextOnXmlCursor(attCursor),
                        getLocator(),
                        ex.getExceptionCause(),
                        ex.getCode());
                }
            }
        }

        public void text() throws SAXException {
            if (validationState == 2) {
                return;
            }
           
            // Only pure text content is compiled. expectText is true only after startElement found
            // a non-null declaration, so element is non-null here.
            if (!expectChildren && expectText && type != null) {
                try {
                    compileTypedValue(element.getSchema(), type, documentCursor.getTypedValue());
                    
                } catch (SimpleTypeCompilerException ex) {
                    remarkHandler.error(new XmlContextOnXmlCursor(documentCursor),
                        getLocator(),
                        ex.getExceptionCause(),
                        ex.getCode());
                }
            }
        }

        public void comment() throws SAXException { }

        private XmlTypedValue compileTypedValue(SmSchema schema, SmType type, XmlTypedValue typedValue) throws SimpleTypeCompilerException {
            XmlTypedValue compiler = null;

            // Named types are compiled by the compiler the provider returns for their expanded
            // name, and both namespace branches do the same lookup. The result is null when there
            // is no provider or no compiler for that name.
            String local = type.getName();
            if (local != null) {
                String nsURI = NoNamespace.normalizeNamespaceURI(type.getNamespace());
                ExpandedName name = ExpandedName.makeName(nsURI, local);

                if (NoNamespace.isNoNamespaceURI(nsURI)) {
                    if (simpleTypeCompilerProvider != null) {
                        SimpleTypeCompiler simpleTypeCompiler = simpleTypeCompilerProvider.getSimpleTypeCompiler(name);
                        if (simpleTypeCompiler != null) {
                            compiler = simpleTypeCompiler.compile(schema, type, documentCursor, typedValue);
                        }
                    }

                } else {
                    if (simpleTypeCompilerProvider != null) {
                        SimpleTypeCompiler simpleTypeCompiler = simpleTypeCompilerProvider.getSimpleTypeCompiler(name);
                        if (simpleTypeCompiler != null) {
                            compiler = simpleTypeCompiler.compile(schema, type, documentCursor, typedValue);
                        }
                    }
                }

            } else {
                // Anonymous types are never compiled. An anonymous type with a real namespace
                // throws a RuntimeException naming the URI.
                String nsURI = NoNamespace.normalizeNamespaceURI(type.getNamespace());
                if (!NoNamespace.isNoNamespaceURI(nsURI)) {
                    throw new RuntimeException("namespaceURI=" + nsURI);
                }
            }
            return compiler;
        }

        //////
        //
        // XmlRemarkSupplier methods.
        //
        //////

        public void setXmlRemarkHandler(XmlRemarkHandler handler) {
            remarkHandler = handler;
        }

        //////
        //
        // SimpleTypeCompilerConsumer methods.
        //
        //////

        public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider provider) {
            simpleTypeCompilerProvider = provider;
        }

        private Locator getLocator() {
            // LocatorImpl copies the current position, so a stored remark keeps its line and
            // column after the parser moves on.
            return documentLocator != null ? new LocatorImpl(documentLocator) : null;
        }

        private Locator                     documentLocator;
        private XmlCursor                   documentCursor;
        private XmlRemarkHandler            remarkHandler;

        /**
         * These fields are the context's own copies and are filled by the outer startElement
         * through the setters.
         */
        private SimpleTypeCompilerProvider  simpleTypeCompilerProvider = null;
        private SmElement                   element;
        private SmType                      type;
        private boolean                     expectChildren;
        private boolean                     expectText;
        /**
         * Starts at 1. startElement and text do nothing while it equals 2.
         */
        private int                         validationState = 1;
    }

    private XmlRemarkHandler        remarkHandler = null;

    private XmlStreamHandler        streamHandler = new XmlStreamTermination();

    private Locator                 documentLocator = null;
    private XmlCursor               documentCursor = null;

    /**
     * Holds one XmlStreamCompilerContext per currently open element, innermost on top.
     */
    private StackLight              contextStack = new StackLight();

    private SimpleTypeCompilerProvider simpleTypeCompilerProvider = null;

}

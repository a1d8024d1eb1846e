/*
 * Passes an XML event stream through unchanged while checking simple-typed values as they go by:
 * every event is forwarded downstream, and element, attribute and text events are also given to a
 * per-element checking context. startElement pushes a new XmlStreamCompilerContext holding the
 * current locator, cursor, remark handler and compiler provider; attribute and text use the
 * context on top of the stack, and endElement pops it, so events must arrive properly nested. Each
 * context reads declarations, types and values from the shared cursor, picks a compiler by the
 * type's namespace, and reports compile failures to the remark handler as errors.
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

    /**
     * Copied into each new context in startElement, so changing it mid-document only affects
     * elements started afterwards; the same holds for the compiler provider.
     */
    private XmlRemarkHandler remarkHandler = null;
    /**
     * Starts as a terminating handler so events can always be forwarded; setXmlStreamHandler
     * restores this default when given null.
     */
    private XmlStreamHandler streamHandler = new XmlStreamTermination();
    private Locator documentLocator = null;
    /**
     * Contexts read the element and attribute declarations, types, names and values from this
     * cursor, so it must track the event being delivered.
     */
    private XmlCursor documentCursor = null;
    /**
     * Holds one XmlStreamCompilerContext per open element; the top one belongs to the innermost
     * element.
     */
    private StackLight contextStack = new StackLight();
    
    private SimpleTypeCompilerProvider simpleTypeCompilerProvider = null;

    /**
     * Default constructor
     */
    public XmlStreamSimplEx() {
    }

    /**
     * @see XmlStreamHandler#setDocumentLocator(Locator)
     * @inheritDoc
     */
    public void setDocumentLocator(Locator locator) {
        this.documentLocator = locator; 
        this.streamHandler.setDocumentLocator(locator);
    }

    /**
     * @see XmlStreamHandler#setDocumentCursor(XmlCursor)
     * @inheritDoc
     */
    public void setDocumentCursor(XmlCursor cursor) {
        this.documentCursor = cursor;
        this.streamHandler.setDocumentCursor(cursor);
    }

    /**
     * @see XmlStreamHandler#startDocument
     * @inheritDoc
     */
    public void startDocument() throws SAXException {
    	//nothing else to do here
        this.streamHandler.startDocument();
    }

    /**
     * @see XmlStreamHandler#endDocument
     * @inheritDoc
     */
    public void endDocument() throws SAXException {
    	//nothing else to do here
    	this.streamHandler.endDocument();
    }

    /**
     * @see XmlStreamHandler#processingInstruction
     * @inheritDoc
     */
    public void processingInstruction() throws SAXException {
    	//nothing else to do here
        this.streamHandler.processingInstruction();
    }

    /**
     * @see XmlStreamHandler#startElement
     * @inheritDoc
     */
    public void startElement() throws SAXException {
    	// The context is configured and pushed before its own startElement runs and before the
    	// event goes downstream, so the attribute and text events that follow find this element's
    	// context on top.
    	XmlStreamCompilerContext context = new XmlStreamCompilerContext();
        context.setDocumentLocator(this.documentLocator);
        context.setDocumentCursor(this.documentCursor);
        context.setXmlRemarkHandler(this.remarkHandler);
        context.setSimpleTypeCompilerProvider(this.simpleTypeCompilerProvider);
        this.contextStack.push(context);
        context.startElement();
    	this.streamHandler.startElement();
    }

    /**
     * @see XmlStreamHandler#attribute
     * @inheritDoc
     */
    public void attribute() throws SAXException {
        // Peeks rather than pops: attributes belong to the element whose context is on top, which
        // stays there until endElement.
        XmlStreamCompilerContext context = (XmlStreamCompilerContext) this.contextStack.peek();
        context.attribute();
        this.streamHandler.attribute();
    }

    /**
     * @see XmlStreamHandler#text
     * @inheritDoc
     */
    public void text() throws SAXException {
        XmlStreamCompilerContext context = (XmlStreamCompilerContext) this.contextStack.peek();
        context.text();
        this.streamHandler.text();
    }

    /**
     * @see XmlStreamHandler#comment
     * @inheritDoc
     */
    public void comment() throws SAXException {
    	// Comments are not given to the context, whose comment() throws
    	// UnsupportedOperationException.
    	streamHandler.comment();
    	//nothing else to do here
    }

    /**
     * @see XmlStreamHandler#endElement
     * @inheritDoc
     */
    public void endElement() throws SAXException {
        // The context is dropped without calling its endElement, which would throw
        // UnsupportedOperationException.
        this.contextStack.pop();
        this.streamHandler.endElement();
    }

    /**
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(XmlRemarkHandler)
     * @inheritDoc
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) { 
        this.remarkHandler = remarkHandler; 
    }

    public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
        if (streamHandler != null) {
            this.streamHandler = streamHandler; 
        } else {
            this.streamHandler = new XmlStreamTermination();
        }
    }

    /**
     * @see com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer#setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider)
     * @inheritDoc
     */
    public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider simpleTypeCompilerProvider) { 
        this.simpleTypeCompilerProvider = simpleTypeCompilerProvider; 
    }

    /**
     * Checking state for one element. startElement classifies the content from the cursor, then
     * attribute and text compile values against the declared types. Document, comment,
     * processing-instruction and end-element events throw UnsupportedOperationException, so only
     * the outer filter should drive it, with start, attribute and text events.
     */
    public class XmlStreamCompilerContext
    	implements
    		XmlRemarkSupplier,
    		SimpleTypeCompilerConsumer,
    		XmlStreamHandler {

        private XmlRemarkHandler remarkHandler;
        private XmlCursor cursor;
        private Locator locator;
        /**
         * Captured from the cursor in startElement and reused by attribute and text; a null type
         * turns off every check in both.
         */
        private SmType type;
        private SmElement element;
        private SimpleTypeCompilerProvider compilerProvider = null;
        /**
         * Both default to false. text compiles a value only when textOnly is true and
         * elementContent is false.
         */
        private boolean textOnly;
        private boolean elementContent;
        /**
         * Starts at 0x0001; startElement and text return early only when it equals 2.
         */
        private int state = 0x0001;

        /**
         * Default constructor
         */
        public XmlStreamCompilerContext() {
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(Locator)
         * @inheritDoc
         */
        public void setDocumentLocator(Locator locator) { 
            this.locator = locator; 
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(XmlCursor)
         * @inheritDoc
         */
        public void setDocumentCursor(XmlCursor cursor) { 
            this.cursor = cursor; 
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument
         * @inheritDoc
         */
        public void startDocument() {
            throw new UnsupportedOperationException();
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument
         * @inheritDoc
         */
        public void endDocument() {
            throw new UnsupportedOperationException();
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment
         * @inheritDoc
         */
        public void comment() throws SAXException {
            throw new UnsupportedOperationException();
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
         * @inheritDoc
         */
        public void processingInstruction() {
            throw new UnsupportedOperationException();
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement
         * @inheritDoc
         */
        public void startElement() throws SAXException {
            // Element and type are stored before any early return, so attribute checks still use
            // the type even when classification below is skipped, for example for an abstract
            // type.
            this.element = (SmElement) this.cursor.getDeclaration();
            this.type = this.cursor.getType(); 
            if(this.state == 2)
                //we dont need to do anything in this state
                return;
            
            if ((SmElement) this.cursor.getDeclaration() == null) {
                //no declaration - nothing to do here
                return;
            }
            if (this.type == null) { 
                //no type - nothing to check
                return; 
            }
            
        	if (this.type.isAbstract()) {
        		//do not check abstract types
        		return;
        	}

            // First match wins. A nilled element gets both flags false; text-only content sets
            // textOnly; empty content clears both; anything else is element content with textOnly
            // following mixed content. A mixed type sets both flags, so text() still skips it
            // because elementContent is true.
            if (XmlCursorSupport.isNilled(this.cursor)) {
                this.textOnly = false;
                this.elementContent = false;
            } else if (SmSupport.isTextOnlyContent(this.type)) {
                this.textOnly = true;
                this.elementContent = false;
            } else if (SmSupport.isEmptyContent(this.type)) {
                this.textOnly = false;
                this.elementContent = false;
            } else {
                this.elementContent = true;
                this.textOnly = this.type.isMixedContent();
            }
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement
         * @inheritDoc
         */
        public void endElement() throws SAXException {
            throw new UnsupportedOperationException();
        }

        /**
         * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute
         * @inheritDoc
         */
        public void attribute() throws SAXException {

            if (this.type == null) {
                //no type - nothing to check
                return;
            }

            ExpandedName name = this.cursor.getName();

            String namespace = name.getNamespaceURI();
            // Namespace-declaration attributes must not reach this handler; one that does throws a
            // RuntimeException.
            if ("http://www.w3.org/2000/xmlns/".equals(namespace)) {
                //xmlns attributes are not expected here
                throw new RuntimeException();
            }

            SmDataComponent component = this.cursor.getDeclaration();

            if (component == null) {
                //no component - nothing to check
                return;
            }

            SmSchema schema = component.getSchema();

            if (schema == null) {
                //no schema - nothing to check
                return;
            }

            String localname = name.getLocalName();            

            // Attributes the schema's flavor predefines are left unchecked.
            if (SmSupport.attributeIsPredefined(namespace, localname, schema.getFlavor()))  {
                return;
            }

            if (this.type != null) {
                // Declarations in the type's own attribute model are searched first, comparing
                // expanded names after normalizing the declared namespace through NoNamespace; the
                // first match is compiled and ends the search.
                SmAttributeGroup attrs = this.type.getAttributeModel();
                if (attrs != null) {
                    // null = no xs:anyAttribute seen
                    SmWildcard wildcard = null;

                    for (Iterator i = attrs.getParticles();i.hasNext();) {
                        SmParticle particle = (SmParticle)i.next();
                        SmParticleTerm pt = particle.getTerm();
                        ExpandedName anyName = null;

                        if (pt instanceof SmAttribute) {
                            SmAttribute attr = (SmAttribute)pt;
                            anyName = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(attr.getNamespace()),attr.getName());
                            if (anyName.equals(name)) {
                                // found it
                                compileAttribute(this.cursor, (SmAttribute)pt, schema);
                                return;
                            }
                        } else {
                            // Any term that is not an attribute is taken as a wildcard; the
                            // assertion expects at most one in an attribute model.
                            Debug.assertTrue(wildcard == null);
                            wildcard = (SmWildcard)pt;
                        }
                    }
                }
            }
            
            // Unknown attribute name: look up the global attribute declaration (component kind 2)
            SmAttribute attr = (SmAttribute)schema.getComponent(2,localname);
            // With no global declaration either, the attribute passes unchecked.
            if (attr == null) {
                return;
            }
            compileAttribute(this.cursor, attr, schema);
        }

        /**
         * Checks the typed value of the current attribute against its declared type.
         */
        private void compileAttribute(XmlCursor cursor, SmAttribute attr, SmSchema schema) throws SAXException {

            if (attr == null) {
            	//unknown attribute name - do nothing
            	return;
            }

            SmType t = attr.getType();

            String fixedValue = attr.getFixedValue();
            if (fixedValue != null) {
                String stringValue = cursor.getStringValue();
                fixedValue.equals(stringValue);
            }

            // Without a type, or with a type that has no value type, there is nothing to compile.
            if (t == null) {

            	//attribute with no type
                return;

            } else {

                if (t.getValueType() == null) {
                	//type has no value type - don't need to perform validation
                    return;
                }

                try {
                    // A failed compile doesn't stop the stream: it is reported as an error with
                    // the cursor's context, a copy of the locator, and the exception's cause and
                    // code. Processing then continues unless the remark handler throws.
                    compileValue(schema, t, cursor.getTypedValue());
                } catch (SimpleTypeCompilerException sex) {
                	remarkHandler.error(new XmlContextOnXmlCursor(cursor), this.copyLocator(), sex.getExceptionCause(), sex.getCode());
                }
            }
        }

        public void text() throws SAXException {

            if (this.state == 2) {
                return;
            }

            // Only simple text content is compiled. Text in mixed or element content, in empty or
            // nilled elements, or in elements whose startElement returned early (both flags still
            // false) is skipped.
            if (this.elementContent == false && 
                this.textOnly && 
                this.type != null) {
                    try {
                        // element is non-null here because textOnly only becomes true after
                        // startElement has seen a declaration.
                        compileValue(this.element.getSchema(), this.type, this.cursor.getTypedValue());
                    } catch (SimpleTypeCompilerException sex) {
                    	remarkHandler.error(new XmlContextOnXmlCursor(cursor), this.copyLocator(), sex.getExceptionCause(), sex.getCode());
                    }
            }
        }

        /**
         * Compiles the typed value with the compiler matching the type's namespace.
         */
        private XmlTypedValue compileValue(SmSchema schema, SmType type, XmlTypedValue typedValue) throws SimpleTypeCompilerException {
    	    
            // Dispatches on the type's normalized namespace. Unnamespaced and unrecognized
            // namespaces run the built-in compiler, and then a provider compiler registered for
            // that name, if any, replaces its result. The 2001 and 2000/10 XML Schema namespaces
            // and their datatypes namespaces use the fixed compiler tables.
            XmlTypedValue result = null;
            
            String typename = type.getName();

            if (typename != null) {
                String namespace = NoNamespace.normalizeNamespaceURI(type.getNamespace());
                ExpandedName typeEName = ExpandedName.makeName(namespace,typename); 

                if (NoNamespace.isNoNamespaceURI(namespace)) {
                	// The built-in result is computed first so it stands when there is no provider
                	// or the provider has no compiler for this name.
                	result = builtInCompiler.compile(schema, type, this.cursor, typedValue);
                    if (this.compilerProvider != null) {
                    	SimpleTypeCompiler compiler = this.compilerProvider.getSimpleTypeCompiler(typeEName);
                    	if (compiler != null) {
                    		result = compiler.compile(schema, type, this.cursor, typedValue);
                    	}
                    }
                } else if ("http://www.w3.org/2001/XMLSchema".equals(namespace)) {
                	SimpleTypeCompiler compiler = xsdl2001Compilers.getSimpleTypeCompiler(typeEName);
                	
                	if (compiler != null) {
                		result = compiler.compile(schema, type, this.cursor, typedValue);
                    } else if ("http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace()) == false) {
                        throw new RuntimeException();
                    }
                } else if ("http://www.w3.org/2001/XMLSchema-datatypes".equals(namespace)) {
                	SimpleTypeCompiler compiler = xsdl2001Compilers.getSimpleTypeCompiler(typeEName);

                	if (compiler != null) {
                		result = compiler.compile(schema, type, this.cursor, typedValue);
                	} else if ("http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace()) == false) { 
                        throw new RuntimeException();
                	}
                } else if ("http://www.w3.org/2000/10/XMLSchema".equals(namespace)) {
                	SimpleTypeCompiler compiler = xsdl2000Compilers.getSimpleTypeCompiler(typeEName);

                	if (compiler != null) {
                		result = compiler.compile(schema, type, this.cursor, typedValue);
                	} else if ("http://www.w3.org/2000/10/XMLSchema".equals(schema.getNamespace()) == false) {
                        throw new RuntimeException();
                	}
                } else if ("http://www.w3.org/2000/10/XMLSchema-datatypes".equals(namespace)) {
                	SimpleTypeCompiler compiler = xsdl2000Compilers.getSimpleTypeCompiler(typeEName);

                	if (compiler != null) {
                		result = compiler.compile(schema, type, this.cursor, typedValue);
                	} else if ("http://www.w3.org/2000/10/XMLSchema".equals(schema.getNamespace()) == false) {
                        throw new RuntimeException();
                	}
                } else {
                	result = builtInCompiler.compile(schema, type, this.cursor, typedValue);
                    if (this.compilerProvider != null) {
                    	SimpleTypeCompiler compiler = this.compilerProvider.getSimpleTypeCompiler(typeEName);
                    	if (compiler != null) {
                    		result = compiler.compile(schema, type, this.cursor, typedValue);
                    	}
                    }
                }
            } else {
                // Anonymous types compile only when they have no namespace; an anonymous type that
                // has a namespace throws, with that namespace in the message.
                String namespace = NoNamespace.normalizeNamespaceURI(type.getNamespace());

                if (NoNamespace.isNoNamespaceURI(namespace)) {
                	result = builtInCompiler.compile(schema, type, this.cursor, typedValue);
                } else { 
                    throw new RuntimeException("namespaceURI="+namespace);
                }
            }
            
            return result;
        }

        /**
         * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(XmlRemarkHandler)
         * @inheritDoc
         */
        public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        	this.remarkHandler = remarkHandler;
        }
        
        /**
         * @see com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer#setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider)
         * @inheritDoc
         */
        public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider simpleTypeCompilerProvider) { 
        	this.compilerProvider = simpleTypeCompilerProvider; 
        }

        /**
         * Returns a copy of the current locator, or null if there is none.
         */
        private Locator copyLocator() {
            // LocatorImpl copies the position values, so the reported error keeps the location
            // where it occurred even after the live locator moves on.
            return (this.locator != null) ? new LocatorImpl(this.locator) : null; 
        }
    }

    /**
     * Shared by every filter and context; compileValue chooses among these three by namespace.
     */
    private static final SimpleTypeCompiler builtInCompiler = new builtInSimpleTypeCompiler();

    private static final SimpleTypeCompilerProvider xsdl2001Compilers = new XSDL2001SimpleTypeCompilers();
    
    private static final SimpleTypeCompilerProvider xsdl2000Compilers = new XSDL2000SimpleTypeCompilers();
}

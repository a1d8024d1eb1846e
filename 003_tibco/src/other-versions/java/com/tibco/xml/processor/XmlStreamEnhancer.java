/*
 * Sits between a stream supplier and a downstream XmlStreamHandler and annotates the shared cursor
 * with schema declarations and types before each element event is passed on. On startElement it
 * first looks the element up in the content model of the enclosing type, kept on a stack of
 * TypeFrame entries, and falls back to a global lookup through the component provider. It then
 * applies any xsi:type override and resolves each attribute in a similar way. Lookup maps are
 * cached per type between startDocument and endDocument, and problems such as an unknown override
 * type go to the remark handler.
 */
package com.tibco.xml.processor;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.helpers.XmlStreamTermination;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentConsumer;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.MapExpandedNameToSmAttribute;
import com.tibco.xml.schema.helpers.MapExpandedNameToSmElement;
import com.tibco.xml.schema.helpers.SmAttributesInContextVisitor;
import com.tibco.xml.schema.helpers.SmElementsInContextVisitor;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.complextype.exceptions.NoNamespaceForPrefixException;
import com.tibco.xml.validation.complextype.exceptions.NoSuchTypeInNamespaceException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Add component information (Schema, types etc.) to an XmlStream
 */
public class XmlStreamEnhancer
        implements 
        XmlRemarkSupplier, 
        XmlStreamHandler, 
        XmlStreamSupplier,
        IBlackBox,  
        SmComponentConsumer, 
        SmNamespaceConsumer,
        SchemaModelConsumer {
	
	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	public static final String CHANNEL_SCHEMA_CONSUMER = "SchemaModelConsumer";
	public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
	
	/**
	 * Every one of the four channel names returns this same object, because the class implements
	 * each channel interface itself; any other name throws IllegalArgumentException.
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
			return this;
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return this;
		}
		if (channelName.equals(CHANNEL_SCHEMA_CONSUMER)) {
			return this;
		}
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
			return this;
		}
		throw new IllegalArgumentException(getClass().getName()
				+ ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_SCHEMA_CONSUMER)) {
			return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
			return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName()
				+ ".getChannelType('" + channelName + "')");
	}

	/**
	 * Only the stream handler channel reports mode 1; the other three known channels report 0, and
	 * an unknown name throws.
	 */
	public int getChannelMode(String channelName) {
		if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
			return 1;
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return 0;
		}
		if (channelName.equals(CHANNEL_SCHEMA_CONSUMER)) {
			return 0;
		}
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
			return 0;
		}
		throw new IllegalArgumentException(getClass().getName()
				+ ".getChannelMode('" + channelName + "')");
	}
	
	public String[] getChannelNames() {
		String[] names = {
				CHANNEL_STREAM_HANDLER,
				CHANNEL_STREAM_SUPPLIER,
				CHANNEL_SCHEMA_CONSUMER,
				CHANNEL_REMARK_SUPPLIER
		};
		return names;
	}

	
    /**
     * A null handler is replaced by a terminating handler, which is also the default, so the
     * forwarding calls below never meet a null handler.
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        if (handler != null) {
            this.streamHandler = handler;
        } else {
            this.streamHandler = new XmlStreamTermination();
        }
    }


    /**
     * The three provider setters share one field, so the last call wins; namespace and schema
     * providers are wrapped in adapters that offer the same type, element and attribute lookups.
     */
    public void setComponentProvider(SmComponentProvider provider) {
        this.componentProvider = provider;
    }
    
    public void setNamespaceProvider(SmNamespaceProvider provider) {
        this.componentProvider = new NamespaceComponentProvider(provider);
    }
    
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        this.componentProvider = new SchemaComponentProvider(provider);
    }
    
    /**
     * Null restores the default shared XmlRemarkThrower instead of leaving the field empty.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        if (handler != null) {
            this.remarkHandler = handler;
        } else {
            this.remarkHandler = XmlRemarkThrower.getInstance();
        }
    }
    
    public void setDocumentLocator(Locator locator) {
        // The locator is kept so error reports can copy the current position, and it is also
        // passed downstream.
        this.locator = locator;
        this.streamHandler.setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor cursor) {
        // The same cursor is shared with the downstream handler, so the declarations and types set
        // on it here are what that handler reads.
        this.cursor = cursor;
        this.streamHandler.setDocumentCursor(cursor);
    }

    public void startDocument() throws SAXException {
        // Element events must arrive between startDocument and endDocument, because the per-type
        // caches used by resolveElement and resolveAttribute exist only in that window.
        this.elementMaps = new HashMap();
        this.attributeMaps = new HashMap();
        this.stack.clear();
        this.streamHandler.startDocument();
    }
    
    public void endDocument() throws SAXException {
        this.streamHandler.endDocument();
        this.elementMaps = null;
        this.attributeMaps = null;
    }
     
    public void startElement() throws SAXException {
        SmType type = this.cursor.getType();
        // For the root element, a type already set on the cursor is pushed as a context frame, so
        // the root's own name is looked up in that type's content model; without a type the root
        // is resolved through the provider.
        if (this.stack.empty() && type != null) {
            this.pushFrame(type);
        }
        resolveElement();
        // The frame uses the type just resolved, possibly from xsi:type. With a null type,
        // children fall back to the provider and this element's attributes stay unresolved.
        this.pushFrame(this.cursor.getType());
        if (this.cursor.moveToFirstAttribute()) {
            do {
                resolveAttribute();
            } while (this.cursor.moveToNextAttribute());
            // Attribute resolution leaves the shared cursor on an attribute node, so it must be
            // back on the element before the downstream startElement reads it.
            if (!this.cursor.moveToParent()) {
                throw new RuntimeException();   // should never happen?
            }
        }
        // Forwarded only after the cursor is annotated, so the downstream handler sees the
        // resolved declaration and type.
        this.streamHandler.startElement();
    }

    private void pushFrame(SmType type) {
        TypeFrame frame = new TypeFrame(type);
        this.stack.push(frame);
    }
    
    public void endElement() throws SAXException {
        this.streamHandler.endElement();
        // Pops the frame pushed for this element in startElement, after the downstream handler has
        // seen the end event.
        this.stack.pop();
    }
    
    public void attribute() throws SAXException {
        this.streamHandler.attribute();
    }
    
    public void text() throws SAXException {
        this.streamHandler.text();
    }
    
    public void processingInstruction() throws SAXException {
        this.streamHandler.processingInstruction();
    }
    
    public void comment() throws SAXException {
        this.streamHandler.comment();
    }
    
    //------------------------------------------------------------------------

    private void resolveElement() throws SAXException {
        // Resolution runs in this order: the parent frame's content-model map, then the global
        // provider only when that map found nothing, then any xsi:type override, which replaces
        // the type but keeps the declaration.
        boolean resolve = true;
        if (!this.stack.empty()) {
            TypeFrame frame = (TypeFrame)this.stack.peek();
            if (frame.type != null) {
                // The name-to-element map is built once per type per document and shared through
                // elementMaps, so other frames of the same type reuse it.
                if (frame.elementsByName == null) {
                	if (elementMaps.containsKey(frame.type)) {
                		frame.elementsByName = 
                				(MapExpandedNameToSmElement)elementMaps.get(frame.type);
                	} else {
	                    frame.elementsByName = 
	                        (MapExpandedNameToSmElement)
	                        SmElementsInContextVisitor.getElements(frame.type);
	                    elementMaps.put(frame.type, frame.elementsByName);
                	}
                }
                // The lookup key is the element's expanded name, that is, its namespace URI
                // together with its local name.
                SmElement element = 
                    (SmElement)frame.elementsByName.get(this.cursor.getName());
                if (element != null) {
                    resolve = false;
                    this.cursor.setDeclaration(element);
                    if (element.getType() == null) {
                    	// should never happen
                        throw new RuntimeException();
                    }
                    this.cursor.setType(element.getType());
                }
            }
        }
        
        // The global fallback also runs when the stack is empty, when the parent frame has no
        // type, or when the name is missing from the parent's content model.
        if (resolve && (this.componentProvider != null)) {
            SmElement element = (SmElement)this.componentProvider.getElement(this.cursor.getName());
            if (element != null) {
                this.cursor.setDeclaration(element);
                if (element.getType() == null) {
                	// should never happen
                    throw new RuntimeException();
                }
                this.cursor.setType(element.getType());
            }
        }

        try {
            // A PrefixNotFoundException while reading the override type name is reported as an
            // error, and the cursor keeps the type set by the steps above.
            ExpandedName overrideTypeName = XmlCursorSupport.getOverrideTypeName(this.cursor);
            if (overrideTypeName != null) {
                // Without a provider the override is skipped and the cursor keeps the type set by
                // the steps above, with no remark.
                if (this.componentProvider != null) {
                    String typeName = overrideTypeName.getLocalName();
                    SmType type = this.componentProvider.getType(overrideTypeName);
                    if (type != null) {
                        SmDataComponent dc = this.cursor.getDeclaration();
                        if (dc != null) {
                            // An override type that is neither equal to nor derived from the
                            // declaration's type is reported, but it is still applied below.
                            if (!SmSupport.isEqualOrDerived(type, dc.getType())) {
                            	 	this.remarkHandler.error(
                                        new XmlContextOnXmlCursor(this.cursor),
                                        getLocator(),
                                        new Exception("xsi:type (\""
                                                + XmlCursorSupport.getOverrideTypeStringValue(this.cursor)
                                                + "\") is not validly derived from the allowed type definition"),
                                        ErrorCode.XSI_TYPE_INVALID);
                            }
                        }
                        this.cursor.setType(type);
                    } else {
                        // An override naming a type the provider cannot find is reported, and the
                        // cursor keeps its earlier type.
                        this.remarkHandler.error(
                                new XmlContextOnXmlCursor(this.cursor),
                                getLocator(),
                                new NoSuchTypeInNamespaceException(
                                		typeName,
                                		overrideTypeName.getNamespaceURI()),
                                ErrorCode.CONTENT_MODEL_ERROR_TYPE_NOT_FOUND_IN_NAMESPACE);
                    }
                }
            }
            else {
                // With no override, the type comes from whatever declaration the cursor now
                // carries, including one it had before this call.
                SmDataComponent dc = this.cursor.getDeclaration();
                if (dc != null) {
                    if (dc.getType() == null) {
                    	// should never happen
                        throw new RuntimeException();
                    }
                    this.cursor.setType(dc.getType());
                }
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
            this.remarkHandler.error(
                    new XmlContextOnXmlCursor(this.cursor),
                    getLocator(),
                    new NoNamespaceForPrefixException(ex.getPrefix()),
                    ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
        }
    }
    
    private void resolveAttribute() {
        // Attributes are resolved only when the current frame has a type; under a frame with a
        // null type, resolve stays false and nothing is set.
        boolean resolve = false;
        TypeFrame frame = (TypeFrame)this.stack.peek();
        ExpandedName name = this.cursor.getName();
        if (frame.type != null) {
        	// On every attribute the map is fetched from the per-document cache into the frame,
        	// unlike resolveElement, which reuses the frame's field once it is set.
        	if (attributeMaps.containsKey(frame.type)) {
        		frame.attributesByName = 
        			(MapExpandedNameToSmAttribute)attributeMaps.get(frame.type);
        	} else {
	            frame.attributesByName =
	                (MapExpandedNameToSmAttribute)SmAttributesInContextVisitor.getAttributes(frame.type);
	            attributeMaps.put(frame.type, frame.attributesByName);
        	}
            SmAttribute attribute = (SmAttribute)frame.attributesByName.get(name);
            if (attribute != null) {
                // A content-model attribute with no owning schema is still set here, but the
                // provider lookup then runs as well, and a global attribute it finds replaces this
                // one.
                if (attribute.getSchema() == null) {
                    resolve = true;
                }
                this.cursor.setDeclaration(attribute);
                if (attribute.getType() == null) {
                	// should never happen
                    throw new RuntimeException();
                }
                this.cursor.setType(attribute.getType());
            } else {
                // A name absent from the type's attribute map goes to the global provider.
                resolve = true;
            }
        }
        
        if (resolve && (this.componentProvider != null)) {
            SmAttribute attribute = this.componentProvider.getAttribute(name);
            if (attribute != null) {
                this.cursor.setDeclaration(attribute);
                if (attribute.getType() == null) {
                	// should never happen
                    throw new RuntimeException();
                }
                this.cursor.setType(attribute.getType());
            }
        }
    }

    //------------------------------------------------------------------------

    private Locator getLocator() {
        // Each report gets a copy of the locator's current values, so it keeps the position at the
        // time of the error; the result is null when no locator was set.
        return (this.locator != null) ? new LocatorImpl(this.locator) : null;
    }
    
    //------------------------------------------------------------------------

    private SmComponentProvider componentProvider = null;
    private XmlStreamHandler streamHandler = new XmlStreamTermination();
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
    private Locator locator = null;
    private XmlCursor cursor = null;
    /**
     * Holds one TypeFrame per open element, plus one for a pre-typed root, giving the context type
     * for child elements and attributes.
     */
    private StackLight stack = new StackLight();
    // SmType -> MapExpandedNameToSmElement
    private Map elementMaps = null;
    // SmType -> MapExpandedNameToSmAttribute
    private Map attributeMaps = null;
    
    //------------------------------------------------------------------------
    
    static class TypeFrame {
        /**
         * A per-element context holding the type whose content model governs children and
         * attributes, with lookup maps filled lazily from the document caches.
         */
        public TypeFrame(SmType type) {
            this.type = type;
        }
        public final SmType type;
        public MapExpandedNameToSmElement elementsByName = null;
        public MapExpandedNameToSmAttribute attributesByName = null;
    }
    
    //------------------------------------------------------------------------

    static class NamespaceComponentProvider implements SmComponentProvider {
        
        /**
         * Answers global lookups by finding the SmNamespace for the name's URI and then the
         * component by local name; an unknown namespace or name gives null.
         */
        public NamespaceComponentProvider(SmNamespaceProvider provider) {
            this.namespaceProvider = provider;
        }
        
        /*
         * @see com.tibco.xml.schema.SmComponentProvider#getType(com.tibco.xml.data.primitive.ExpandedName)
         */
        public SmType getType(ExpandedName name) {
            SmType type = null;
            SmNamespace namespace = this.namespaceProvider.getNamespace(name.getNamespaceURI());
            if (namespace != null) {
                // Each getter passes a different kind argument to getComponent and casts the
                // result to the matching component class.
                type = (SmType)namespace.getComponent(0, name.getLocalName());
            }
            return type;
        }

        /*
         * @see com.tibco.xml.schema.SmComponentProvider#getElement(com.tibco.xml.data.primitive.ExpandedName)
         */
        public SmElement getElement(ExpandedName name) {
            SmElement element = null;
            SmNamespace namespace = this.namespaceProvider.getNamespace(name.getNamespaceURI());
            if (namespace != null) {
                element = (SmElement)namespace.getComponent(1, name.getLocalName());
            }
            return element;
        }

        /*
         * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
         */
        public SmAttribute getAttribute(ExpandedName name) {
            SmAttribute attribute = null;
            SmNamespace namespace = this.namespaceProvider.getNamespace(name.getNamespaceURI());
            if (namespace != null) {
                attribute = (SmAttribute)namespace.getComponent(2, name.getLocalName());
            }
            return attribute;
        }
        
        private SmNamespaceProvider namespaceProvider;
    }
    
    //------------------------------------------------------------------------

    static class SchemaComponentProvider implements SmComponentProvider {
        
        /**
         * Works like the namespace adapter but finds an SmSchema by namespace URI; a missing
         * schema or component gives null.
         */
        public SchemaComponentProvider(SchemaModelProvider provider) {
            this.schemaProvider = provider;
        }
        
        /*
         * @see com.tibco.xml.schema.SmComponentProvider#getType(com.tibco.xml.data.primitive.ExpandedName)
         */
        public SmType getType(ExpandedName name) {
            SmType type = null;
            SmSchema schema = this.schemaProvider.getSchema(name.getNamespaceURI());
            if (schema != null) {
                type = (SmType)schema.getComponent(0, name.getLocalName());
            }
            return type;
        }

        /*
         * @see com.tibco.xml.schema.SmComponentProvider#getElement(com.tibco.xml.data.primitive.ExpandedName)
         */
        public SmElement getElement(ExpandedName name) {
            SmElement element = null;
            SmSchema schema = this.schemaProvider.getSchema(name.getNamespaceURI());
            if (schema != null) {
                element = (SmElement)schema.getComponent(1, name.getLocalName());
            }
            return element;
        }

        /*
         * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
         */
        public SmAttribute getAttribute(ExpandedName name) {
            SmAttribute attribute = null;
            SmSchema schema = this.schemaProvider.getSchema(name.getNamespaceURI());
            if (schema != null) {
                attribute = (SmAttribute)schema.getComponent(2, name.getLocalName());
            }
            return attribute;
        }
        
        private SchemaModelProvider schemaProvider;
    }
    
}

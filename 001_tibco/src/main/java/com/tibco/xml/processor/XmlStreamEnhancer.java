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
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentConsumer;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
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
 * Enriches an XmlStream with schema information: the declaration and type of each element and attribute, including xsi:type
 * overrides, are set on the XmlCursor before the events are passed on.
 */
public class XmlStreamEnhancer implements ChannelComponent, XmlStreamHandler, XmlStreamSupplier, XmlRemarkSupplier,
        SmComponentConsumer, SmNamespaceConsumer, SchemaModelConsumer {

    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler"; //$NON-NLS-1$

    public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier"; //$NON-NLS-1$

    public static final String CHANNEL_SCHEMA_CONSUMER = "SchemaModelConsumer"; //$NON-NLS-1$

    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier"; //$NON-NLS-1$

    /**
     * May be null, then no global lookup is done
     */
    private SmComponentProvider componentProvider = null;

    /**
     * Should never be null
     */
    private XmlStreamHandler xmlStreamHandler = new XmlStreamTermination();

    /**
     * Should never be null
     */
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();

    /**
     * The locator
     */
    private Locator locator = null;

    /**
     * The cursor
     */
    private XmlCursor cursor = null;

    /**
     * Type context stack. A TypeContext on this stack conceptually holds the context for the schema type of an element, i.e. the
     * elements and attributes currently reachable by the parser, without moving up the ancestor axis in the source document. All
     * these components may be declared in the element's schema type, or in global definitions (also available in the model).
     */
    private StackLight contextStack = new StackLight();

    /**
     * A temporary cache of type node context data, cleared at the end of the document.
     */
    private Map elementCache = null;

    /**
     * A temporary cache of type node context data, cleared at the end of the document.
     */
    private Map attributeCache = null;

    /**
     * Stores the name to elementdef Map and name to attribute def map in an object so we can push it onto a stack.
     */
    static class TypeContext {
        public final SmType type;

        /**
         * The maps start null and are filled on the first lookup in this context.
         */
        public MapExpandedNameToSmElement elementMap = null;

        public MapExpandedNameToSmAttribute attributeMap = null;

        public TypeContext(SmType type) {
            this.type = type;
        }
    }

    /**
     * A ComponentProvider for a SmNamespaceProvider
     */
    static class NamespaceComponentProvider implements SmComponentProvider {
        /**
         * The namespace provider
         */
        private SmNamespaceProvider namespaceProvider;

        /**
         * @see SmComponentProvider#getType(ExpandedName)
         */
        public SmType getType(ExpandedName aName) {
            SmType answer = null;
            // An unknown namespace gives null, which the caller treats as unresolved rather than
            // as an error.
            SmNamespace schema = namespaceProvider.getNamespace(aName.getNamespaceURI());
            if (schema != null) {
                answer = (SmType) schema.getComponent(0, aName.getLocalName());
            }
            return answer;
        }

        /**
         * @see SmComponentProvider#getElement(ExpandedName)
         */
        public SmElement getElement(ExpandedName aName) {
            SmElement answer = null;
            SmNamespace schema = namespaceProvider.getNamespace(aName.getNamespaceURI());
            if (schema != null) {
                answer = (SmElement) schema.getComponent(1, aName.getLocalName());
            }
            return answer;
        }

        /**
         * @see SmComponentProvider#getAttribute(ExpandedName)
         */
        public SmAttribute getAttribute(ExpandedName aName) {
            SmAttribute answer = null;
            SmNamespace schema = namespaceProvider.getNamespace(aName.getNamespaceURI());
            if (schema != null) {
                answer = (SmAttribute) schema.getComponent(2, aName.getLocalName());
            }
            return answer;
        }

        /**
         * Constructor.
         * 
         * @param namespaceProvider
         */
        public NamespaceComponentProvider(SmNamespaceProvider namespaceProvider) {
            this.namespaceProvider = namespaceProvider;
        }

    }

    /**
     * A ComponentProvider for a SchemaModelProvider
     * 
     */
    static class SchemaComponentProvider implements SmComponentProvider {
        /**
         * The schema provider
         */
        private SchemaModelProvider schemaProvider;

        /**
         * @see SmComponentProvider#getType(ExpandedName)
         */
        public SmType getType(ExpandedName name) {
            SmType answer = null;
            // As in the namespace-based provider, a schema missing for the URI gives null, not an
            // exception.
            SmNamespace schema = schemaProvider.getSchema(name.getNamespaceURI());
            if (schema != null) {
                answer = (SmType) schema.getComponent(0, name.getLocalName());
            }
            return answer;
        }

        /**
         * @see SmComponentProvider#getElement(ExpandedName)
         */
        public SmElement getElement(ExpandedName name) {
            SmElement answer = null;
            SmNamespace schema = schemaProvider.getSchema(name.getNamespaceURI());
            if (schema != null) {
                answer = (SmElement) schema.getComponent(1, name.getLocalName());
            }
            return answer;
        }

        /**
         * @see SmComponentProvider#getAttribute(ExpandedName)
         */
        public SmAttribute getAttribute(ExpandedName name) {
            SmAttribute answer = null;
            SmNamespace schema = schemaProvider.getSchema(name.getNamespaceURI());
            if (schema != null) {
                answer = (SmAttribute) schema.getComponent(2, name.getLocalName());
            }
            return answer;
        }

        /**
         * Constructor.
         * 
         * @param schemaProvider
         */
        public SchemaComponentProvider(SchemaModelProvider schemaProvider) {
            this.schemaProvider = schemaProvider;
        }

    }

    /**
     * @see ChannelComponent#getChannel(String)
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return this;
        } else if (channelName.equals(CHANNEL_SCHEMA_CONSUMER)) {
            return this;
        } else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @see ChannelComponent#getChannelType(String)
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else if (channelName.equals(CHANNEL_SCHEMA_CONSUMER)) {
            return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
        } else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @see ChannelComponent#getChannelMode(String)
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return 0;
        } else if (channelName.equals(CHANNEL_SCHEMA_CONSUMER)) {
            return 0;
        } else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @see ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_STREAM_HANDLER, CHANNEL_STREAM_SUPPLIER, CHANNEL_SCHEMA_CONSUMER,
                CHANNEL_REMARK_SUPPLIER };
    }

    /**
     * @see XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        // A null handler is replaced by a terminator, so delegation never needs a null check.
        if (handler != null) {
            this.xmlStreamHandler = handler;
        } else {
            this.xmlStreamHandler = new XmlStreamTermination();
        }
    }

    /**
     * @see SmComponentConsumer#setComponentProvider(SmComponentProvider)
     */
    public void setComponentProvider(SmComponentProvider provider) {
        this.componentProvider = provider;
    }

    /**
     * @see SmNamespaceConsumer#setNamespaceProvider(SmNamespaceProvider)
     */
    public void setNamespaceProvider(SmNamespaceProvider namespaceProvider) {
        // Setting a namespace or schema provider replaces any component provider set earlier; the
        // last call wins.
        componentProvider = new NamespaceComponentProvider(namespaceProvider); // just plugs in the namespace proxy
    }

    /**
     * @see SchemaModelConsumer#setSchemaModelProvider(SchemaModelProvider)
     */
    public void setSchemaModelProvider(SchemaModelProvider schemaProvider) {
        componentProvider = new SchemaComponentProvider(schemaProvider); // just plugs in the component proxy
    }

    /**
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        // Passing null restores the default thrower instead of leaving no remark handler.
        if (remarkHandler != null) {
            this.remarkHandler = remarkHandler;
        } else {
            this.remarkHandler = XmlRemarkThrower.getInstance();
        }
    }

    /**
     * @see XmlStreamHandler#setDocumentLocator(Locator)
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        xmlStreamHandler.setDocumentLocator(locator);
    }

    /**
     * @see XmlStreamHandler#setDocumentCursor(XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
        xmlStreamHandler.setDocumentCursor(cursor);
    }

    /**
     * @see XmlStreamHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // allocate some maps
        elementCache = new HashMap();
        attributeCache = new HashMap();
        // empty the context stack
        contextStack.clear();
        // delegate
        xmlStreamHandler.startDocument();
    }

    /**
     * @see XmlStreamHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        // delegate
        xmlStreamHandler.endDocument();
        // null the maps
        elementCache = null;
        attributeCache = null;
    }

    /**
     * @see XmlStreamHandler#startElement()
     */
    public void startElement() throws SAXException {
        SmType context = cursor.getType();
        // a type already on the cursor of the first element becomes the outer context
        if (contextStack.empty() && context != null) {
            pushContext(context);
        }

        // resolve the element's declaration and type (including xsi:type), if any, and set them on the cursor
        resolveElementDeclaration();

        // the element's type as resolved above
        context = cursor.getType();

        // type may be null if there is no decl, e.g. unknown element
        pushContext(context);

        // this moves to each attribute one by one, then moves to parent.
        if (cursor.moveToFirstAttribute()) {
            do {
                resolveAttributeDeclaration();
            } while (cursor.moveToNextAttribute());
            if (!cursor.moveToParent()) {//return to current element, since we found attributes.
                throw new RuntimeException();
            }
        }

        // delegate
        xmlStreamHandler.startElement();
    }

    /**
     * Appends a new context for the given type.
     * 
     * @param smType
     *            the type of the context
     */
    private void pushContext(SmType smType) {
        TypeContext tcTemp = new TypeContext(smType);
        contextStack.push(tcTemp);
    }

    /**
     * @see XmlStreamHandler#endElement()
     */
    public void endElement() throws SAXException {
        // delegate
        xmlStreamHandler.endElement();
        // pop the stack
        contextStack.pop();
    }

    /**
     * @see XmlStreamHandler#attribute()
     */
    public void attribute() throws SAXException {
        // delegate
        xmlStreamHandler.attribute();
    }

    /**
     * @see XmlStreamHandler#text()
     */
    public void text() throws SAXException {
        // delegate
        xmlStreamHandler.text();
    }

    /**
     * @see XmlStreamHandler#processingInstruction()
     */
    public void processingInstruction() throws SAXException {
        // delegate
        xmlStreamHandler.processingInstruction();
    }

    /**
     * @see XmlStreamHandler#comment()
     */
    public void comment() throws SAXException {
        // delegate
        xmlStreamHandler.comment();
    }

    /**
     * Resolves the cursor's current element declaration against the element's type definition and the namespace schema.
     * 
     * @throws SAXException
     */
    private void resolveElementDeclaration() throws SAXException {
        // Lookup order: first the element map of the enclosing type context, then the global
        // component provider, then any xsi:type override on top of the result.
        boolean resolveFromNamespaceComponentProvider = false;
        if (!contextStack.empty()) {
            TypeContext tc = (TypeContext) contextStack.peek();
            if (tc.type != null) {
                // retrieve the available element definitions for this context
                if (tc.elementMap == null) {
                    // Element maps are computed once per type and shared through the document
                    // cache, so siblings and repeated types reuse the same map.
                    if (elementCache.containsKey(tc.type)) {
                        // if this type context is cached, look up
                        // its type definitions in that cache
                        tc.elementMap = (MapExpandedNameToSmElement) elementCache.get(tc.type);
                    } else {
                        // resolve all element definitions for this context
                        tc.elementMap = SmElementsInContextVisitor.getElements(tc.type);
                        // cache that type context
                        elementCache.put(tc.type, tc.elementMap);
                    }
                }

                // resolve the declaration
                SmDataComponent declaration = tc.elementMap.get(cursor.getName());

                if (declaration != null) {
                    cursor.setDeclaration(declaration); // set on xml cursor for future use
                    // A declaration without a type aborts the stream with an unchecked exception.
                    // The same rule holds for every declaration set on the cursor below.
                    if (declaration.getType() == null) {
                        throw new RuntimeException();
                    }
                    cursor.setType(declaration.getType()); // we have the context for this node here so set it on cursor
                } else {
                    resolveFromNamespaceComponentProvider = true;
                }

            } else {
                resolveFromNamespaceComponentProvider = true;
            }
        } else {
            resolveFromNamespaceComponentProvider = true;
        }

        // unable to resolve the element -> lookup component in the namespace component provider
        if (resolveFromNamespaceComponentProvider && componentProvider != null) {
            SmElement elementDef = componentProvider.getElement(cursor.getName());
            if (elementDef != null) {
                cursor.setDeclaration(elementDef);
                if (elementDef.getType() == null) {
                    throw new RuntimeException();
                }
                cursor.setType(elementDef.getType());
            }
        }
        ExpandedName overrideTypeName = null;
        try {// sort out xsi:type
            // An unbound prefix in xsi:type throws PrefixNotFoundException; it is reported in the
            // catch below, and the type resolved so far stays on the cursor.
            overrideTypeName = XmlCursorSupport.getOverrideTypeName(cursor);

            if (overrideTypeName != null) {
                // With no component provider, an xsi:type is ignored and no error is reported.
                if (componentProvider != null) {

                    // Get local name of xsi:type name
                    String xsiovtypeLocalName = overrideTypeName.getLocalName();

                    // look up a type by namespace and name
                    SmType xsiOverTypeCType = componentProvider.getType(overrideTypeName);
                    if (xsiOverTypeCType != null) {

                        // Make sure the found xsi:type is valid in comparison to the initial elements
                        // declaration if one exists
                        SmDataComponent declarationCompUsedForContext = cursor.getDeclaration();
                        if (declarationCompUsedForContext != null) { //decl can be null
                            SmType declarationType = declarationCompUsedForContext.getType();
                            // A type not derived from the declared one is reported, but if the
                            // remark handler returns, the override is still applied.
                            if (SmSupport.isEqualOrDerived(xsiOverTypeCType, declarationType) == false) {
                                Exception e = new Exception("xsi:type (\"" + XmlCursorSupport.getOverrideTypeStringValue(cursor)
                                        + "\") is not validly derived from the allowed type definition");
                                remarkHandler.error(new XmlContextOnXmlCursor(cursor), createLocator(), e,
                                        ErrorCode.XSI_TYPE_INVALID);
                            }
                        }

                        // Found the type, set it on the cursor
                        cursor.setType(xsiOverTypeCType);
                    } else {// Failure: xsi:type not found in Namespace

                        // When the xsi:type is not found, the error is reported and the cursor
                        // keeps the declared type.
                        NoSuchTypeInNamespaceException e = new NoSuchTypeInNamespaceException(xsiovtypeLocalName, overrideTypeName
                                .getNamespaceURI());
                        remarkHandler.error(new XmlContextOnXmlCursor(cursor), createLocator(), e,
                                ErrorCode.CONTENT_MODEL_ERROR_TYPE_NOT_FOUND_IN_NAMESPACE);
                    }
                }
            } else {
                // Set the initially resolved components type on the cursor
                SmDataComponent declaration = cursor.getDeclaration();
                if (declaration != null) {
                    if (declaration.getType() == null) {
                        throw new RuntimeException();
                    }
                    cursor.setType(declaration.getType());
                }
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            remarkHandler.error(new XmlContextOnXmlCursor(cursor), createLocator(), new NoNamespaceForPrefixException(e
                    .getPrefix()), ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
        }
    }

    /**
     * Resolves the cursor's current attribute definition against the element's type definition and the namespace schema.
     */
    private void resolveAttributeDeclaration() {
        boolean resolveFromNamespaceComponentProvider = false;
        // This relies on startElement having pushed a context first, so the stack is never empty
        // here.
        TypeContext tc = (TypeContext) contextStack.peek();
        ExpandedName attributeName = cursor.getName();
        if (tc.type != null) {
            // retrieve the available typedefs for this context
            if (attributeCache.containsKey(tc.type)) {
                // if this type context is cached, look up it's type definition from that cache
                tc.attributeMap = (MapExpandedNameToSmAttribute) attributeCache.get(tc.type);

            } else {
                // resolve all typedefs for this context
                tc.attributeMap = SmAttributesInContextVisitor.getAttributes(tc.type);
                // cache that type context
                attributeCache.put(tc.type, tc.attributeMap);
            }
            // lookup the attribute in this context
            SmAttribute nodeAttributeDefinition = tc.attributeMap.get(attributeName);
            // attribute definition is either unresolved, or has no schema
            // therefore attempt to resolve from the namespace
            if (nodeAttributeDefinition == null || nodeAttributeDefinition.getSchema() == null) {
                resolveFromNamespaceComponentProvider = true;
            }
            if (nodeAttributeDefinition != null) {
                cursor.setDeclaration(nodeAttributeDefinition);
                SmType type = nodeAttributeDefinition.getType();
                if (type == null) {
                    throw new RuntimeException();
                }
                cursor.setType(type);
            }
        }

        if (resolveFromNamespaceComponentProvider && componentProvider != null) {
            SmAttribute att = componentProvider.getAttribute(attributeName);
            if (att != null) {
                cursor.setDeclaration(att);
                SmType type = att.getType();
                if (type == null) {
                    throw new RuntimeException();
                }
                cursor.setType(type);
            }
        }

    }

    /**
     * @return a copy of the current locator, or null if there is none
     */
    private Locator createLocator() {
        Locator answer = null;
        if (locator != null) {
            // The locator is copied so the remark keeps the position at the time of the error,
            // even after the shared locator moves on.
            answer = new LocatorImpl(locator);
        }
        return answer;
    }

}

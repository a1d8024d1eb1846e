/*
 * Attaches schema declarations and types to the cursor for each element and attribute, then
 * forwards every event unchanged to the downstream handler. A stack of TypeContext entries follows
 * the open elements: startElement resolves the element, pushes its type as the context for its
 * children and attributes, and endElement pops it, so start and end calls must be balanced. A name
 * is looked up first among the declarations of the enclosing type, using maps cached per type for
 * one document. If that fails, it is looked up in a global component provider. An xsi:type
 * override is checked against the declared type, and problems are reported through the remark
 * handler. The object serves as its own channel under all four channel names.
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

public class XmlStreamEnhancer
    implements XmlRemarkSupplier, XmlStreamHandler, XmlStreamSupplier, IBlackBox,
               SmComponentConsumer, SmNamespaceConsumer, SchemaModelConsumer
{
    /**
     * Channel Parameters.
     */
    public Object getChannel(String channelName)
    {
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
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    /**
     * The handler and supplier channels share the stream connection builder. The schema and remark
     * channels each have their own builder class name.
     */
    public String getChannelType(String channelName)
    {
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
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * Only the stream handler channel reports mode 1, and the other three report 0. Unknown names
     * throw, as in getChannel.
     */
    public int getChannelMode(String channelName)
    {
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
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames()
    {
        return new String[] {CHANNEL_STREAM_HANDLER, CHANNEL_STREAM_SUPPLIER, CHANNEL_SCHEMA_CONSUMER, CHANNEL_REMARK_SUPPLIER};
    }

    /**
     * These four names are the only ones that getChannel, getChannelType and getChannelMode
     * accept.
     */
    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
    public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
    public static final String CHANNEL_SCHEMA_CONSUMER = "SchemaModelConsumer";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

    /**
     * A null handler installs an XmlStreamTermination, so every event method can forward without a
     * null check.
     */
    public void setXmlStreamHandler(XmlStreamHandler handler)
    {
        if (handler != null) {
            this.handler = handler;
        }
        else {
            this.handler = new XmlStreamTermination();
        }
    }

    public void setComponentProvider(SmComponentProvider componentProvider)
    {
        // The three provider setters all write the same field, so whichever is called last decides
        // where global lookups go.
        this.componentProvider = componentProvider;
    }

    public void setNamespaceProvider(SmNamespaceProvider namespaceProvider)
    {
        // Wraps the namespace provider so that global lookups go namespace by namespace. This
        // replaces any provider set before.
        this.componentProvider = new NamespaceComponentProvider(namespaceProvider);
    }

    public void setSchemaModelProvider(SchemaModelProvider modelProvider)
    {
        // Wraps the schema model provider so that global lookups go schema by schema. This
        // replaces any provider set before.
        this.componentProvider = new SchemaComponentProvider(modelProvider);
    }

    /**
     * See XmlRemarkSupplier
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler)
    {
        // A null handler restores the shared XmlRemarkThrower, so that remarks are never dropped
        // for lack of a handler.
        if (handler != null) {
            this.remarkHandler = handler;
        }
        else {
            this.remarkHandler = XmlRemarkThrower.getInstance();
        }
    }

    public void setDocumentLocator(Locator locator)
    {
        // Kept so that currentLocator can take a snapshot of the position when it reports a
        // remark.
        this.locator = locator;
        handler.setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor cursor)
    {
        // Must be set before startElement, because resolution reads names from this cursor and
        // writes declarations and types into it. The downstream handler gets the same cursor and
        // so sees what was set here.
        this.cursor = cursor;
        handler.setDocumentCursor(cursor);
    }

    public void startDocument()
        throws SAXException
    {
        // The caches exist only between startDocument and endDocument. They are keyed by SmType,
        // so elements of the same type share one declaration map within a document.
        elementCache = new HashMap();
        attributeCache = new HashMap();
        // Clearing the stack discards any contexts left behind by an earlier, unbalanced document.
        typeStack.clear();
        handler.startDocument();
    }

    public void endDocument()
        throws SAXException
    {
        handler.endDocument();
        elementCache = null;
        attributeCache = null;
    }

    public void startElement()
        throws SAXException
    {
        SmType ct = cursor.getType();
        // If the stack is empty and the caller already gave the cursor a type, that type becomes
        // the outer context, so the root element is first looked up as a local declaration of it.
        // No endElement pops this extra entry; only startDocument clears it.
        if (typeStack.empty() && ct != null) {
            pushTypeContext(ct);
        }
        // Resolves first, then pushes the resulting type, which may be null, as the context for
        // the children. A null context makes the children's element lookups go straight to the
        // global provider.
        resolveElementType();
        pushTypeContext(cursor.getType());
        // Attributes are resolved against the context just pushed, which is the element's own
        // type.
        if (cursor.moveToFirstAttribute()) {
            do {
                resolveAttributeType();
            }
            while (cursor.moveToNextAttribute());
            // The cursor has to be back on the element before the event is forwarded, so a failed
            // return to the parent throws.
            if (cursor.moveToParent() == false) {
                throw new RuntimeException();
            }
        }
        handler.startElement();
    }

    private void pushTypeContext(SmType type)
    {
        TypeContext tc = new TypeContext(type);
        typeStack.push(tc);
    }

    public void endElement()
        throws SAXException
    {
        // The event is forwarded before the pop. The pop assumes a matching startElement pushed a
        // context.
        handler.endElement();
        typeStack.pop();
    }

    public void attribute()
        throws SAXException
    {
        handler.attribute();
    }

    public void text()
        throws SAXException
    {
        handler.text();
    }

    public void processingInstruction()
        throws SAXException
    {
        handler.processingInstruction();
    }

    public void comment()
        throws SAXException
    {
        handler.comment();
    }

    private void resolveElementType()
        throws SAXException
    {
        // This stays true unless the enclosing type declares the element locally, and only then is
        // the global lookup skipped.
        boolean isGlobal = true;
        if (!typeStack.empty()) {
            TypeContext top = (TypeContext)typeStack.peek();
            if (top.type != null) {
                // The element map is built at most once per context. If another context of the
                // same type already built it, it is taken from the cache.
                if (top.elementMap == null) {
                    if (elementCache.containsKey(top.type)) {
                        top.elementMap = (MapExpandedNameToSmElement)elementCache.get(top.type);
                    }
                    else {
                        top.elementMap = SmElementsInContextVisitor.getElements(top.type);
                        elementCache.put(top.type, top.elementMap);
                    }
                }
                // A miss here leaves isGlobal true, so the global provider is asked next.
                SmElement elementDecl = top.elementMap.get(cursor.getName());
                if (elementDecl != null) {
                    isGlobal = false;
                    cursor.setDeclaration(elementDecl);
                    // A declaration without a type is treated as a broken schema model and aborts
                    // with a RuntimeException.
                    if (elementDecl.getType() != null) {
                        cursor.setType(elementDecl.getType());
                    }
                    else {
                        throw new RuntimeException();
                    }
                }
            }
        }
        // With no provider installed, an element that has no local match keeps whatever
        // declaration and type the cursor already had.
        if (isGlobal && componentProvider != null) {
            SmElement elementDecl = componentProvider.getElement(cursor.getName());
            if (elementDecl != null) {
                cursor.setDeclaration(elementDecl);
                if (elementDecl.getType() != null) {
                    cursor.setType(elementDecl.getType());
                }
                else {
                    throw new RuntimeException();
                }
            }
        }
        try {
            // An xsi:type that is not validly derived is reported, but it still becomes the cursor
            // type. An xsi:type that cannot be found is reported and leaves the declared type in
            // place. Without a provider, an override is ignored.
            ExpandedName overrideType = XmlCursorSupport.getOverrideTypeName(cursor);
            if (overrideType != null) {
                if (componentProvider != null) {
                    String localName = overrideType.getLocalName();
                    SmType xsiType = componentProvider.getType(overrideType);
                    if (xsiType != null) {
                        SmDataComponent declaration = cursor.getDeclaration();
                        if (declaration != null) {
                            if (!SmSupport.isEqualOrDerived(xsiType, declaration.getType())) {
                                remarkHandler.error(new XmlContextOnXmlCursor(cursor),
                                                    currentLocator(),
                                                    new Exception("xsi:type (\""
                                                                  + XmlCursorSupport.getOverrideTypeStringValue(cursor)
                                                                  + "\") is not validly derived from the allowed type definition"),
                                                    ErrorCode.XSI_TYPE_INVALID);
                            }
                        }
                        cursor.setType(xsiType);
                    }
                    else {
                        remarkHandler.error(new XmlContextOnXmlCursor(cursor),
                                            currentLocator(),
                                            new NoSuchTypeInNamespaceException(localName, overrideType.getNamespaceURI()),
                                            ErrorCode.CONTENT_MODEL_ERROR_TYPE_NOT_FOUND_IN_NAMESPACE);
                    }
                }
            }
            else {
                // Without an override, the type is reset from the declaration. This also covers a
                // declaration the cursor carried before this method ran.
                SmDataComponent declaration = cursor.getDeclaration();
                if (declaration != null) {
                    if (declaration.getType() != null) {
                        cursor.setType(declaration.getType());
                    }
                    else {
                        throw new RuntimeException();
                    }
                }
            }
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            remarkHandler.error(new XmlContextOnXmlCursor(cursor),
                                currentLocator(),
                                new NoNamespaceForPrefixException(e.getPrefix()),
                                ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
        }
    }

    private Locator currentLocator()
    {
        // Copies the locator into a LocatorImpl, so the remark keeps the position at the moment of
        // the error instead of a live locator that moves on. It returns null when no locator was
        // set.
        return (locator != null) ? new LocatorImpl(locator) : null;
    }

    private void resolveAttributeType()
    {
        // Attributes start as not global. With a null element type, no lookup runs at all, neither
        // local nor global, and the cursor keeps its values.
        boolean isGlobal = false;
        // Peeking here relies on startElement having pushed the element's context just before.
        TypeContext top = (TypeContext)typeStack.peek();
        ExpandedName qname = cursor.getName();
        if (top.type != null) {
            // Unlike the element map, the attribute map is fetched from the cache on every
            // attribute, not only when the field is still null.
            if (attributeCache.containsKey(top.type)) {
                top.attributeMap = (MapExpandedNameToSmAttribute)attributeCache.get(top.type);
            }
            else {
                top.attributeMap = SmAttributesInContextVisitor.getAttributes(top.type);
                attributeCache.put(top.type, top.attributeMap);
            }
            SmAttribute attributeDecl = top.attributeMap.get(qname);
            if (attributeDecl != null) {
                // A local declaration with no owning schema is still set on the cursor. The global
                // lookup then also runs, and any hit there overwrites it.
                if (attributeDecl.getSchema() == null) {
                    isGlobal = true;
                }
                cursor.setDeclaration(attributeDecl);
                if (attributeDecl.getType() != null) {
                    cursor.setType(attributeDecl.getType());
                }
                else {
                    throw new RuntimeException();
                }
            }
            else {
                // An attribute the type does not declare falls through to the global provider.
                isGlobal = true;
            }
        }
        if (isGlobal && componentProvider != null) {
            SmAttribute attributeDecl = componentProvider.getAttribute(qname);
            if (attributeDecl != null) {
                cursor.setDeclaration(attributeDecl);
                if (attributeDecl.getType() != null) {
                    cursor.setType(attributeDecl.getType());
                }
                else {
                    throw new RuntimeException();
                }
            }
        }
    }

    /**
     * When null, only local declarations from enclosing types are found.
     */
    private SmComponentProvider componentProvider = null;
    private XmlStreamHandler handler = new XmlStreamTermination();
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
    private Locator locator = null;
    private XmlCursor cursor = null;
    /**
     * Holds one TypeContext per open element, plus an optional outer one for the root, described
     * at startElement.
     */
    private StackLight typeStack = new StackLight();
    /**
     * Both maps go from SmType to its declaration map, and both are null outside a document.
     */
    private Map elementCache = null;
    private Map attributeCache = null;

    /**
     * The type of an element in scope, with its cached element and attribute declarations.
     */
    static class TypeContext
    {
        /**
         * The type may be null when an element had no resolvable declaration. A null type skips
         * local lookups for its children and attributes.
         */
        public final SmType type;
        /**
         * Both maps stay null until the first lookup that needs them.
         */
        public MapExpandedNameToSmElement elementMap = null;
        public MapExpandedNameToSmAttribute attributeMap = null;

        public TypeContext(SmType type)
        {
            this.type = type;
        }
    }

    /**
     * Serves global lookups from an SmNamespaceProvider. Each method finds the namespace by URI,
     * asks it for the local name with a kind code, and casts the result to the kind wanted. It
     * returns null when the namespace is unknown.
     */
    static class NamespaceComponentProvider
        implements SmComponentProvider
    {
        private SmNamespaceProvider namespaceProvider;

        public NamespaceComponentProvider(SmNamespaceProvider namespaceProvider)
        {
            this.namespaceProvider = namespaceProvider;
        }

        public SmType getType(ExpandedName name)
        {
            SmNamespace ns = namespaceProvider.getNamespace(name.getNamespaceURI());
            if (ns != null) {
                return (SmType)ns.getComponent(0, name.getLocalName());
            }
            return null;
        }

        public SmElement getElement(ExpandedName name)
        {
            SmNamespace ns = namespaceProvider.getNamespace(name.getNamespaceURI());
            if (ns != null) {
                return (SmElement)ns.getComponent(1, name.getLocalName());
            }
            return null;
        }

        public SmAttribute getAttribute(ExpandedName name)
        {
            SmNamespace ns = namespaceProvider.getNamespace(name.getNamespaceURI());
            if (ns != null) {
                return (SmAttribute)ns.getComponent(2, name.getLocalName());
            }
            return null;
        }
    }

    /**
     * Serves global lookups from a SchemaModelProvider. It follows the same pattern as
     * NamespaceComponentProvider but fetches a schema per namespace URI, returning null when there
     * is none.
     */
    static class SchemaComponentProvider
        implements SmComponentProvider
    {
        private SchemaModelProvider schemaProvider;

        public SchemaComponentProvider(SchemaModelProvider schemaProvider)
        {
            this.schemaProvider = schemaProvider;
        }

        public SmType getType(ExpandedName name)
        {
            SmSchema s = schemaProvider.getSchema(name.getNamespaceURI());
            if (s != null) {
                return (SmType)s.getComponent(0, name.getLocalName());
            }
            return null;
        }

        public SmElement getElement(ExpandedName name)
        {
            SmSchema s = schemaProvider.getSchema(name.getNamespaceURI());
            if (s != null) {
                return (SmElement)s.getComponent(1, name.getLocalName());
            }
            return null;
        }

        public SmAttribute getAttribute(ExpandedName name)
        {
            SmSchema s = schemaProvider.getSchema(name.getNamespaceURI());
            if (s != null) {
                return (SmAttribute)s.getComponent(2, name.getLocalName());
            }
            return null;
        }
    }
}

/*
 * Wraps a wsdl:definitions element and exposes its message, portType, binding, service and import
 * children as components, built lazily and cached in per-kind maps keyed by local name (imports by
 * namespace). A qualified-name lookup first checks the local cache when the name's namespace
 * equals the target namespace. Otherwise it defers to imported WSDLs in schema mode, or to the
 * target namespace provider in target-namespace-aware mode. Both modes share m_importNodes as
 * their "already loaded" marker: loadSchemaImports compiles the wsdl:types schemas into the schema
 * cache and fills m_wsdlMap, while loadTnsImports turns imports and embedded schemas into imports
 * and sub-fragments of wsdlFragment. The add and remove methods edit both the XML tree and the
 * matching cache map.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiNamespace;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.ChainedSchemaModelProvider;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.serialization.helpers.XmlContentSerializerOverXmlContentHandler;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavor;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;
import com.tibco.xml.tns.parse.helpers.TnsFragmentDefault;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsImport;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsServiceType;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableImport;
import com.tibco.xml.ws.wsdl.build.WsMutableMessage;
import com.tibco.xml.ws.wsdl.build.WsMutablePortType;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableServiceType;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.helpers.DefaultExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;
import com.tibco.xml.ws.wsdl.helpers.NativeSchemaProvider;
import com.tibco.xml.ws.wsdl.helpers.NativeSmNamespaceProvider;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsParser;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides access to a web service definition document rooted at a
 * wsdl:definitions element.
 * <p>
 * The messages, port types, bindings, services and imports declared as
 * direct children of the definitions element are exposed as components,
 * and the schemas embedded in wsdl:types are made available as schemas.
 * @see Message
 */
public class Wsdl extends ExtensionPoint implements WsMutableWsdl {

    /**
     * Attribute name read as targetNamespace, both on the definitions element and on each embedded
     * schema root found under wsdl:types.
     */
    protected static final ExpandedName TARGET_NS_ATTR  // targetNamespace
        = WsdlNamespace.getNamespace(null).getName(
                "targetNamespace");

    /**
     * After the static block prohibits the WSDL 1.1 namespace, this wildcard is passed to
     * findMatchingChildren to pick the embedded schema children of wsdl:types.
     */
    protected static final SmWildcard SCHEMAS = DefaultComponentFactory.getInstance().createWildcard();

    /**
     * Shared by every instance as the base schema model provider; setParser chains the parser
     * behind it.
     */
    protected static final SchemaModelProvider s_nativeProvider = new NativeSchemaProvider();

    static {
        ((MutableWildcard) SCHEMAS).addProhibitedNamespace(
                "http://schemas.xmlsoap.org/wsdl/");
    }

    /**
     * SOAP_ARRAY_NAME is what isSoapArrayType compares a restriction base against; XS_IMPORT_NAME
     * is both skipped over and created by addCrossNamespaceImports.
     */
    private static final ExpandedName 
            SOAP_ARRAY_NAME = ExpandedName.makeName(
                "http://schemas.xmlsoap.org/soap/encoding/", "Array"),
            XS_IMPORT_NAME = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "import");

    /**
     * Receives the imports and embedded-schema sub-fragments built by loadTnsImports and backs
     * getTargetNamespaceProvider; clone gives the copy its own instance.
     */
    private WsdlFragment wsdlFragment;
    /**
     * Selects which loader loadImports runs and whether the schema and WSDL map accessors throw.
     * Changing it after the imports are loaded has no effect on loading, because m_importNodes is
     * then already non-null.
     */
    private boolean targetNamespaceAware;

    /**
     * Must be set before loadTnsImports runs on a document with wsdl:types, since it is asked for
     * the flavors interested in "xsd".
     */
    private TnsFlavorContext flavorContext;

    /**
     * Returned by getIdentifier and getLocation; it is only changed through setLocation.
     */
    private String location;

    /**
     * The copy drops every cached view and gets a fresh fragment. Because its m_importNodes is
     * null, doneTnsParsing reloads the imports and embedded schemas into that fragment.
     */
    public Object clone() {
        Wsdl copy = (Wsdl) super.clone();
        copy.m_bindingNodes = null;
        copy.m_importNodes = null;
        // A new set, so the internal schemas that the copy collects are not shared with the
        // original's set.
        copy.m_internalSchemas = new HashSet();
        copy.m_messageNodes = null;
        copy.m_portTypeNodes = null;
        copy.m_serviceNodes = null;
        
        // The fragment must point at the copy, because loadTnsImports in the copy adds imports to
        // it and sets this document on schema fragments.
        copy.wsdlFragment = new WsdlFragment(copy);
        
        copy.m_typeTnsDocs = null;
        // Cleared so that loadSchemaImports in the copy refills the imported WSDL map from the
        // copy's own import nodes.
        copy.m_wsdlMap = new HashMap();
        
        // Runs last, after every marker has been reset, so loading starts from an empty state in
        // whichever mode the copy carries over.
        copy.doneTnsParsing();
        return copy;
    }
    
    private void initialize() {
        // Each instance gets its own cache, so schemas put by one WSDL never show up in another,
        // unless setParser later chains a parser provider in.
        m_schemaCache = new DefaultSchemaCache();
        m_schemaCache.setSchemaModelProvider(s_nativeProvider);
        
        // the WsdlRootNamespace
        m_ns = WsdlNamespace.getNamespace(getNode().getName().getNamespaceURI());
        m_parser = DefaultFactory.getInstance();
        
        // Created last; clone replaces it in the copy.
        wsdlFragment = new WsdlFragment(this);
    }

    public WsWsdl getWsdl() {
        return this;
    }

    public String getTargetNamespace() {
        // Read on every call, so the lookups below follow setTargetNamespace at once; the result
        // is null when the attribute is absent.
        XmlNode tnsNode = m_node.getAttribute(TARGET_NS_ATTR); 
        
        if (tnsNode != null)
            return tnsNode.getStringValue();
        else
            return null;
    }

    public String getWsdlNamespace() {
        return m_ns.getNamespaceUri();
    }


    public Iterator getMessages() {
        ensureMessageNodes();

        // The cache is built first because the iterator is handed the map of already-created
        // components for the message children.
        return new WsdlNodeIterator(m_node, m_ns.getName("message"), m_messageNodes, getTargetNamespace());
    }

    /**
     * Resolution order: a local cache hit when the namespaces match; otherwise another source. For
     * target namespace urn:a, the name {urn:b}Req skips the cache and goes to getWsdl("urn:b"), or
     * to the namespace provider in target-namespace-aware mode. A miss on {urn:a}Req looks further
     * only when the document uses the WSDL 1.1 namespace; under any other WSDL namespace the
     * result is null.
     */
    public WsMessage getMessage(ExpandedName name) {
        if (name == null)
            return null;

        WsMessage msg = null;

        if (SmSupport.equalStrings(name.getNamespaceURI(), getTargetNamespace()))
            msg = findMessage(name.getLocalName());
        
        if (msg == null) {
            // The fallback runs for any foreign namespace, and for a same-namespace miss only
            // under the WSDL 1.1 namespace.
            if (getWsdlNamespace().equals("http://schemas.xmlsoap.org/wsdl/") || !SmSupport.equalStrings(getTargetNamespace(), name.getNamespaceURI())) {
                if (!isTargetNamespaceAware()) {
                    WsWsdl wsdl = getWsdl(name.getNamespaceURI());
                    if (wsdl != null)
                        msg = wsdl.getMessage(name);
                } else {
                    // In target-namespace-aware mode the namespace is resolved through the
                    // fragment's provider as the WS namespace kind; a null answer leaves the
                    // result null.
                    WsNamespace ns = (WsNamespace)getTargetNamespaceProvider().getNamespace(name.getNamespaceURI(), ExtensionPoint.WS_NAMESPACE_KIND_CLASS);
                    if (ns != null)
                        msg = ns.getMessage(name.getLocalName());
                }
            }
        }

        return msg;
    }

    public Iterator getPortTypes() {
        ensurePortTypeNodes();

        return new WsdlNodeIterator(m_node, m_ns.getName("portType"), m_portTypeNodes, getTargetNamespace());
    }

    /**
     * Same resolution order as getMessage, applied to port types.
     */
    public WsPortType getPortType(ExpandedName name) {
        if (name == null)
            return null;

        WsPortType pt = null;

        if (SmSupport.equalStrings(name.getNamespaceURI(), getTargetNamespace()))
            pt = findPortType(name.getLocalName());
        
        if (pt == null) {
            if (getWsdlNamespace().equals("http://schemas.xmlsoap.org/wsdl/") || !SmSupport.equalStrings(getTargetNamespace(), name.getNamespaceURI())) {
                if (!isTargetNamespaceAware()) {
                    WsWsdl wsdl = getWsdl(name.getNamespaceURI());
                    if (wsdl != null)
                        pt = wsdl.getPortType(name);
                } else {
                    WsNamespace ns = (WsNamespace)getTargetNamespaceProvider().getNamespace(name.getNamespaceURI(), ExtensionPoint.WS_NAMESPACE_KIND_CLASS);
                    if (ns != null)
                        pt = ns.getPortType(name.getLocalName());
                }
            }
        }

        return pt;
    }

    /**
     * Service types are not supported; the iterator is built over an empty map and a placeholder
     * name in no namespace, so it is not backed by any cached component.
     */
    public Iterator getServiceTypes() {
        return new WsdlNodeIterator(m_node, ExpandedName.makeName(NoNamespace.URI, "bogus"), 
                                        new HashMap(), getTargetNamespace());
    }

    public WsServiceType getServiceType(ExpandedName name) {
        // Always null, matching the unsupported service types.
        return null;
    }

    public Iterator getServices() {
        ensureServiceNodes();

        return new WsdlNodeIterator(m_node, m_ns.getName("service"), m_serviceNodes, getTargetNamespace());
    }

    /**
     * Same resolution order as getMessage, applied to services.
     */
    public WsService getService(ExpandedName name) {
        if (name == null)
            return null;

        WsService service = null;

        if (SmSupport.equalStrings(name.getNamespaceURI(), getTargetNamespace()))
            service = findService(name.getLocalName());
        
        if (service == null) {
            if (getWsdlNamespace().equals("http://schemas.xmlsoap.org/wsdl/") || !SmSupport.equalStrings(getTargetNamespace(), name.getNamespaceURI())) {
                if (!isTargetNamespaceAware()) {
                    WsWsdl wsdl = getWsdl(name.getNamespaceURI());
                    if (wsdl != null)
                        service = wsdl.getService(name);
                } else {
                    WsNamespace ns = (WsNamespace)getTargetNamespaceProvider().getNamespace(name.getNamespaceURI(), ExtensionPoint.WS_NAMESPACE_KIND_CLASS);
                    if (ns != null)
                        service = ns.getService(name.getLocalName());
                }
            }
        }

        return service;
    }

    public Iterator getBindings() {
        ensureBindingNodes();

        return new WsdlNodeIterator(m_node, m_ns.getName("binding"), m_bindingNodes, getTargetNamespace());
    }

    /**
     * Same resolution order as getMessage, applied to bindings.
     */
    public WsBinding getBinding(ExpandedName name) {
        if (name == null)
            return null;

        WsBinding binding = null;

        if (SmSupport.equalStrings(name.getNamespaceURI(), getTargetNamespace()))
            binding = findBinding(name.getLocalName());

        if (binding == null) {
            if (getWsdlNamespace().equals("http://schemas.xmlsoap.org/wsdl/") || !SmSupport.equalStrings(getTargetNamespace(), name.getNamespaceURI())) {
                if (!isTargetNamespaceAware()) {
                    WsWsdl wsdl = getWsdl(name.getNamespaceURI());
                    if (wsdl != null)
                        binding = wsdl.getBinding(name);
                } else {
                    WsNamespace ns = (WsNamespace)getTargetNamespaceProvider().getNamespace(name.getNamespaceURI(), ExtensionPoint.WS_NAMESPACE_KIND_CLASS);
                    if (ns != null)
                        binding = ns.getBinding(name.getLocalName());
                }
            }
        }

        return binding;
    }

    public void setTargetNamespace(String uri) {
        XiNode tnsNode = m_node.getAttribute(TARGET_NS_ATTR); 
        
        // An existing attribute is updated in place; otherwise one is created with the factory of
        // the definitions element. No cached map is rebuilt, because the maps are keyed only by
        // local name.
        if (tnsNode != null) {
            tnsNode.setStringValue(uri);
        } else {
            // need to create the attribute
            m_node.setAttribute(m_node.getNodeFactory().createAttribute(
                    TARGET_NS_ATTR, uri));
        }
    }

    /**
     * Get the schemas embedded in wsdl:types.
     * @return Iterator over SmSchema objects
     */
    public Iterator getInternalSchemas() {
        // Returns only what has already been collected: this call does not trigger loading, so the
        // set stays empty until loadSchemaImports runs or addInternalSchema is called.
        return m_internalSchemas.iterator();
    }

    /**
     * Add an internal schema.  Schemas are keyed by their targetNamespace,
     * and the schema is serialized into the wsdl:types element.
     * 
     * Adds any new prefixes needed to put the schemas into the WSDL.
     * 
     * @param ms Schema to add to the wsdl.
     */
    public void addInternalSchema(SmSchema ms) {
        // The namespace is the cache key and is later matched against the targetNamespace
        // attribute by removeInternalSchema, hence the null check below.
        String tns = ms.getNamespace();
        
        if (tns == null)
            throw new IllegalArgumentException("Internal schemas must have a non-empty targetNamespace");
        
        // Goes through putSchema, so this method throws in target-namespace-aware mode and first
        // forces loadSchemaImports.
        putSchema(tns, ms);
        
        // make sure the TNS has the proper declaration
        ensureNamespaceDeclaration(null, tns);
        // The prefix for the schema flavor's namespace is declared on the definitions element, so
        // the serialized schema can refer to that namespace by prefix.
        ensureNamespaceDeclaration("xs", ms.getFlavor().getNamespace());        
        
        // Append to types element
        XiNode typeNode = getOrCreateTypesElement(m_node, m_ns);
        
        // The counter walks the schema to collect the namespaces it refers to; the writer receives
        // that list as the imports to emit.
        NamespaceCounter counter = new NamespaceCounter();
        XSDWriter writer = new XSDWriter();
        XmlCursorBuilder xc = new XmlCursorBuilder();
        // The builder writes into a new document made by the definitions element's node factory,
        // so the result can be moved into this tree.
        XmlCursor4XiNode xs = new XmlCursor4XiNode(m_node.getNodeFactory());
        xc.setXmlCursor(xs);
        
        try {
            ms.accept(counter);
            xc.startDocument();
            // Seeding the context with the namespace map of the types element lets the serializer
            // reuse prefixes already in scope there.
            DefaultNamespaceContext namespaceContext = new DefaultNamespaceContext(XiNamespace.getNamespaceMap(typeNode));
            writer.write(ms, new XmlContentSerializerOverXmlContentHandler(xc, namespaceContext), counter.getImportedNamespaces());
            xc.endDocument();
        } catch (SmException smex) {
            throw new RuntimeWrapException("Invalid schema: ", smex);
        } catch (SAXException saxe) {
            throw new RuntimeWrapException("Output error creating tree: ", saxe);
        }
        
        // The schema element is detached from the temporary document before being appended, so it
        // has a single parent in the WSDL tree.
        XiNode importDoc = xs.getNode();
        XiNode importedElement = importDoc.getFirstChild();
        
        importDoc.removeChild(importedElement);
        typeNode.appendChild(importedElement);
        // Records whatever the cache now holds for tns, which is the schema stored by putSchema
        // above.
        m_internalSchemas.add(getSchema(tns));
    }
    
    /**
     * Get or create a types element and return it.
     * @param parent definitions element
     * @param ns WSDL namespace
     * @return the types element
     */
    static XiNode getOrCreateTypesElement(XiNode parent, WsdlNamespace ns) {
        // Get or create
        XiNode typeNode = XiChild.getChild(parent, ns.getName("types"));
        
        // A new types element goes after the leading documentation and import elements, skipping
        // text and comments. For the children [documentation, import, message] it lands before
        // message; if nothing else follows, next ends as null.
        if (typeNode == null) {
            typeNode = parent.getNodeFactory().createElement(ns.getName("types"));

            XiNode next = parent.getFirstChild();
            
            while (next != null) {
                if (next.getNodeKind() == XmlNodeKind.ELEMENT) {
                    ExpandedName name = next.getName();
                    if (name.equals(ns.getName("documentation")) || name.equals(
                            ns.getName("import"))) {
                        next = next.getNextSibling();
                    } else {
                        break;
                    }
                } else {
                    next = next.getNextSibling();
                }
            }
            
            parent.insertBefore(typeNode, next);
        }
        
        return typeNode;
    }

    /**
     * Nothing changes when the namespace already resolves from the definitions element. Otherwise
     * prefixes are tried until one is unbound: with preferred prefix "xs" the order is xs, xs1,
     * xs2; with null it is ns0, ns1, ns2. The first free one is declared through declareNamespace.
     */
    public void ensureNamespaceDeclaration(String preferredPrefix, String namespace) {
        XmlCursor4XiNode xs = new XmlCursor4XiNode(m_node);

        // make sure the namespace has a declaration
        try {
            xs.getPrefixForNamespaceURI(namespace);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            int x = 0;
            String base = preferredPrefix;
            
            if (base == null)
                base = "ns";
            
            String nextPrefix = null;
            while (true) {
                try {
                    // Only the first try uses the bare preferred prefix; every later try appends
                    // the counter, which is incremented before the lookup.
                    if (x == 0 && preferredPrefix != null) {
                        nextPrefix = base;
                    } else {
                        nextPrefix = base + x;
                    }
                    x++;
                    
                    // A successful lookup means the prefix is taken, so the loop continues; the
                    // not-found exception is the only exit.
                    xs.getNamespaceURIForPrefix(nextPrefix);
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e2) {
                    // nextPrefix is now a non-colliding prefix
                    break;
                }
            }
            declareNamespace(nextPrefix, namespace);
        } 
    }

    /**
     * Remove a pre-declared schema.
     * @param ms
     */
    public void removeInternalSchema(SmSchema ms) {
        // removeSchema drops the schema from the cache and from the internal set, and throws in
        // target-namespace-aware mode.
        String tns = ms.getNamespace();
        
        removeSchema(tns);
        
        XiNode typeNode = XiChild.getChild(m_node, m_ns.getName("types"));
        
        if (typeNode != null) {
            XiNode child = typeNode.getFirstChild();
            
            while (child != null) {
                if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                    XmlNode tns0 = child.getAttribute(TARGET_NS_ATTR);
                    
                    // Only the first element under wsdl:types whose targetNamespace equals the
                    // schema's namespace is removed; the method returns right after.
                    if (tns0 != null && ms.getNamespace().equals(tns0.getStringValue())) {
                        typeNode.removeChild(child);
                        
                        return;
                    }
                }
                
                child = child.getNextSibling();
            }
        }
    }

    public WsExtensionsRegistry getRegistry() {
        // A default registry is created on first use unless setRegistry supplied one.
        if (m_registry == null)
            m_registry = new DefaultExtensionsRegistry();
        
        return m_registry;
    }

    public void setRegistry(WsExtensionsRegistry registry) {
        m_registry = registry;
    }

    public void addMessage(WsMutableMessage msg) {
        if (!(msg instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");
        
        if (msg.getName() == null)
            throw new IllegalArgumentException("Messages must be named");
        
        // Iterating also builds m_messageNodes, which the put at the end relies on.
        Iterator it = getMessages();
        
        WsMessage last = null;
        
        while (it.hasNext())
            last = (WsMessage) it.next();
        
        XiNode sibling;
        
        // The new message goes right after the last existing message. With no messages, the
        // reference sibling is null.
        if (last != null)
            sibling = ((WsdlNode) last).getNode().getNextSibling();
        else
            sibling = null;
        
        m_node.insertBefore(((WsdlNode) msg).getNode(), sibling);
        // Keyed by local name, so adding a second message with the same local name replaces the
        // map entry while both elements stay in the tree.
        m_messageNodes.put(msg.getLocalName(), msg);
    }

    public void removeMessage(WsMutableMessage msg) {
        // Looked up by qualified name through getMessage; when the name does not resolve, nothing
        // is changed.
        Message node = (Message) getMessage(msg.getName());
        
        if (node != null) {
            m_node.removeChild(node.getNode());
            m_messageNodes.remove(msg.getLocalName());
        }
    }

    /**
     * Same insertion pattern as addMessage: after the last port type, keeping m_portTypeNodes in
     * step.
     */
    public void addPortType(WsMutablePortType type) {
        if (!(type instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");
        
        if (type.getName() == null)
            throw new IllegalArgumentException("Port types must be named");
        
        Iterator it = getPortTypes();
        
        WsPortType last = null;
        
        while (it.hasNext())
            last = (WsPortType) it.next();
        
        XiNode sibling;
        
        if (last != null)
            sibling = ((WsdlNode) last).getNode().getNextSibling();
        else
            sibling = null;
        
        m_node.insertBefore(((WsdlNode) type).getNode(), sibling);
        m_portTypeNodes.put(type.getLocalName(), type);
    }

    /**
     * Same pattern as removeMessage, for port types.
     */
    public void removePortType(WsMutablePortType type) {
        PortType node = (PortType) getPortType(type.getName());
        
        if (node != null) {
            m_node.removeChild(node.getNode());
            m_portTypeNodes.remove(type.getLocalName());
        }
    }

    /**
     * Service types are unsupported, so adding and removing them are no-ops.
     */
    public void addServiceType(WsMutableServiceType serviceType) {
        // Service types are not supported.
    }

    public void removeServiceType(WsMutableServiceType serviceType) {
        // Service types are not supported.
    }

    /**
     * Same insertion pattern as addMessage: after the last binding.
     */
    public void addBinding(WsMutableBinding binding) {
        if (!(binding instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");
        
        if (binding.getName() == null)
            throw new IllegalArgumentException("Bindings must be named");
        
        Iterator it = getBindings();
        
        WsBinding last = null;
        
        while (it.hasNext())
            last = (WsBinding) it.next();
        
        XiNode sibling;
        
        if (last != null)
            sibling = ((WsdlNode) last).getNode().getNextSibling();
        else
            sibling = null;
        
        m_node.insertBefore(((WsdlNode) binding).getNode(), sibling);
        m_bindingNodes.put(binding.getLocalName(), binding);
    }

    public void removeBinding(WsMutableBinding binding) {
        Binding node = (Binding) getBinding(binding.getName());
        
        if (node != null) {
            m_node.removeChild(node.getNode());
            m_bindingNodes.remove(binding.getLocalName());
        }
    }

    /**
     * Same insertion pattern as addMessage: after the last service.
     */
    public void addService(WsMutableService service) {
        if (!(service instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");
        
        if (service.getName() == null)
            throw new IllegalArgumentException("Services must be named");
        
        Iterator it = getServices();
        
        WsService last = null;
        
        while (it.hasNext())
            last = (WsService) it.next();
        
        XiNode sibling;
        
        if (last != null)
            sibling = ((WsdlNode) last).getNode().getNextSibling();
        else
            sibling = null;
        
        m_node.insertBefore(((WsdlNode) service).getNode(), sibling);
        m_serviceNodes.put(service.getLocalName(), service);
    }

    public void removeService(WsMutableService service) {
        Service node = (Service) getService(service.getName());
        
        if (node != null) {
            m_node.removeChild(node.getNode());
            m_serviceNodes.remove(service.getLocalName());
        }
    }

    public void doneTnsParsing() {
        // Loads imports once, in whichever mode is active when this is first called.
        if (m_importNodes == null) {
            loadImports();
        }
    }

    public Iterator getImports() {
        return getImports(null);
    }

    /**
     * Returns null both when no import has this namespace and when several do, so ambiguous
     * namespaces never pick one arbitrarily.
     */
    public WsImport getImport(String namespace) {
        loadImports();

        List imports = (List) m_importNodes.get(namespace);
        if (imports == null || imports.size() > 1) {
            return null;
        } else {
            return (WsImport) imports.get(0);
        }
    }

    /**
     * Load the imports if they have not been loaded yet.
     */
    private void loadImports() {
        if (m_importNodes == null) {
            // The mode flag decides between building TnsImports and sub-fragments or compiling
            // schemas into the cache; both set m_importNodes, so only one loader ever runs.
            if (isTargetNamespaceAware()) {
                loadTnsImports();
            } else {
                loadSchemaImports();
            }
        }
    }

    /**
     * getImports() passes null for the namespace; an empty import map short-circuits to the shared
     * empty iterator.
     */
    public Iterator getImports(String namespace) {
        loadImports();
        
        if (m_importNodes.isEmpty()) {
            return Iterators.EMPTY;
        }
        
        return new WsdlChildIterator(m_node, m_ns.getName("import"), m_importNodes, namespace);
    }

    public void addImport(WsMutableImport imp) {
        if (!(imp instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");
        
        if (imp.getNamespace() == null)
            throw new IllegalArgumentException("Imports must have a namespace");
        
        // Make sure there is a declared prefix for the namespace.
        ensureNamespaceDeclaration(null, imp.getNamespace());
        
        // getImports loads the imports, so m_importNodes is non-null for the put below.
        Iterator it = getImports();
        
        WsImport last = null;
        
        while (it.hasNext())
            last = (WsImport) it.next();
        
        XiNode sibling = null;
        
        // After the last existing import if there is one; otherwise before the first child element
        // that is not documentation. For [documentation, types, message] that is types, and with
        // no such element the reference sibling stays null.
        if (last != null)
            sibling = ((WsdlNode) last).getNode().getNextSibling();
        else {
            // Insert before the types element or the first non-documentation element
            Iterator iter = m_node.getChildren();
            while (iter.hasNext()) {
                XiNode testNode = (XiNode) iter.next();
                if (testNode.getNodeKind() == XmlNodeKind.ELEMENT) {
                    ExpandedName name = testNode.getName();
                    if (name.equals(m_ns.getName("types"))) {
                        sibling = testNode;
                        break;
                    } else if (name.equals(m_ns.getName("documentation"))) {
                        continue;
                    } else {
                        sibling = testNode;
                        break;
                    }
                }
            }
        }
        m_node.insertBefore(((WsdlNode) imp).getNode(), sibling);
        m_importNodes.put(imp.getNamespace(), imp);
    }

    public void removeImport(WsMutableImport imp) {
        loadImports();

        // Acts only when this exact import object is registered under its namespace. Its schema
        // entry is dropped from the cache if it imports a schema; otherwise its WSDL entry is
        // dropped.
        if (m_importNodes.remove(imp.getNamespace(), imp)) {
            SmNamespace smns = imp.getImportSchema();
            
            if (smns != null) {
                removeSchema(smns.getNamespace());
            } else {
                WsWsdl wsdl = imp.getImportWsdl();
                if (wsdl != null) {
                    removeWsdl(wsdl.getTargetNamespace());
                }
            }
            
            // The cast requires the project's own import implementation, which addImport
            // guarantees through its WsdlNode check.
            m_node.removeChild(((ImportImpl) imp).getNode());
        }
    }

    public void putWsdl(String namespace, WsWsdl wsdl) {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }

        // Loading first ensures the imports found in the tree are already in m_wsdlMap, so this
        // entry is not overwritten by a later load.
        if (m_importNodes == null) {
            loadSchemaImports();
        }
        m_wsdlMap.put(namespace, wsdl);
    }

    public WsWsdl getWsdl(String namespace) {
        // Returns null instead of throwing in target-namespace-aware mode; a null namespace also
        // gives null.
        if (isTargetNamespaceAware()) {
            return null;
        }

        if (m_importNodes == null) {
            loadSchemaImports();
        }

        if (namespace == null) {
            return null;
        }

        return (WsWsdl) m_wsdlMap.get(namespace);
    }

    public void removeWsdl(String namespace) {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }

        if (m_importNodes == null) {
            loadSchemaImports();
        }

        if (namespace != null) {
            m_wsdlMap.remove(namespace);
        }
    }

    /**
     * Schema-mode accessors all throw in target-namespace-aware mode and load imports first.
     * During loadSchemaImports itself m_importNodes is already set, so calls made from there do
     * not recurse.
     */
    public SmSchema getSchema(String namespace) {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }

        if (m_importNodes == null) {
            loadSchemaImports();
        }
        return m_schemaCache.getSchema(namespace);
    }

    public void putSchema(String namespace, SmSchema schema) {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }

        if (m_importNodes == null) {
            loadSchemaImports();
        }
        m_schemaCache.putSchema(namespace, schema);
    }

    public void removeSchema(String namespace) {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }

        if (m_importNodes == null) {
            loadSchemaImports();
        }
        
        // Only a schema that was actually in the cache is taken out of the internal set as well.
        SmSchema removedSchema = m_schemaCache.removeSchema(namespace);
        
        if (removedSchema != null)
            m_internalSchemas.remove(removedSchema);
    }

    protected WsComponent createComponent(XiNode xinode) {
        String namespace = xinode.getName().getNamespaceURI();
        String localName = xinode.getName().getLocalName();

        // Only children in the definitions element's own namespace with one of these five local
        // names get a WSDL component; any other child goes to the superclass.
        if (m_node.getName().getNamespaceURI().equals(namespace)) {
            if (localName.equals("message")) {
                return new Message(xinode, this);
            } else if (localName.equals("portType")) {
                return new PortType(xinode, this);
            } else if (localName.equals("binding")) {
                return new Binding(xinode, this);
            } else if (localName.equals("service")) {
                return new Service(xinode, this);
            } else if (localName.equals("import")) {
                return new ImportImpl(xinode, this);
            }
        }
        return super.createComponent(xinode);
    }

    protected WsdlNamespace getTns() {
        return WsdlNamespace.getNamespace(getTargetNamespace());
    }

    /**
     * Re-keys a component after a rename. Imports are keyed by namespace, so there oldName is the
     * previous namespace and only that exact import is removed before it is re-added. The other
     * kinds are re-keyed by their new local name. A null node or a null old name leaves the maps
     * unchanged.
     */
    protected void nameChanged(WsdlNode dmNode, String oldName) {
        if (dmNode == null) {
            return;
        }

        if (oldName == null) {
            return;
        }

        if (dmNode instanceof ImportImpl) {
            ImportImpl imp = (ImportImpl) dmNode;
            m_importNodes.remove(oldName, imp);
            m_importNodes.put(imp.getNamespace(), dmNode);
        } else if (dmNode instanceof Message) {
            m_messageNodes.remove(oldName);
            m_messageNodes.put(dmNode.getLocalName(), dmNode);
        } else if (dmNode instanceof PortType) {
            m_portTypeNodes.remove(oldName);
            m_portTypeNodes.put(dmNode.getLocalName(), dmNode);
        } else if (dmNode instanceof Binding) {
            m_bindingNodes.remove(oldName);
            m_bindingNodes.put(dmNode.getLocalName(), dmNode);
        } else if (dmNode instanceof Service) {
            m_serviceNodes.remove(oldName);
            m_serviceNodes.put(dmNode.getLocalName(), dmNode);
        }
    }

    /**
     * These four finders match local names only, after building the cache; they return null when
     * the name is absent.
     */
    WsMessage findMessage(String localName) {
        ensureMessageNodes();
        return (WsMessage) m_messageNodes.get(localName);
    }

    WsPortType findPortType(String localName) {
        ensurePortTypeNodes();
        return (WsPortType) m_portTypeNodes.get(localName);
    }

    WsBinding findBinding(String localName) {
        ensureBindingNodes();
        return (WsBinding) m_bindingNodes.get(localName);
    }

    WsService findService(String localName) {
        ensureServiceNodes();
        return (WsService) m_serviceNodes.get(localName);
    }

    /**
     * Load imports using namespace providers.
     */
    private synchronized void loadTnsImports() {
        // Checked again inside the synchronized method, so only one thread fills m_importNodes and
        // the fragment.
        if (m_importNodes != null) {
            return;
        }
        /*
         * Find all the imports and create TnsImport objects
         */
        m_importNodes = collectImportNodes(m_node);
        for (Iterator iter = m_importNodes.listElements(); iter.hasNext();) {
            WsImport wsImport = (WsImport) iter.next();
            Class dmNsKind = null;
            String locationUri = wsImport.getLocationURI();
            if (locationUri != null) {
                // Kind is chosen by case-insensitive suffix: a.XSD or b.xsdl gives the schema
                // kind; c.wsdl, or even svc?wsdl, gives the WS namespace kind. Any other suffix,
                // or no location, leaves the kind null.
                String lowerRef = locationUri.toLowerCase();
                if (lowerRef.endsWith(".xsd") || lowerRef.endsWith(".xsdl")) {
                    dmNsKind = SM_KIND_CLASS;
                } else if (lowerRef.endsWith("wsdl") || lowerRef.endsWith("wsd")) {
                    dmNsKind = WS_NAMESPACE_KIND_CLASS;
                }
            }
            
            String wsdlBaseUri = getNode().getBaseURI();
            String nsBaseUri = getNode().getRootNode().getBaseURI();
            // The check is by reference: only the very same String object as the root's base URI
            // counts as unchanged, and then null is passed as the import's base.
            if (nsBaseUri == wsdlBaseUri) {
                wsdlBaseUri = null;
            }
                        
            TnsImportImpl tnsImport = new TnsImportImpl(locationUri, wsdlBaseUri, wsImport.getNamespace(), dmNsKind);
            wsdlFragment.addImport(tnsImport);
        }

        /*
         * Find all embedded schemas and create TnsFragments for each. These
         * fragments will be owned by this Wsdl object.
         */
        Map schemaNodes = collectSchemaNodes();
        if (schemaNodes != null) {

            // Each embedded schema is parsed once per flavor interested in "xsd", so two such
            // flavors parse every schema twice.
            for (Iterator fi = flavorContext.getInterestedFlavors("xsd"); fi.hasNext();) {
                final TnsFlavor flv = (TnsFlavor) fi.next();
                for (Iterator i = schemaNodes.keySet().iterator(); i.hasNext();) {
                    String tns = (String) i.next();
                    final XiNode schemaNode = (XiNode) schemaNodes.get(tns);
                    // toInputSource serializes the schema document to text, which flv.parse reads.
                    InputSource is = toInputSource(schemaNode);
                    
                    final TnsDocument tnsDoc = flv.parse(is, flavorContext);
                    
                    // Only SmNamespace results become sub-fragments. Default fragments are also
                    // pointed at this document, and get implicit imports for namespaces they use
                    // without importing.
                    if (tnsDoc instanceof SmNamespace) {
                        final TnsFragment tnsFragment = tnsDoc.getSingleFragment();
                        if (tnsFragment instanceof TnsFragmentDefault) {
                            ((TnsFragmentDefault) tnsFragment).setDocument(this);
                            addImplicitImports((SmNamespace)tnsDoc, tnsFragment);
                        }
                        wsdlFragment.addSubFragment(tnsFragment);
                    }
                    
                    // Schema documents carrying warnings or worse are kept in m_typeTnsDocs, so
                    // reportErrors and hasErrors can surface them.
                    if (tnsDoc.hasErrors(TnsErrorSeverity.WARNING, false)) {
                        if (m_typeTnsDocs == null) {
                            m_typeTnsDocs = new ArrayList(schemaNodes.size());
                        }
                        m_typeTnsDocs.add(tnsDoc);
                    }
                }
            }
        }

    }

    /**
     * Collects the namespaces the schema refers to and adds a location-less schema import for each
     * one that the fragment does not import explicitly but the native provider knows. Each such
     * import carries an implicit_import warning naming the namespace. If the walk fails, the stack
     * trace is printed and no import is added.
     */
    private void addImplicitImports(SmNamespace ns, TnsFragment fragment) {
        // collect the namespaces the fragment already imports explicitly
        Set importedNamespaceSet = new HashSet();
        Iterator iterator = fragment.getImports();
        while (iterator.hasNext()) {
            importedNamespaceSet.add(((TnsImport)iterator.next()).getNamespaceURI());
        }
        NativeSmNamespaceProvider natProvider = new NativeSmNamespaceProvider();
        
        NamespaceCounter counter = new NamespaceCounter();
        try {
            ns.accept(counter);
        }
        catch (SmException e) {
            e.printStackTrace();
            return;
        }
        ListIterator li = counter.getImportedNamespaces();
        while (li.hasNext()) {
            String ins = (String)li.next();
            
            if (importedNamespaceSet.contains(ins)) {
                continue; // skip, we have a tns:import for this namespace
            }
            
            SmNamespace imported = natProvider.getNamespace(ins);
            if (imported != null) {
                TnsImportImpl tnsImport = new TnsImportImpl(null, null, ins, SM_KIND_CLASS);
                String[] args = new String[] {ins};
                tnsImport.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL", "implicit_import", args, -1, -1);
                fragment.addImport(tnsImport);
            }
        }
    }
    
    /**
     * Load all records based on original imported nodes.
     */
    private synchronized void loadSchemaImports() {
        // Schema mode only; calling it in target-namespace-aware mode throws before any state
        // changes.
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }

        if (m_importNodes != null) {
            return;
        }
        /*
         * Find all the imports and create SmNamespace objects
         */
        m_importNodes = collectImportNodes(m_node);
        for (Iterator iter = m_importNodes.listElements(); iter.hasNext();) {
            WsImport wsImport = (WsImport) iter.next();
            // An import that yields a schema goes into the cache, and one that yields a WSDL goes
            // into m_wsdlMap; either namespace must match the import's declared namespace or
            // loading stops with IllegalStateException.
            SmSchema smsi = wsImport.getImportSchema();
            if (smsi != null) {
                if (!wsImport.getNamespace().equals(smsi.getNamespace())) {
                    throw new IllegalStateException("Schema namespace (" + smsi.getNamespace() + ") does not match import namespace (" + wsImport.getNamespace() + ")");
                }
                m_schemaCache.putSchema(wsImport.getNamespace(), smsi);
            } else {
                WsWsdl imp = wsImport.getImportWsdl();
                if (imp != null) {
                    if (!SmSupport.equalStrings(wsImport.getNamespace(), imp.getTargetNamespace())) {
                        throw new IllegalStateException("WSDL namespace (" + imp.getTargetNamespace() + ") does not match import namespace (" + wsImport.getNamespace() + ")");
                    }
                    m_wsdlMap.put(wsImport.getNamespace(), imp);
                }
            }
        }

        /*
         * Find all embedded schemas and compile them 
         */
        Map schemaNodes = collectSchemaNodes();
        if (schemaNodes != null) {
            try {
                // The filtered provider and the entity resolver share schemaNodes. A namespace
                // still in the map is hidden from the cache, so an import of it is answered by the
                // resolver, which parses that embedded node and removes it from the map.
                final SchemaModelProvider filteredSchemaProvider = new FilteredSchemaModelProvider(schemaNodes, this);
                
                WsParser smParser = getParser();

                final NamespaceEntityResolver mappedNSER = new MapNamespaceEntityResolver(schemaNodes, smParser.getNamespaceEntityResolver());

                // Pre-parse any schemas that are found.
                Object[] keys = schemaNodes.keySet().toArray();
                for (int i = 0; i < keys.length; i++) {
                    String ns = (String)keys[i];
                    final XiNode schemaNode = (XiNode) schemaNodes.get(ns);
                    // A null node means the schema was already pulled in through the resolver
                    // while another schema imported it; it is added to the internal set only if it
                    // reached the cache.
                    if (schemaNode == null) {
                        // Already parsed - add it to the internal schemas if it is cached
                        if (m_schemaCache.getSchema(ns) != null) {
                            m_internalSchemas.add(getSchema(ns));
                        }
                    } else {
                        SmSchema smSchema = SmParseSupport.parseSchema(
                                         toInputSource(schemaNode), 
                                         smParser.getEntityResolver(), 
                                         smParser.getErrorHandler(), 
                                         filteredSchemaProvider,
                                         this, 
                                         mappedNSER, 
                                         smParser.getLocationHintHandler(), 
                                         smParser.getMutableComponentFactory(),
                                         "FULL_CONSTRAINT_CHECKS");
                        // The parsed schema is cached under its own namespace, and its pending
                        // node is dropped so the provider stops hiding it.
                        putSchema(smSchema.getNamespace(), smSchema);
                        // An internal schema has been parsed, so remove it from the nodes table.
                        schemaNodes.remove(smSchema.getNamespace());
                        // Looked up with the loop key ns, so a schema whose parsed namespace
                        // differs from its key adds whatever the cache holds under ns.
                        m_internalSchemas.add(getSchema(ns));
                    }
                }
            } catch (SAXException e) {
                throw new RuntimeWrapException(e);
            } catch (IOException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }
    
    /** Find namespaces that have embedded schemas */
    private Map collectSchemaNodes() {
        // Returns null when there is no wsdl:types element; otherwise a map from target namespace
        // (null when the attribute is absent) to that schema's node, where a later schema with the
        // same namespace replaces an earlier one.
        XiNode typesNode = XiChild.getChild(getNode(), m_ns.getName("types"));

        if (typesNode != null) {
            final String xsNS = "http://www.w3.org/2001/XMLSchema";
            // Add wildcards to the restrictions of every schema element
            XiNode cnode = typesNode.getFirstChild();
            ExpandedName schemaName = ExpandedName.makeName(xsNS, "schema");

            // SOAP-encoded array restrictions in each 2001 xs:schema child are patched in place on
            // the WSDL tree before the schemas are collected.
            while (cnode != null) {
                if (XmlNodeKind.ELEMENT == cnode.getNodeKind() && schemaName.equals(cnode.getName())) {
                    addWildcardToRestrictions(cnode);
                }
                cnode = cnode.getNextSibling();
            }

            XiNode[] schemas = WsdlNode.findMatchingChildren(typesNode, null, SCHEMAS, true, true);
            Map namespaceSchemas = new HashMap(schemas.length);
            ArrayList xsNamespaces = new ArrayList(schemas.length);
            for (int i = 0; i < schemas.length; i++) {
                final XiNode schnode = schemas[i];
                // Each match is handled as a document node whose first child is the schema
                // element; its targetNamespace becomes the key.
                XmlNode schema = XiChild.getFirstChild(schnode);
                String ns = schema.getAttributeStringValue(TARGET_NS_ATTR);
                ExpandedName name = schema.getName();
                // Only schema elements in the 2001 or 2000/10 XML Schema namespace are listed for
                // cross-imports; other matches are still returned in the map.
                if ("schema".equals(name.localName)
                        && ("http://www.w3.org/2001/XMLSchema".equals(name.namespaceURI)  
                                || "http://www.w3.org/2000/10/XMLSchema".equals(name.namespaceURI))) {
                    xsNamespaces.add(ns);
                }
                namespaceSchemas.put(ns, schnode);
            }

            final int xsNSs = xsNamespaces.size();
            // With two or more XML Schema namespaces, each schema gets imports of all the others.
            // For [A, B, C], A imports B and C, B imports A and C, and C imports A and B.
            if (xsNSs > 1) {
                // Let each XML Schema import the other embedded schemas
                for (int i = 0; i < xsNSs; i++) {
                    String ns = (String) xsNamespaces.get(i);
                    XiNode nsnode = (XiNode) namespaceSchemas.get(ns);
                    addCrossNamespaceImports(nsnode, xsNamespaces, i);
                }
            }

            return namespaceSchemas;
        }
        return null;
    }

    /**
     * A ListHashMap is used because several wsdl:import elements may share one namespace. Each
     * element gets a new component from createComponent on every call.
     */
    private ListHashMap collectImportNodes(XiNode from) {
        ListHashMap nodeList = new ListHashMap();
        if (from.hasChildNodes()) {
            XiNode cnode = from.getFirstChild();
            while (cnode != null) {
                if (cnode.getNodeKind() == XmlNodeKind.ELEMENT && cnode.getName() != null && cnode.getName().equals(m_ns.getName("import"))) {
                    WsComponent component = createComponent(cnode);
                    if (component instanceof WsImport) {
                        WsImport imp = (WsImport) component;
                        nodeList.put(imp.getNamespace(), imp);
                    }
                }
                cnode = cnode.getNextSibling();
            }
        }
        return nodeList;
    }

    /**
     * Add imports to all the namespaces when there is more than one namespace
     * declared in the types section.
     * 
     * @param node
     *            schema document node
     * @param tns
     *            targetNamespaces
     * @param index
     *            index of this schema's namespace in tns
     */
    private static void addCrossNamespaceImports(XiNode node, ArrayList tns, int index) {
        Debug.assertTrue(node.getNodeKind() == XmlNodeKind.DOCUMENT);
        XiNode schemaRoot = XiChild.getFirstChild(node);
        XiNode cnode = schemaRoot.getFirstChild();
        // The new imports go before the first element that is not an xs:import, after any existing
        // ones. A schema with only xs:import children, or none at all, gets nothing.
        while (cnode != null) {
            // Insert the imports before the first element that is not an xs:import
            if (XmlNodeKind.ELEMENT == cnode.getNodeKind() && !XS_IMPORT_NAME.equals(cnode.getName())) {
                XiFactory factory = cnode.getNodeFactory();
                int nsc = tns.size();
                for (int i = 0; i < nsc; i++) {
                    if (i != index) {
                        XiNode importnode = factory.createElement(XS_IMPORT_NAME);
                        String ns = (String) tns.get(i);
                        // An entry with a null namespace yields an xs:import without a namespace
                        // attribute.
                        if (ns != null) {
                            importnode.setAttribute(factory.createAttribute(
                            		"namespace", ns));
                        }
                        schemaRoot.insertBefore(importnode, cnode);
                    }
                }
                break;
            }
            cnode = cnode.getNextSibling();
        }
    }

    /**
     * Add an xs:any wildcard sequence to restrictions of the SOAP encoding
     * Array type that declare no content model.
     * @param node - xs:schema element node
     */
    private void addWildcardToRestrictions(XiNode node) {
        // Recurses through every descendant element, but does not descend into a restriction that
        // matches. For <restriction base="soapenc:Array"> the scan skips annotations. A group,
        // all, choice or sequence means a content model is present, so nothing is added. An
        // attribute, anyAttribute or attributeGroup ends the scan, and a lax xs:any sequence with
        // 0 to unbounded occurrences is then inserted before it. Particles must come before
        // attribute declarations.
        final String dm = "http://www.w3.org/2001/XMLSchema";
        ExpandedName restriction = ExpandedName.makeName(dm , "restriction");
        ExpandedName base = ExpandedName.makeName("base");
        ExpandedName annotation = ExpandedName.makeName(dm , "annotation");
        ExpandedName any = ExpandedName.makeName(dm , "any");
        ExpandedName group = ExpandedName.makeName(dm , "group");
        ExpandedName all = ExpandedName.makeName(dm , "all");
        ExpandedName choice = ExpandedName.makeName(dm , "choice");
        ExpandedName sequence = ExpandedName.makeName(dm , "sequence");
        ExpandedName attribute = ExpandedName.makeName(dm , "attribute");
        ExpandedName anyAttribute = ExpandedName.makeName(dm , "anyAttribute");
        ExpandedName attributeGroup = ExpandedName.makeName(dm , "attributeGroup");        

        XiNode cnode = node.getFirstChild();
        XmlNode pnode = null;
        while (cnode != null) {
            if (XmlNodeKind.ELEMENT == cnode.getNodeKind()) {
                if (restriction.equals(cnode.getName()) && isSoapArrayType(cnode.getAttribute(base))) {
                    XiNode cnode2 = cnode.getFirstChild();
                    boolean wildcardRequired = true;
                    while (cnode2 != null) {
                        if (XmlNodeKind.ELEMENT == cnode2.getNodeKind()) {
                            ExpandedName cname = cnode2.getName();
                            if (annotation.equals(cname))
                                ;
                            else if (group.equals(cname) 
                                    || all.equals(cname)
                                    || choice.equals(cname) 
                                    || sequence.equals(cname)){
                                wildcardRequired = false;
                                break;
                            } else if (attribute.equals(cname)
                                    || anyAttribute.equals(cname)
                                    || attributeGroup.equals(cname)) {
                                break;
                            }
                        }
                        cnode2 = cnode2.getNextSibling();
                    }
                    if (wildcardRequired) {
                        XiFactory factory = cnode.getNodeFactory();
                        XiNode seq = factory.createElement(sequence);
                        XiNode anynode = factory.createElement(any);
                        anynode.setAttribute(factory.createAttribute("namespace", "##any"));
                        anynode.setAttribute(factory.createAttribute("minOccurs", "0"));
                        anynode.setAttribute(factory.createAttribute("maxOccurs", "unbounded"));
                        anynode.setAttribute(factory.createAttribute("processContents", "lax"));
                        seq.appendChild(anynode);
                        // After the scan, cnode2 is either the attribute-like element that stopped
                        // it or null, in which case the sequence is appended at the end.
                        if (cnode2 != null && XmlNodeKind.ELEMENT != cnode2.getNodeKind())
                            cnode2 = null;
                        cnode.insertBefore(seq, cnode2);
                        // Copy the preceding whitespace after the new sequence.
                        if (pnode != null && XmlNodeKind.TEXT == pnode.getNodeKind()) {
                            // The text node preceding the restriction element is duplicated after
                            // the new sequence, so the inserted element is followed by similar
                            // whitespace.
                            cnode.insertBefore(factory.createTextNode(pnode.getStringValue()), cnode2);
                        }
                    }
                } else {
                    addWildcardToRestrictions(cnode);
                }
            }
            pnode = cnode;
            cnode = cnode.getNextSibling();
        }
    }

    private static boolean isSoapArrayType(XiNode attribute) {
        if (attribute == null) {
            return false;
        }
        String val = attribute.getStringValue();
        // The prefix of the base value is resolved against the namespace scope of the attribute
        // node itself, so soapenc:Array matches under any prefix bound to the SOAP encoding
        // namespace.
        QName qname = new QName(val);
        XmlCursor4XiNode xc = new XmlCursor4XiNode(attribute);
        ExpandedName ename = qname.getExpandedName(xc);
        return SOAP_ARRAY_NAME.equals(ename);
    }

    private static InputSource toInputSource(XiNode schemaNode) {
        Debug.assertTrue(schemaNode.getNodeKind() == XmlNodeKind.DOCUMENT);
        InputSource is = new InputSource();
        
        // The system id carries the schema's base URI, so relative references in the serialized
        // text still resolve against the original location.
        is.setSystemId(schemaNode.getBaseURI());

        CharArrayWriter cw = new CharArrayWriter();
        try {
            XiSerializer.serialize(schemaNode, cw, null, true);
        } catch (IOException e) {
            throw new RuntimeWrapException(e);
        }
        is.setCharacterStream(new StringReader(cw.toString()));

        return is;
    }

    public WsParser getParser() {
        return m_parser;
    }

    public void setParser(WsParser parser) {
        m_parser = parser;
        // The native provider is consulted before the parser, so native schemas take precedence
        // over anything the parser supplies.
        m_schemaCache.setSchemaModelProvider(new ChainedSchemaModelProvider(s_nativeProvider, parser));
    }


    /**
     * initialize runs after the superclass has stored the node, because it reads the node's
     * namespace to choose m_ns.
     */
    public Wsdl(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        initialize();
    }


    public Wsdl(String wsdlNamespaceUri) {
        // The element is always named in the WSDL 1.1 namespace; the argument is only bound to the
        // wsdl prefix. The element is placed in a new document after a comment, and initialize
        // runs last because it reads the element's name.
        super(null, WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/").getName("definitions"));
        
        XiNode myDoc = m_node.getNodeFactory().createDocument();
        myDoc.appendChild(m_node.getNodeFactory().createComment("Created by TIBCO WSDL"));
        myDoc.appendChild(m_node);
        m_node.setNamespace(m_node.getNodeFactory().createNamespace("wsdl", wsdlNamespaceUri));
        
        initialize();
    }

    /**
     * Resolves each pending embedded schema at most once: removing it from the shared map both
     * hands out its source and tells loadSchemaImports it was parsed. Namespaces not pending go to
     * the parser's resolver, or yield null when there is none.
     */
    private static class MapNamespaceEntityResolver implements NamespaceEntityResolver {
        Map pendingNodes;
        NamespaceEntityResolver fallbackResolver;
        
        public InputSource resolveNamespaceEntity(String namespaceURI, String systemId)
                throws IOException, SAXException {
            
            XiNode node = (XiNode) pendingNodes.remove(namespaceURI);
            if (node == null) {
                if (fallbackResolver == null) {
                    return null;
                } else {
                    return fallbackResolver.resolveNamespaceEntity(namespaceURI, systemId);
                }
            } else {
                return toInputSource(node);
            }
        }

        public MapNamespaceEntityResolver(Map pendingNodes, NamespaceEntityResolver fallbackResolver) {
            this.pendingNodes = pendingNodes;
            this.fallbackResolver = fallbackResolver;
        }
    }

    /**
     * Returns null for namespaces whose embedded schema has not been parsed yet, forcing the
     * parser through the entity resolver instead of a stale or missing cache entry; other
     * namespaces come from the WSDL's own getSchema.
     */
    private static class FilteredSchemaModelProvider implements SchemaModelProvider {
        private Map skippedSchemaNodes;
        private WsMutableWsdl wsdl;

        public SmSchema getSchema(String namespace) {
            if (skippedSchemaNodes.containsKey(namespace)) {
                return null;
            } else {
                return wsdl.getSchema(namespace);
            }
        }

        public FilteredSchemaModelProvider(Map skippedSchemaNodes, WsMutableWsdl wsdl) {
            this.skippedSchemaNodes = skippedSchemaNodes;
            this.wsdl = wsdl;
        }

    }

    public void inlineSchemas(TnsDocumentProvider tnsDocProvider, TargetNamespaceProvider namespaceProvider, Map processedNamespaces) 
            throws WsException {
        // Delegates the whole operation, passing this document's WSDL namespace so the inliner
        // matches elements in it.
        WsdlInliner.inlineSchemas(this, m_ns, tnsDocProvider, namespaceProvider, processedNamespaces);        
    }
    
    /** 
     * Wrap the entire document with a Document node
     */
    void wrapInDocument(String baseUri) {
        // Every child of the current parent, including siblings such as comments, is moved in
        // order into a new document with the given base URI. The iterator's remove detaches each
        // child before it is appended.
        XiNode doc = m_node.getNodeFactory().createDocument(baseUri);
        
        for (Iterator it = m_node.getParentNode().getChildren(); it.hasNext();) {
            XiNode childNode = (XiNode) it.next();
            it.remove();
            doc.appendChild(childNode);
        }
    }
    
    public TnsFragment getWsdlFragment() {
        return wsdlFragment;
    }

    // ------------------------------- For TnsDocument --------------------------------------

    public void setFlavorContext(TnsFlavorContext flavorContext) {
        // Also switches on target-namespace-aware mode, so it must be called before anything loads
        // the imports.
        this.flavorContext = flavorContext;
        targetNamespaceAware = true;
    }

    public void setTargetNamespaceAware(boolean tnsaware) {
        targetNamespaceAware = tnsaware;        
    }

    public boolean isTargetNamespaceAware() {
        return targetNamespaceAware;
    }

    public TargetNamespaceProvider getTargetNamespaceProvider() {
        // The provider used by the lookup methods in target-namespace-aware mode comes from the
        // fragment, not from this document.
        return wsdlFragment.getNamespaceProvider();
    }

    public void resolveAndCheck(TargetNamespaceProvider namespaceProvider) {
        super.resolveAndCheck(namespaceProvider);
    }

    protected void checkAssertions() {
        // Only a missing targetNamespace attribute is flagged, as the warning no_tns.
        if (getTargetNamespace() == null) {
            addError(TnsErrorSeverity.WARNING, "no_tns", null);
        }
    }
    
    // ------------------------------ TnsErrorContainer Support ------------------------------

    public void reportErrors(TnsErrorReporter errorVisitor, TnsErrorSeverity minSeverity, boolean includeSubErrors) {
        // Order: this document's own errors, then each embedded schema document kept for warnings
        // (without its sub-errors), then, when asked, the fragment and every import, which
        // getImports loads if needed.
        reportOwnErrors(errorVisitor, minSeverity);
        if (m_typeTnsDocs != null) {
            final int nschemas = m_typeTnsDocs.size();
            for (int i = 0; i < nschemas; i++) {
                errorVisitor.visitContainer((TnsErrorContainer) m_typeTnsDocs.get(i), minSeverity, false);
            }
        }
        if (includeSubErrors) {
            errorVisitor.visitContainer(wsdlFragment, minSeverity, true);

            for (Iterator it = getImports(); it.hasNext();)
                errorVisitor.visitContainer((TnsErrorContainer) it.next(), minSeverity, true);
        }
    }

    public boolean hasErrors(TnsErrorSeverity minSeverity, boolean includeSubErrors) {
        // Checks in the same order as reportErrors and returns at the first container that has
        // errors at or above minSeverity.
        if (super.hasErrors(minSeverity, includeSubErrors)) {
            return true;
        }
        if (m_typeTnsDocs != null) {
            final int nschemas = m_typeTnsDocs.size();
            for (int i = 0; i < nschemas; i++) {
                if (((TnsErrorContainer)m_typeTnsDocs.get(i)).hasErrors(minSeverity, false)) {
                    return true;
                }
            }
        }

        if (includeSubErrors) {
            if (wsdlFragment.hasErrors(minSeverity, true))
                return true;

            for (Iterator it = getImports(); it.hasNext();)
                if (((TnsErrorContainer) it.next()).hasErrors(minSeverity, true))
                    return true;
        }
        return false;
    }

    // ------------------------------ TnsDocument implementation ------------------------------

    /** The location identifies this document */
    public String getIdentifier() {
        return getLocation();
    }

    public void addFragment(TnsFragment fragment) {
        // A WSDL document always has exactly one fragment, so adding another is refused.
        throw new UnsupportedOperationException();
    }

    public TnsFragment getSingleFragment() {
        return wsdlFragment;
    }
    

    public Iterator getFragments() {
        return Iterators.oneIterator(wsdlFragment);
    }
    
    public String getLocation() {
        return location;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }
    
    /**
     * Double-checked build under a per-kind lock; collectNodes gathers the definitions element's
     * children with the given name into a map.
     */
    private void ensureMessageNodes() {
        if (m_messageNodes == null) {
            synchronized (m_messageNodesLock) {
                if (m_messageNodes == null) {
                    m_messageNodes = collectNodes(m_ns.getName("message"));
                }
            }
        }
    }

    private void ensurePortTypeNodes() {
        if (m_portTypeNodes == null) {
            synchronized (m_portTypeNodesLock) {
                if (m_portTypeNodes == null) {
                    m_portTypeNodes = collectNodes(m_ns.getName("portType"));
                }
            }
        }
    }

    private void ensureServiceNodes() {
        if (m_serviceNodes == null) {
            synchronized (m_serviceNodesLock) {
                if (m_serviceNodes == null) {
                    m_serviceNodes = collectNodes(m_ns.getName("service"));
                }
            }
        }
    }

    private void ensureBindingNodes() {
        if (m_bindingNodes == null) {
            synchronized (m_bindingNodesLock) {
                if (m_bindingNodes == null) {
                    m_bindingNodes = collectNodes(m_ns.getName("binding"));
                }
            }
        }
    }

    /**
     * One lock per cache map, so building the message cache does not block the port type, service
     * or binding caches.
     */
    protected final Object m_messageNodesLock = new Object();

    protected final Object m_portTypeNodesLock = new Object();

    protected final Object m_serviceNodesLock = new Object();

    protected final Object m_bindingNodesLock = new Object();

    protected WsdlNamespace m_ns;
    protected WsParser m_parser;
    /**
     * Caches keyed by local name, null until first built by the matching ensure method.
     */
    protected Map m_messageNodes;
    protected Map m_portTypeNodes;
    protected Map m_serviceNodes;
    protected Map m_bindingNodes;
    /**
     * Null means the imports are not loaded yet; once set, it maps each import namespace to the
     * import objects declared for it.
     */
    protected ListHashMap m_importNodes;
    /**
     * Holds embedded schemas and schemas from imports in schema mode, backed by the native
     * provider and optionally the parser.
     */
    protected DefaultSchemaCache m_schemaCache;

    /**
     * The cached SmSchema objects that came from wsdl:types or from addInternalSchema.
     */
    protected Set m_internalSchemas = new HashSet();
    /**
     * Only embedded schema documents that had warnings or worse when parsed in
     * target-namespace-aware mode; null when there were none.
     */
    protected AbstractList m_typeTnsDocs = null;
    /**
     * Imported WSDLs keyed by target namespace, used only in schema mode.
     */
    protected Map m_wsdlMap = new HashMap();

    /**
     * Null until getRegistry creates a default or setRegistry supplies one.
     */
    protected WsExtensionsRegistry m_registry;


}

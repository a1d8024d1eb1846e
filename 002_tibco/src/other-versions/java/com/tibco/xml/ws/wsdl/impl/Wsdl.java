/*
 * Wraps the root definitions element of a WSDL XML tree and exposes its messages, port types,
 * bindings, services and imports as components, building each lookup map from the tree on first
 * access and keeping map and tree in step on add, remove and rename. Loading runs in one of two
 * modes, chosen by targetNamespaceAware. In the plain mode, imports and the schemas inside the
 * types element are parsed into a schema cache and a namespace-to-WSDL map. In the
 * target-namespace mode, they are parsed through a flavor context into one fragment whose
 * namespace provider answers cross-namespace lookups. A null m_importNodes marks that neither
 * loading path has run yet, so most import and schema accessors test it and load on their first
 * call. Qualified lookups check this document's own target namespace first, then imported WSDLs or
 * the provider, and error checks also walk the embedded schema documents that produced warnings.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiNamespace;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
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
 * Root WSDL component. The message, portType, binding and service maps stay null until their first
 * lookup, and m_importNodes stays null until imports and embedded schemas are loaded.
 */
public class Wsdl extends ExtensionPoint implements WsMutableWsdl {

    /**
     * The single fragment that stands for this document in target-namespace mode;
     * parseSchemaFragments feeds it the WSDL imports, the embedded-schema fragments and their
     * imports, and it supplies the namespace provider used by the qualified lookups.
     */
    private WsdlTnsFragmentImpl wsdlFragment;
        
    /**
     * Selects the loading mode. When true, getSchema, putSchema, removeSchema, putWsdl and
     * removeWsdl throw UnsupportedOperationException, and getWsdl returns null.
     */
    private boolean targetNamespaceAware;
    
    /**
     * Used to find the xsd flavors that parse embedded schemas; set only through setFlavorContext,
     * and parseSchemaFragments dereferences it whenever a types element exists.
     */
    private TnsFlavorContext flavorContext;
    
    private String location;

    /**
     * Wraps an existing definitions element; collectExtensionElements runs after super because it
     * reads the node's name to choose the WSDL namespace.
     */
    public Wsdl(XiNode node, WsMutableComponent parent)
    {
        super(node, parent);
        collectExtensionElements();
    }

    /**
     * Creates a new WSDL document whose root declares the given namespace under the "wsdl" prefix.
     */
    public Wsdl(String tns) {
        // No node is passed, only the definitions name in the WSDL 1.1 namespace; the lines below
        // rely on m_node being set once this call returns.
        super(null, WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/").getName("definitions"));
        
        XiFactory factory = m_node.getNodeFactory();
        // The new document holds a fixed comment node followed by the root element, so the root
        // has a document parent from the start.
        XiNode document = factory.createDocument();
        document.appendChild(factory.createComment("Created by TIBCO WSDL"));
        document.appendChild(m_node);
        
        // Binds the given namespace to the prefix "wsdl" on the root; the targetNamespace
        // attribute itself is not set here.
        m_node.setNamespace(factory.createNamespace("wsdl", tns));
        
        collectExtensionElements();
    }

    /**
     * Clones through the superclass, then resets the node maps, the import map, the internal
     * schema set, the type documents and the WSDL map, and gives the copy its own fragment, so the
     * copy rebuilds this state from its node on next access.
     */
    @Override
    public Object clone() {
        Wsdl copy;
        try {
            copy = (Wsdl) super.clone();
        } catch (Exception ex) {
            // Any failure from the superclass clone is rethrown unchecked.
            throw new RuntimeWrapException(ex);
        }
        // Nulling these maps makes the load methods rebuild them on next access; nulling
        // m_importNodes as well re-arms both import-loading paths.
        copy.m_bindingNodes = null;
        copy.m_importNodes = null;
        copy.m_internalSchemas = new HashSet();
        copy.m_messageNodes = null;
        copy.m_portTypeNodes = null;
        copy.m_serviceNodes = null;
        // The fragment is created with a reference to its document, so the copy needs one pointing
        // at itself.
        copy.wsdlFragment = new WsdlTnsFragmentImpl(copy);
        copy.m_typeTnsDocs = null;
        copy.m_wsdlMap = new HashMap();
        // In target-namespace mode the copy parses its imports and schema fragments at once,
        // because m_importNodes was just cleared.
        if (copy.isTargetNamespaceAware()) {
            copy.doneTnsParsing();
        }
        
        return copy;
    }    
    
    /**
     * Sets up per-instance state: a schema cache backed by the native provider, an empty
     * namespace-to-schemas map, the default parser and a new fragment.
     */
    private void collectExtensionElements()
    {
        m_schemaCache = new DefaultSchemaCache();
        m_schemaCache.setSchemaModelProvider(s_nativeProvider);
        schemasByNamespace = new ListHashMap();
        // m_ns comes from the root element's own namespace URI, so every child lookup by name
        // (message, portType, types, import) uses whatever WSDL namespace the root is in.
        m_ns = WsdlNamespace.getNamespace(getNode().getName().getNamespaceURI());
        m_parser = DefaultFactory.getInstance();
        wsdlFragment = new WsdlTnsFragmentImpl(this);
    }
    
    @Override
    public WsWsdl getWsdl()
    {
        return this;
    }
    
    public String getTargetNamespace()
    {
        // Returns null when the root has no targetNamespace attribute.
        XiNode attr = m_node.getAttribute(TARGET_NS_ATTR);
        if (attr != null) {
            return attr.getStringValue();
        } else {
            return null;
        }
    }
    
    public String getWsdlNamespace() {
        return m_ns.getNamespaceUri();
    }
    
    /**
     * Builds the message map if needed, then hands it and the target namespace to the child
     * iterator.
     */
    public Iterator getMessages()
    {
        loadMessages();
        return new NamedChildIterator(m_node, m_ns.getName("message"), m_messageNodes, getTargetNamespace());
    }
    
    /**
     * Returns null for a null name. If the name's namespace equals the target namespace, the local
     * map is tried first. A miss searches further only when this document uses the WSDL 1.1
     * namespace or the name is in another namespace. So for a WSDL in any other namespace, a local
     * miss in its own namespace returns null. Example: target namespace urn:a, name {urn:b}M: the
     * local step is skipped and the search goes to the document or provider for urn:b.
     */
    public WsMessage getMessage(ExpandedName eName)
    {
        if (eName == null) {
            return null;
        }
        WsMessage message = null;
        // Try to find the message in the current WSDL
        if (SmSupport.equalStrings(eName.getNamespaceURI(), getTargetNamespace())) {
            message = findMessage(eName.getLocalName());
        }
        // Try to find the message in the current or imported WSDL
        if ((null == message) && 
                (getWsdlNamespace().equals("http://schemas.xmlsoap.org/wsdl/") ||
                        !SmSupport.equalStrings(getTargetNamespace(), eName.getNamespaceURI()))) {

            // Plain mode: asks the imported WSDL registered for that namespace; getWsdl loads
            // imports first if needed.
            if (!isTargetNamespaceAware())
            {
                WsWsdl wsdl = getWsdl(eName.getNamespaceURI()); 
                if (null != wsdl) {
                    message = wsdl.getMessage(eName);
                }
            }
            else
            {
                // Target-namespace mode: the fragment's namespace provider resolves the namespace
                // to a WsNamespace that answers by local name.
                TargetNamespaceProvider provider = getTargetNamespaceProvider();
                WsNamespace wsNamespace = (WsNamespace)provider.getNamespace(eName.getNamespaceURI(), WS_NAMESPACE_KIND_CLASS); 
                if (null != wsNamespace) {
                    message = wsNamespace.getMessage(eName.getLocalName());
                }
            }
        }
        return message;
    }
    
    public Iterator getPortTypes()
    {
        loadPortTypes();
        return new NamedChildIterator(m_node, m_ns.getName("portType"), m_portTypeNodes, getTargetNamespace());
    }
    
    /**
     * Same resolution order as getMessage: local map when the namespace matches, then the imported
     * WSDL or the namespace provider.
     */
    public WsPortType getPortType(ExpandedName eName)
    {
        if (eName == null) {
            return null;
        }
        WsPortType portType = null;
        // Try to find the portType in the current WSDL
        if (SmSupport.equalStrings(eName.getNamespaceURI(), getTargetNamespace())) {
            portType = findPortType(eName.getLocalName());
        }
        // Try to find the portType in the current or imported WSDL
        if ((null == portType) && 
                (getWsdlNamespace().equals("http://schemas.xmlsoap.org/wsdl/") ||
                        !SmSupport.equalStrings(getTargetNamespace(), eName.getNamespaceURI()))) {
            if (!isTargetNamespaceAware())
        {
            WsWsdl wsdl = getWsdl(eName.getNamespaceURI());
            if (null != wsdl) {
                    portType = wsdl.getPortType(eName);
            }
        }
        else
        {
            TargetNamespaceProvider provider = getTargetNamespaceProvider();
            WsNamespace wsNamespace = (WsNamespace)provider.getNamespace(eName.getNamespaceURI(), WS_NAMESPACE_KIND_CLASS);
            if (null != wsNamespace) {
                    portType = wsNamespace.getPortType(eName.getLocalName());
            }
        }
        }
        return portType;
    }

    /**
     * Service types are not collected from the tree: the iterator gets a no-namespace placeholder
     * name and a new empty map rather than a loaded cache.
     */
    public Iterator getServiceTypes()
    {
        return new NamedChildIterator(m_node, ExpandedName.makeName(NoNamespace.URI, "bogus"), new HashMap(), getTargetNamespace());
    }
    
    
    public WsServiceType getServiceType(ExpandedName eName)
    {
        // Returns null for every name.
        return null;
    }
    
    public Iterator getServices()
    {
        loadServices();
        return new NamedChildIterator(m_node, m_ns.getName("service"), m_serviceNodes, getTargetNamespace());
    }
    
    /**
     * Same resolution order as getMessage, applied to services.
     */
    public WsService getService(ExpandedName eName)
    {
        if (eName == null) {
            return null;
        }
        WsService service = null;
        // Try to find the service in the current WSDL
        if (SmSupport.equalStrings(eName.getNamespaceURI(), getTargetNamespace())) {
            service = findService(eName.getLocalName());
        }
        // Try to find the service in the current or imported WSDL
        if ((null == service) && 
                (getWsdlNamespace().equals("http://schemas.xmlsoap.org/wsdl/") ||
                        !SmSupport.equalStrings(getTargetNamespace(), eName.getNamespaceURI()))) {
            if (!isTargetNamespaceAware())
        {
            WsWsdl wsdl = getWsdl(eName.getNamespaceURI());
            if (null != wsdl) {
                    service = wsdl.getService(eName);
            }
        }
        else
        {
            TargetNamespaceProvider provider = getTargetNamespaceProvider();
            WsNamespace wsNamespace = (WsNamespace)provider.getNamespace(eName.getNamespaceURI(), WS_NAMESPACE_KIND_CLASS);
            if (null != wsNamespace) {
                    service = wsNamespace.getService(eName.getLocalName());
                }
            }
        }
        return service;
    }

    public Iterator getBindings()
    {
        loadBindings();
        return new NamedChildIterator(m_node, m_ns.getName("binding"), m_bindingNodes, getTargetNamespace());
    }
    
    /**
     * Same resolution order as getMessage, applied to bindings.
     */
    public WsBinding getBinding(ExpandedName eName)
    {
        if (eName == null) { 
            return null;
        }
        WsBinding binding = null;
        // Try to find the binding in the current WSDL
        if (SmSupport.equalStrings(eName.getNamespaceURI(), getTargetNamespace())) {
            binding = findBinding(eName.getLocalName());
        }
        // Try to find the binding in the current or imported WSDL
        if ((null == binding) && 
                (getWsdlNamespace().equals("http://schemas.xmlsoap.org/wsdl/") ||
                        !SmSupport.equalStrings(getTargetNamespace(), eName.getNamespaceURI()))) {
            if (!isTargetNamespaceAware())
        {
            WsWsdl wsdl = getWsdl(eName.getNamespaceURI());
            if (null != wsdl) {
                    binding = wsdl.getBinding(eName);
            }
        }
        else
        {
            TargetNamespaceProvider provider = getTargetNamespaceProvider();
            WsNamespace wsNamespace = (WsNamespace)provider.getNamespace(eName.getNamespaceURI(), WS_NAMESPACE_KIND_CLASS);
                if (null != wsNamespace) {
                    binding = wsNamespace.getBinding(eName.getLocalName());
                }
            }
        }
        return binding;
    }
 
    /**
     * Updates the existing targetNamespace attribute in place or creates and attaches a new one.
     * The lookup maps are keyed by local name and stay valid, and later qualified lookups compare
     * against the new value.
     */
    public void setTargetNamespace(String uri)
    {
        XiNode tnsAttr = m_node.getAttribute(TARGET_NS_ATTR);
        if (tnsAttr != null) {
            tnsAttr.setStringValue(uri);
        }
        else {
            final XiFactory nodeFactory = this.m_node.getNodeFactory();
            tnsAttr = nodeFactory.createAttribute(TARGET_NS_ATTR, uri);
            this.m_node.setAttribute(tnsAttr);
        }
    }
    
    /**
     * @return the XSD schemas declared as internal in the WSDL; This is only
     *         applicable for schemas specified in the {@code wsdl:types}
     *         container
     */
    public Iterator getInternalSchemas() 
    {
        // Does not trigger loading, so before any call that loads imports the set holds only
        // schemas added through addInternalSchema.
        return this.m_internalSchemas.iterator();
    }
    
    /**
     * Add an internal schema to the XML source
     * @param smSchema
     */
    public void addInternalSchema(SmSchema smSchema)
    {
        String schemaNamespace = smSchema.getNamespace();
        // The namespace is the key for the schema cache, the namespace map and the types-element
        // match in removeInternalSchema, so a schema without one cannot be stored.
        if (schemaNamespace == null) {
            throw new IllegalArgumentException("Internal schemas must have a non-empty targetNamespace");
        }
        // Registers the schema in the cache and namespace map, loading imports first if they are
        // not loaded; in target-namespace mode this call throws.
        putSchema(schemaNamespace, smSchema);
        // Gives the schema's target namespace a prefix on the root when none is in scope,
        // generating ns0, ns1 and so on.
        ensureNamespaceDeclaration(null, schemaNamespace);
        // The schema language namespace gets the prefix "xs", or xs1, xs2 and so on if "xs"
        // already stands for another namespace.
        String xsdPrefix = "xs";
        String schemaNs = smSchema.getFlavor().getNamespace();
        ensureNamespaceDeclaration(xsdPrefix, schemaNs);
        XiNode wsdlTypesElem = getOrCreateTypes(m_node, m_ns);
        // collect all namespaces referred to in the source schema
        NamespaceCounter nsi = new NamespaceCounter();
        // write schema wrt collected namespaces
        // as child of wsdlTypesElem
        XSDWriter xsdWriter = new XSDWriter();
        // The schema is written into a separate tree through a cursor builder, and its element is
        // then moved under the types element.
        XmlCursorBuilder builder = new XmlCursorBuilder();
        XmlCursor4XiNode cur = new XmlCursor4XiNode(m_node.getNodeFactory());
        builder.setXmlCursor(cur);
        try
        {
            // Visiting the schema first collects every namespace it refers to; that list is passed
            // to the writer below.
            smSchema.accept(nsi);
            builder.startDocument();
            // The writer's namespace context starts from the prefixes in scope at the types
            // element, so the written schema can use the document's existing prefixes.
            DefaultNamespaceContext nsContext = new DefaultNamespaceContext(XiNamespace
                    .getNamespaceMap(wsdlTypesElem));
            XmlContentSerializerOverXmlContentHandler ser = new XmlContentSerializerOverXmlContentHandler(builder, nsContext);
            xsdWriter.write(smSchema, ser, nsi
                    .getImportedNamespaces());
            builder.endDocument();
        }
        catch (SmException ex)
        {
           throw new RuntimeWrapException("Invalid schema: ", ex);                     
        }
        catch (SAXException ex)
        {
            throw new RuntimeWrapException("Output error creating tree: ", ex);            
        }                
        // The builder's document holds the written schema element as its first child. It is
        // detached from that document before being appended under types.
        XiNode rootXiNode = cur.getNode();
        XiNode schemaElem = rootXiNode.getFirstChild();
        rootXiNode.removeChild(schemaElem);
        wsdlTypesElem.appendChild(schemaElem);
        // Adds the instance the cache returns for this namespace, which is the one put above.
        this.m_internalSchemas.add(getSchema(schemaNamespace));
    }
    
    /**
     * Returns the existing types child, or creates one and inserts it after any leading
     * documentation and import elements, stepping over non-element nodes between them. Example:
     * children [documentation, text, import, message] put types before message; if only
     * documentation and import elements exist, insertPos ends null and types is appended at the
     * end.
     */
    static XiNode getOrCreateTypes(XiNode root, WsdlNamespace wsdlNs) {
        XiNode wsdlTypesElem = XiChild.getChild(root, wsdlNs.getName("types"));
        if (wsdlTypesElem == null) {
            wsdlTypesElem = root.getNodeFactory().createElement(wsdlNs.getName("types"));

            XiNode insertPos = root.getFirstChild();

            while (insertPos != null) {
                if (insertPos.getNodeKind() == XmlNodeKind.ELEMENT) {
                    ExpandedName name = insertPos.getName();
                    if (name.equals(wsdlNs.getName("documentation")) || name.equals(wsdlNs.getName("import"))) {
                        insertPos = insertPos.getNextSibling();
                    }
                    else {
                        break;
                    }
                }
                else {
                    insertPos = insertPos.getNextSibling();
                }
            }
            root.insertBefore(wsdlTypesElem, insertPos);
        }
        return wsdlTypesElem;        
    }
    
    /**
     * Does nothing when some prefix in scope at the root already maps to ns. Otherwise it probes
     * candidate prefixes until one resolves to no namespace and declares that one on the root.
     */
    public void ensureNamespaceDeclaration(String preferredPrefix, String ns) {        
        NamespaceResolver cur = new XmlCursor4XiNode(m_node);
        try {
            // Only the exception matters here: it signals that ns has no prefix yet.
            cur.getPrefixForNamespaceURI(ns);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
            int counter = 0;
            String basePrefix = preferredPrefix;
            if (basePrefix == null) {
                basePrefix = "ns";
            }
            String prefix = null;
            while (true) {
                try {
                    // Candidates are the preferred prefix first, then base plus counter. Example:
                    // preferred "xs" tries xs, xs1, xs2; with no preference the base is "ns" and
                    // the tries are ns0, ns1.
                    prefix = (counter == 0 && preferredPrefix != null) ? basePrefix : (basePrefix
                            + counter);
                    counter++;
                    // A prefix that resolves returns normally and the loop tries the next one;
                    // only an unbound prefix throws and ends the loop.
                    cur.getNamespaceURIForPrefix(prefix);
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex1) {
                    break;
                }
            }
            declareNamespace(prefix, ns);
        }
    }
    
    /**
     * Drops the schema from the cache, the namespace map and the internal set, then removes the
     * first element under types whose targetNamespace equals the schema's. Only one element is
     * removed, and elements without a targetNamespace never match.
     */
    public void removeInternalSchema(SmSchema smSchema)
    {
        removeSchema(smSchema.getNamespace());
        XiNode wsdlTypesElem = XiChild.getChild(m_node, m_ns.getName("types"));
        if (wsdlTypesElem != null)
        {
            for (XiNode typeElem = wsdlTypesElem.getFirstChild(); typeElem != null; 
                typeElem = typeElem.getNextSibling()) 
            {
                if (typeElem.getNodeKind() == XmlNodeKind.ELEMENT) {
                    XiNode tnsAttr = typeElem.getAttribute(TARGET_NS_ATTR);
                    if (tnsAttr != null && smSchema.getNamespace().equals(tnsAttr.getStringValue())) 
                    {
                        wsdlTypesElem.removeChild(typeElem);
                        break;
                    }
                }
            }
            
        }
    }
    
    public WsExtensionsRegistry getRegistry()
    {
        // Created on first use, so a registry set later through setRegistry replaces the default.
        if (m_registry == null)
            m_registry = new DefaultExtensionsRegistry();
        return m_registry;
    }
    
    public void setRegistry(WsExtensionsRegistry registry)
    {
        m_registry = registry;
    }
    
    /**
     * Accepts only node-backed implementations that have a name.
     */
    public void addMessage(WsMutableMessage message)
    {
        if(!(message instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }
        if(message.getName() == null) {
            throw new IllegalArgumentException("Messages must be named");
        }
        
        // Insert the XML in the proper place.
        WsMessage m = null;
        // Iterating getMessages both builds the message map and finds the last existing message,
        // so the new node goes right after it.
        for(Iterator i = getMessages(); i.hasNext();) {
            m = (WsMessage)i.next();
        }
        // With no existing messages the insert point is null and the new node is appended at the
        // end of the root.
        XiNode insertPoint = (m != null) ? ((WsdlNode)m).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode)message).getNode(), insertPoint);
        
        // Keyed by local name, so an earlier message with the same local name is replaced in the
        // map although its node stays in the tree.
        m_messageNodes.put(message.getLocalName(), message);
    }
    
    public void removeMessage(WsMutableMessage message)
    {
        // Looks the message up by its qualified name; if nothing is found, neither the tree nor
        // the map changes. The cast requires the found component to be a Message.
        Message m = (Message)getMessage(message.getName());
        
        if(m != null) {
            m_node.removeChild(m.getNode());
            m_messageNodes.remove(message.getLocalName());
        }
    }
    
    /**
     * Same placement rules as addMessage: after the last port type, or appended at the end when
     * there is none.
     */
    public void addPortType(WsMutablePortType portType)
    {
        if(!(portType instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }
        if(portType.getName() == null) {
            throw new IllegalArgumentException("Port types must be named");
        }
        
        // Insert the XML in the proper place.
        WsPortType pt = null;
        for(Iterator i = getPortTypes(); i.hasNext();) {
            pt = (WsPortType)i.next();
        }
        XiNode insertPoint = (pt != null) ? ((WsdlNode)pt).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode)portType).getNode(), insertPoint);
        
        m_portTypeNodes.put(portType.getLocalName(), portType);
    }
    
    public void removePortType(WsMutablePortType portType)
    {
        // Same lookup-then-remove steps as removeMessage, for port types.
        PortType pt = (PortType)getPortType(portType.getName());
        
        if(pt != null) {
            m_node.removeChild(pt.getNode());
            m_portTypeNodes.remove(portType.getLocalName());
        }
    }
    
    public void addServiceType(WsMutableServiceType serviceType)
    {
        
    }
    
    public void removeServiceType(WsMutableServiceType serviceType)
    {
        
    }
    
    /**
     * Same placement rules as addMessage: after the last binding, or appended at the end when
     * there is none.
     */
    public void addBinding(WsMutableBinding binding)
    {
        if(!(binding instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }
        if(binding.getName() == null) {
            throw new IllegalArgumentException("Bindings must be named");
        }
        
        // Insert the XML in the proper place.
        WsBinding b = null;
        for(Iterator i = getBindings(); i.hasNext();) {
            b = (WsBinding)i.next();
        }
        XiNode insertPoint = (b != null) ? ((WsdlNode)b).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode)binding).getNode(), insertPoint);
        
        m_bindingNodes.put(binding.getLocalName(), binding);
    }
    
    public void removeBinding(WsMutableBinding binding)
    {
        // Same lookup-then-remove steps as removeMessage, for bindings.
        Binding b = (Binding)getBinding(binding.getName());
        
        if(b != null) {
            m_node.removeChild(b.getNode());
            m_bindingNodes.remove(binding.getLocalName());
        }
    }
    
    /**
     * Same placement rules as addMessage: after the last service, or appended at the end when
     * there is none.
     */
    public void addService(WsMutableService service)
    {
        if(!(service instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }
        if(service.getName() == null) {
            throw new IllegalArgumentException("Services must be named");
        }
        
        // Insert the XML in the proper place.
        WsService s = null;
        for(Iterator i = getServices(); i.hasNext();) {
            s = (WsService)i.next();
        }
        XiNode insertPoint = (s != null) ? ((WsdlNode)s).getNode().getNextSibling() : null;
        m_node.insertBefore(((WsdlNode)service).getNode(), insertPoint);
        
        m_serviceNodes.put(service.getLocalName(), service);
    }
    
    public void removeService(WsMutableService service)
    {
        // Same lookup-then-remove steps as removeMessage, for services.
        Service s = (Service)getService(service.getName());
        
        if(s != null) {
            m_node.removeChild(s.getNode());
            m_serviceNodes.remove(service.getLocalName());
        }
    }

    /**
     * Runs target-namespace parsing at most once; if imports were already loaded by either path,
     * nothing happens.
     */
    public void doneTnsParsing() {
        if (m_importNodes == null) {
            parseSchemaFragments();
        }
    }
    
    public Iterator getImports() {
        return getImports(null);
    }

    /**
     * Returns an import only when exactly one import declares the namespace; several imports of
     * the same namespace give null.
     */
    public WsImport getImport(String namespace) {
        collectExtensionAttributes();
        List list = (List) m_importNodes.get(namespace);
        if (list == null || list.size() > 1) {
            return null;
        }
        return (WsImport) list.get(0);
    }

    /**
     * Loads imports once through the path for the current mode; both paths set m_importNodes,
     * which ends further loading.
     */
    private void collectExtensionAttributes() {
        if (m_importNodes == null) {
            if (isTargetNamespaceAware()) {
                parseSchemaFragments();
            } else {
                loadImportedSchemas();
            }
        }       
    }
    
    /**
     * Loads imports on demand; an empty import map yields the shared empty iterator instead of a
     * filtered child iterator.
     */
    public Iterator getImports(String namespace) {
        collectExtensionAttributes();
        if (m_importNodes.isEmpty()) {
            return Iterators.EMPTY;
        }
        return new ChildListIterator(m_node, m_ns.getName("import"), m_importNodes, namespace);  
    }

    /**
     * Accepts only node-backed imports that have a namespace, and makes sure that namespace has a
     * prefix on the root before the node is inserted.
     */
    public void addImport(WsMutableImport wmi) {
        if(!(wmi instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }
        if(wmi.getNamespace() == null) {
            throw new IllegalArgumentException("Imports must have a namespace");
        }
        ensureNamespaceDeclaration(null, wmi.getNamespace());
        // Insert the XML in the proper place.
        WsImport b = null;
        // Iterating getImports loads the import map and finds the last existing import.
        for(Iterator i = getImports(); i.hasNext();) {
            b = (WsImport)i.next();
        }
        XiNode insertPoint = null;
        // With no imports, the new one goes before the types element or, failing that, before the
        // first element that is not documentation, so documentation stays first. If the root holds
        // only documentation elements, the insert point stays null and the import is appended.
        if (b == null) {
            Iterator it = m_node.getChildren();
            while (it.hasNext()) {
                XiNode node = (XiNode) it.next();
                if (node.getNodeKind() == XmlNodeKind.ELEMENT) {
                    ExpandedName name = node.getName();
                    if (name.equals(m_ns.getName("types"))) {
                        insertPoint = node;
                        break;
                    }
                    else if (name.equals(m_ns.getName("documentation"))) {
                        continue;
                    } else {
                        insertPoint = node;
                        break;
                    }
                }
            }
        }
        else {
            insertPoint = (b != null) ? ((WsdlNode)b).getNode().getNextSibling() : null;
        }
        m_node.insertBefore(((WsdlNode)wmi).getNode(), insertPoint);
        
        // Registered under its namespace, the same key collectImports uses.
        m_importNodes.put(wmi.getNamespace(), wmi);
    }

    public void removeImport(WsMutableImport wmi) {
        collectExtensionAttributes();
        // Continues only if the map held this exact import under its namespace.
        boolean removed = m_importNodes.remove(wmi.getNamespace(), wmi);
        if (removed)  {
            // Drops the schema or WSDL the import resolved to; in target-namespace mode either
            // removal throws UnsupportedOperationException.
            SmSchema schema = wmi.getImportSchema();
            if (schema != null) {
                removeSchema(schema.getNamespace());
            } else {
                WsWsdl wsdl = wmi.getImportWsdl();
                if ( wsdl != null) {
                    removeWsdl(wsdl.getTargetNamespace());
                }
            }
            // The cast requires the import to be this package's ImportImpl.
            m_node.removeChild(((ImportImpl) wmi).getNode());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void putWsdl(String namespace, WsWsdl wsdl) {
        // Plain mode only. Loading imports before the put keeps a later load from overwriting this
        // entry with the WSDL an import resolves to.
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }
        if (m_importNodes == null) {
            loadImportedSchemas();
        }
        m_wsdlMap.put(namespace, wsdl);
    }

    /**
     * {@inheritDoc}
     */
    public WsWsdl getWsdl(String namespace) {
        // Returns null rather than throwing in target-namespace mode. Otherwise it loads imports
        // first, and a null namespace gives null.
        if (isTargetNamespaceAware()) {
            return null;
        }
        if (m_importNodes == null) {
            loadImportedSchemas();
        }
        if (namespace == null) {
            return null;
        }
        return (WsWsdl) m_wsdlMap.get(namespace);
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeWsdl(String namespace) {
        // Plain mode only; imports are loaded first so a later load cannot put the removed entry
        // back.
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }
        if (m_importNodes == null) {
            loadImportedSchemas();
        }
        if (namespace != null) {
            m_wsdlMap.remove(namespace);
        } 
    }

    /**
     * Scans the schemas registered under the name's namespace in their stored order and returns
     * the first matching element declaration. Loading is not triggered here, so only schemas
     * already put are searched.
     */
    public SmElement getElement(ExpandedName eName) {
        List list = schemasByNamespace.getList(eName.getNamespaceURI());
        for (int i = 0; i < list.size(); i++) {
            SmSchema schema = (SmSchema)list.get(i);
            if (schema != null) {
                // component kind 1: element declaration
                SmElement element = (SmElement) schema.getComponent(1, eName.getLocalName());
                if (element != null) {
                    return element;
                }
            }
        }
        return null;
    }
    
    /**
     * Same scan as getElement, returning the first type with that local name.
     */
    public SmType getType(ExpandedName eName) {
        List list = schemasByNamespace.getList(eName.getNamespaceURI());
        for (int i = 0; i < list.size(); i++) {
            SmSchema schema = (SmSchema)list.get(i);
            if (schema != null) {
                // component kind 0: type
                SmType smType = (SmType)schema.getComponent(0, eName.getLocalName());
                if (smType != null) {
                    return smType;
                }
            }
        }
        return null;
    }

    /**
     * Plain mode only; imports and embedded schemas are loaded before the cache is read.
     */
    public SmSchema getSchema(String namespace) {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }
        if (m_importNodes == null) {
            loadImportedSchemas();
        }
        return m_schemaCache.getSchema(namespace);
    }
    
    /**
     * Records the schema in the cache read by getSchema and in the namespace map searched by
     * getElement and getType; once m_importNodes is set, no loading is triggered.
     */
    public void putSchema(String namespace, SmSchema schema) {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }
        if (m_importNodes == null) {
            loadImportedSchemas();
        }
        this.m_schemaCache.putSchema(namespace, schema);
        schemasByNamespace.put(namespace, schema);
    }
    
    /**
     * Clears the namespace in the namespace map and the cache; the schema the cache removes is
     * also dropped from the internal set.
     */
    public void removeSchema(String namespace) {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }
        if (m_importNodes == null) {
            loadImportedSchemas();
        }
        schemasByNamespace.remove(namespace);
        SmSchema schema = this.m_schemaCache.removeSchema(namespace);
        if (schema != null) {
            m_internalSchemas.remove(schema);
        }
    }

    @Override
    protected WsComponent createComponent(XiNode node)
    {
        WsComponent result = null;
        String nsURI = node.getName().getNamespaceURI();
        String name  = node.getName().getLocalName();
        
        // Only nodes in the WSDL namespace become WSDL components.
        if(m_node.getName().getNamespaceURI().equals(nsURI)) {
            // Rejects nothing here; each of the five local names maps to its component class,
            // created with this document as parent.
            if(name.equals("message"))
                result = new Message(node, this);
            else if(name.equals("portType"))
                result = new PortType(node, this);
            else if(name.equals("binding"))
                result = new Binding(node, this);
            else if(name.equals("service"))
                result = new Service(node, this);
            else if(name.equals("import"))
                result = new ImportImpl(node, this);
        }
        
        // Names in other namespaces, and WSDL names other than the five above, go to the
        // superclass.
        if(result == null)
            result = super.createComponent(node);
        return result;        
    }
    
    protected WsdlNamespace getTns()
    {
        // WSDL namespace object for this document's target namespace, which may be null.
        return WsdlNamespace.getNamespace(getTargetNamespace());
    }
    
    /**
     * Keeps the lookup maps keyed by the current name after a rename. A null node or a null old
     * name leaves the maps untouched.
     */
    @Override
    protected void nameChanged(WsdlNode node, String oldName)
    {
        if(node == null) {
            return;
        }
        if(oldName == null) {
            return;
        }
        
        // Imports are keyed by namespace, so oldName is the old namespace here; the removal
        // matches this exact import object.
        if(node instanceof ImportImpl) {
            ImportImpl i = (ImportImpl)node;
            m_importNodes.remove(oldName, i);
            m_importNodes.put(i.getNamespace(), node);
        }
        else if(node instanceof Message) {
            m_messageNodes.remove(oldName);
            m_messageNodes.put(node.getLocalName(), node);
        }
        else if(node instanceof PortType) {
            m_portTypeNodes.remove(oldName);
            m_portTypeNodes.put(node.getLocalName(), node);
        }
        else if(node instanceof Binding) {
            m_bindingNodes.remove(oldName);
            m_bindingNodes.put(node.getLocalName(), node);
        }
        else if(node instanceof Service) {
            m_serviceNodes.remove(oldName);
            m_serviceNodes.put(node.getLocalName(), node);
        }
    }
    
    /**
     * Local lookup in this document only, building the map first; no imports are consulted.
     */
    WsMessage findMessage(String localName)
    {
        loadMessages();
        
        return (WsMessage)m_messageNodes.get(localName);
    }
    
    WsPortType findPortType(String localName)
    {
        loadPortTypes();
        
        return (WsPortType)m_portTypeNodes.get(localName);
    }
    
    WsBinding findBinding(String localName)
    {
        loadBindings();
        
        return (WsBinding)m_bindingNodes.get(localName);        
    }
    
    WsService findService(String localName)
    {
        loadServices();
        
        return (WsService)m_serviceNodes.get(localName);
    }

    /**
     * Target-namespace loading. It is synchronized and rechecks m_importNodes so it runs once. It
     * hands each WSDL import to the fragment, then parses each embedded schema with each
     * interested xsd flavor, adds the resulting fragments and their imports, and keeps documents
     * with warnings for reporting.
     */
    private synchronized void parseSchemaFragments() {
        if (m_importNodes != null) {
            return;
        }        
        
        // Collect import nodes
        m_importNodes = collectImports(m_node);

        // Add the WSDL's imports to the WSDL Fragment
        Iterator it = m_importNodes.listElements();
        while (it.hasNext()) {
            WsImport wsImport = (WsImport) it.next();
            Class kind = null;
            String sLoc = wsImport.getLocationURI();
            if (sLoc != null) {
                // The kind is chosen from the lowercased location suffix. Example: "a/b.XSD" gives
                // the schema kind; "svc?wsdl" and "x.wsd" give the WSDL kind. Any other location,
                // and a null location, leave the kind null.
                String wordCmp = sLoc.toLowerCase();
                if (wordCmp.endsWith(".xsd") || wordCmp.endsWith(".xsdl")) {
                    kind = SM_KIND_CLASS;
                }
                else {
                    if (wordCmp.endsWith("wsdl") || wordCmp.endsWith("wsd")) {
                        kind = WS_NAMESPACE_KIND_CLASS ;
                    }
                }                    
            }
            // A base URI is passed only when the root's differs from its document's; the two are
            // compared with ==, so equal strings held in distinct objects also count as different.
            String theBaseURI = m_node.getBaseURI();
            String theRealBaseURI = m_node.getRootNode().getBaseURI();
            TnsImportImpl imp = new TnsImportImpl(sLoc, 
                                                  theRealBaseURI == theBaseURI ? null : theBaseURI,
                                                  wsImport.getNamespace(), 
                                                  kind);
            wsdlFragment.addImport(imp);
        }
                
        // collectSchemaNodes returns null when there is no types element, and then nothing more is
        // parsed.
        Map smNodes = collectSchemaNodes();
        if (smNodes != null) {
            
            // Every embedded schema is parsed once per interested flavor, so several flavors yield
            // several documents for the same schema.
            Iterator flavors = flavorContext.getInterestedFlavors("xsd");
            while (flavors.hasNext()) {
                TnsFlavor flavor = (TnsFlavor) flavors.next();
                Set xsdLocs = smNodes.keySet();
                for (Iterator itor = xsdLocs.iterator(); itor.hasNext();) {
                    String xsdLoc = (String) itor.next();
                    TnsDocument doc = flavor.parse(serializeToInputSource((XiNode) smNodes.get(xsdLoc)), this.flavorContext);
                    if (doc instanceof SmNamespace) {
                        TnsFragment frag = doc.getSingleFragment();
                        // A default fragment takes this WSDL as its document and receives implicit
                        // imports for referenced namespaces known to the native provider.
                        if (frag instanceof TnsFragmentDefault) {
                            ((TnsFragmentDefault)frag).setDocument(this);
                            addImplicitImports((SmNamespace)doc, frag);
                        }                        
                        wsdlFragment.addSchemaFragment(frag);
                        addImportsFrom(frag);
                    }
                    // Documents with warnings or worse are kept for reportErrors and hasErrors;
                    // the list is created on first need, sized to the schema count.
                    if (doc.hasErrors(TnsErrorSeverity.WARNING, false))
                    {
                        if (null == m_typeTnsDocs) {
                            m_typeTnsDocs = new ArrayList(smNodes.size());
                        }
                        m_typeTnsDocs.add(doc);
                    }
                }
            }
            
            return;
        }
        
    }
    
    /**
     * Only a fragment for which getComponents(-1) yields nothing passes its imports up to the WSDL
     * fragment.
     */
    private void addImportsFrom(TnsFragment frag) {
        if (!frag.getComponents(-1).hasNext()) {
            for (Iterator itor = frag.getImports(); itor.hasNext();) {
                TnsImport imp = (TnsImport) itor.next();
                wsdlFragment.addImport(imp);                
            }
                
        }        
    }

    /**
     * Adds an import with no location and an implicit_import warning for each namespace the schema
     * refers to that has no explicit import and that the native namespace provider knows.
     */
    private void addImplicitImports(SmNamespace ns, TnsFragment frag) {
        Set importedNamespaces = new HashSet();
        for (Iterator itor = frag.getImports(); itor.hasNext();) {
            TnsImport imp = (TnsImport) itor.next();
            importedNamespaces.add(imp.getNamespaceURI());
        }
        NativeSmNamespaceProvider smNamespaceProvider = new NativeSmNamespaceProvider();
        
        NamespaceCounter counter = new NamespaceCounter();
        try {
            // If the visit fails, the stack trace is printed and no implicit imports are added.
            ns.accept(counter);
        } catch (SmException ex) {
            ex.printStackTrace();
            return;
        }
        ListIterator lItor = counter.getImportedNamespaces();
        while (lItor.hasNext()) {
            String namespace = (String) lItor.next();
            // don't add it if it already exists
            if (!importedNamespaces.contains(namespace)) {   
                // don't add it if it's not in the native provider
                if (null != smNamespaceProvider.getNamespace(namespace)) {
                    TnsImportImpl imp = new TnsImportImpl(null, null, namespace, SM_KIND_CLASS);
                    Object[] args = new Object[] { namespace };
                    imp.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL", "implicit_import", args, -1, -1);
                    frag.addImport(imp);
                }
            }
        }
    }

    /**
     * Plain-mode loading, rejected in target-namespace mode. It is synchronized and rechecks
     * m_importNodes. It first registers schemas and WSDLs that imports have already resolved, then
     * parses the schemas embedded in types.
     */
    private synchronized void loadImportedSchemas() {
        if (isTargetNamespaceAware()) {
            throw new UnsupportedOperationException("Not supported in TargetNamespace mode.");
        }
        if (m_importNodes != null) {
            return;
        }
        
        // Collect import nodes
        m_importNodes = collectImports(m_node);
        
        // Add imports which have already been resolved to the cache
        Iterator it = m_importNodes.listElements();
        while (it.hasNext()) {
            WsImport wsImport = (WsImport) it.next();
            SmSchema importSchema = wsImport.getImportSchema();
            if (importSchema != null) {
                // A resolved schema whose namespace differs from its import's namespace is
                // rejected with IllegalStateException.
                if (!wsImport.getNamespace().equals(importSchema.getNamespace())) {
                    throw new IllegalStateException("Schema namespace ("
                            + importSchema.getNamespace()
                            + ") does not match import namespace ("
                            + wsImport.getNamespace() + ')');
                }
                m_schemaCache.putSchema(wsImport.getNamespace(), importSchema);
                schemasByNamespace.put(wsImport.getNamespace(), importSchema);
            }
            else {
                WsWsdl wsdl = wsImport.getImportWsdl();
                if (null != wsdl) {
                    // Same check for a resolved WSDL, compared with equalStrings.
                    if (!SmSupport.equalStrings(wsImport.getNamespace(), wsdl.getTargetNamespace()))  {
                        throw new IllegalStateException("WSDL namespace ("
                            + wsdl.getTargetNamespace()
                            + ") does not match import namespace ("
                            + wsImport.getNamespace() + ')');
                    }
                    m_wsdlMap.put(wsImport.getNamespace(), wsdl);
                }
            }
        }

        // Load embedded schemas if any
        Map smNodes = collectSchemaNodes();
        if (smNodes != null) {
            try {
                // The provider hides schemas still embedded in types, so the parser reaches them
                // through the resolver, which serializes each one and removes it from the map.
                LocalSchemaProvider provider = new LocalSchemaProvider(smNodes, this);
                WsParser parser = getParser();
                NamespaceEntityResolver resolver =
                        new MappedEntityResolver(smNodes, parser.getNamespaceEntityResolver());
                // Keys are copied first because parsing removes entries from smNodes during the
                // loop.
                Object[] keys = smNodes.keySet().toArray();
                for (int i = 0; i < keys.length; i++) {
                    String ns = (String) keys[i];
                    XiNode smNode = (XiNode) smNodes.get(ns);

                    // A namespace consumed earlier gives null here. Example: schemas A and B in
                    // types, A imports B; parsing A makes the resolver remove B, so when the loop
                    // reaches B it only records B as internal if the cache holds it.
                    if (smNode == null) {
                        // smNode==null means the value was moved into a parsed schema.
                        if (m_schemaCache.getSchema(ns) != null) {
                            m_internalSchemas.add(getSchema(ns));
                        }
                        continue;
                    }
                    InputSource source = serializeToInputSource(smNode);
                    SmSchema schema = SmParseSupport.parseSchema(source,
                        parser.getEntityResolver(), parser.getErrorHandler(),
                        provider, this, resolver, parser.getLocationHintHandler(),
                        parser.getMutableComponentFactory(), "FULL_CONSTRAINT_CHECKS");

                    // m_importNodes is already set, so putSchema triggers no loading here.
                    putSchema(schema.getNamespace(), schema);
                    // Removing the parsed namespace stops the provider from hiding it in later
                    // parses.
                    smNodes.remove(schema.getNamespace());
                    m_internalSchemas.add(getSchema(ns));
                }
            } catch (SAXException ex) {
                throw new RuntimeWrapException(ex);
            } catch (IOException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }
    
    /**
     * Returns null without a types element. Otherwise it rewrites SOAP array restrictions in each
     * XSD 2001 schema child, maps each selected schema's target namespace to its node, and adds
     * cross imports when more than one schema is found.
     */
    private Map collectSchemaNodes() {
        XiNode wsdlTypesElem = XiChild.getChild(this.getNode(), m_ns.getName("types"));
        if (wsdlTypesElem != null) {
            // Scan the types element for schema elements and
            // convert type restrictions on SOAP arrays into a sequence
            // containing a wildcard
            XiNode typesElem = wsdlTypesElem.getFirstChild();
            ExpandedName schemaName = ExpandedName.makeName(
                    "http://www.w3.org/2001/XMLSchema", "schema");
            while (typesElem != null) {
                if (XmlNodeKind.ELEMENT == typesElem.getNodeKind()) {
                    if (schemaName.equals(typesElem.getName())) {
                        addWildcardToRestrictions(typesElem);
                    }
                }
                typesElem = typesElem.getNextSibling();
            }

            // Scan children of the types element for schema elements
            ArrayList nss = null;
            int resultSz;
            // Children are selected through the SCHEMAS wildcard; each result is treated as a
            // document whose first child is the schema element.
            XiNode[] schemaElems = selectChildNodes(wsdlTypesElem, null,
                SCHEMAS, true/* only the top level children on the types element */, true);
            Map sourceNodes = new HashMap(schemaElems.length);
            nss = new ArrayList(schemaElems.length);
            for (int i = 0; i < schemaElems.length; i++) {
                XiNode schemaNode = schemaElems[i];
                // get targetNamespace
                XiNode typeNode  = XiChild.getFirstChild(schemaNode);
                // The target namespace may be null, and a null key is allowed in the HashMap.
                String targetNS = typeNode.getAttributeStringValue(TARGET_NS_ATTR);
                ExpandedName nodeName = typeNode.getName();
                // Only schema elements in the 2001 or 2000/10 XSD namespaces are listed for cross
                // imports, while every selected node goes into the map.
                if ("schema".equals(nodeName.localName) && ("http://www.w3.org/2001/XMLSchema".equals(nodeName.namespaceURI) || "http://www.w3.org/2000/10/XMLSchema".equals(nodeName.namespaceURI)))
                    nss.add(targetNS);
                
                // If two schemas share a target namespace, the later node replaces the earlier one
                // here while nss lists that namespace twice.
                sourceNodes.put(targetNS, schemaNode);
            }
            resultSz = nss.size();
            // insert the proper "xsd:import"s, if there's more than
            // one schema
            if (resultSz > 1) {
                // Example: schemas for urn:a and urn:b give nss [urn:a, urn:b], so each schema
                // receives an import for the other.
                for (int i = 0; i < resultSz; i++) {
                    addOtherSchemaImports((XiNode) sourceNodes.get(nss.get(i)), nss, i);
                }
            }
            return sourceNodes;
        }
        return null;
    }

    /**
     * Wraps each import child of the root as a component and groups the imports by namespace in
     * document order; an empty root gives an empty map.
     */
    private ListHashMap collectImports(XiNode parent) {
        ListHashMap result = new ListHashMap();

        if (parent.hasChildNodes()) {
            XiNode child = parent.getFirstChild();
            while (child != null) {
                if (child.getNodeKind() == XmlNodeKind.ELEMENT &&
                        child.getName() != null &&
                        child.getName().equals(m_ns.getName("import"))) {
                    WsComponent comp = createComponent(child);
                    if (comp instanceof WsImport) {
                        WsImport wsImport = (WsImport) comp;
                        result.put(wsImport.getNamespace(), wsImport);
                    }
                }
                child = child.getNextSibling();
            }
        }
        return result;
    }

    /**
     * Adds an 'xsd:import' for the target namespace of every other embedded schema
     * before the first non-import element of the given schema.
     * 
     * @param embeddedXsd The document holding the 'xsd:schema' element to add 'xsd:import's to.
     * @param otherNS The target namespaces of the embedded schemas (null where a schema has none).
     * @param skipIndex The index of the target namespace of embeddedXsd itself.
     */
    private static void addOtherSchemaImports(XiNode embeddedXsd, ArrayList otherNS, int skipIndex) {
        // The schema element is the first child of the given document.
        Debug.assertTrue(embeddedXsd.getNodeKind() == XmlNodeKind.DOCUMENT);

        embeddedXsd = XiChild.getFirstChild(embeddedXsd);        
        
        // Finds the first element child that is not an XSD 2001 import, inserts one import per
        // other namespace before it and stops; a schema with no such child gets no imports.
        // Example: otherNS [a, null, c] with skipIndex 0 adds an import without a namespace
        // attribute and one for c.
        for(XiNode firstNode = embeddedXsd.getFirstChild();
            firstNode != null;
            firstNode = firstNode.getNextSibling())
        {
            
            if(XmlNodeKind.ELEMENT == firstNode.getNodeKind()) {
                if(!importName.equals(firstNode.getName())) {
                    final XiFactory nodeFactory = firstNode.getNodeFactory();
                    int count = otherNS.size();
                    for(int i = 0; i < count; ++i) {
                        // get the ns in question
                        if(i != skipIndex) {
                            final XiNode importNode = nodeFactory.createElement(importName);
                            String otherNamespace = (String)otherNS.get(i);
                            if (otherNamespace != null) {
                                importNode.setAttribute(nodeFactory.createAttribute("namespace", otherNamespace));
                            }
                            embeddedXsd.insertBefore(importNode, firstNode);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Walks the tree recursively. For each restriction whose base resolves to the SOAP-encoding
     * Array, it checks direct children, skipping annotations. The first group, all, choice or
     * sequence means no wildcard is added. The first attribute-like child, or no model group at
     * all, means a sequence holding an any wildcard is inserted before that child, or appended at
     * the end. A matched restriction is not searched further.
     */
    private void addWildcardToRestrictions(XiNode node) {
        ExpandedName restrictName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "restriction");
        ExpandedName baseAttrName = ExpandedName.makeName("base");
        ExpandedName annotationName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "annotation");
        ExpandedName anyName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "any");
        ExpandedName groupName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "group");
        ExpandedName allName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "all");
        ExpandedName choiceName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "choice");
        ExpandedName seqName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "sequence");
        ExpandedName attrName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "attribute");
        ExpandedName anyAttrName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "anyAttribute");
        ExpandedName attrGroupName = ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "attributeGroup");

        XiNode lastChild = null;
        XiNode childNode = node.getFirstChild();
        while (childNode != null) {
            if (XmlNodeKind.ELEMENT == childNode.getNodeKind()) {
                if (restrictName.equals(childNode.getName())
                        && isSoapArray(childNode.getAttribute(baseAttrName))) {
                    // Determine whether we have to add the wildcard.
                    // Only consider one level down in hierarchy.
                    boolean needToAddWildcard = true;
                    XiNode tchild = childNode.getFirstChild();
                    while (tchild != null) {
                        if (XmlNodeKind.ELEMENT == tchild.getNodeKind()) {
                            ExpandedName name = tchild.getName();
                            if (!annotationName.equals(name)) {
                                if (groupName.equals(name)
                                        || allName.equals(name)
                                        || choiceName.equals(name)
                                        || seqName.equals(name)) {
                                    needToAddWildcard = false;
                                    break;
                                } else if (attrName.equals(name)
                                        || anyAttrName.equals(name)
                                        || attrGroupName.equals(name)) {
                                    needToAddWildcard = true;
                                    break;
                                }
                                // we don't handle anonymous types/etc
                            }
                        }
                        tchild = tchild.getNextSibling();
                    }
                    if (needToAddWildcard) {
                        final XiFactory nodeFactory = childNode.getNodeFactory();
                        // create wildcard inside a sequence:
                        // <xsd:sequence><xsd:any minOccurs="0" maxOccurs="unbounded" namespace="##any" processContents="lax"/></sequence>
                        XiNode seqNode = nodeFactory.createElement(seqName);
                        XiNode wcNode = nodeFactory.createElement(anyName);
                        wcNode.setAttribute(nodeFactory.createAttribute("namespace", "##any"));
                        wcNode.setAttribute(nodeFactory.createAttribute("minOccurs", "0"));
                        wcNode.setAttribute(nodeFactory.createAttribute("maxOccurs", "unbounded"));
                        wcNode.setAttribute(nodeFactory.createAttribute("processContents", "lax"));
                        seqNode.appendChild(wcNode);
                        // make sure we don't pass whitespace nodes for "insertPos"
                        XiNode insertPos = (tchild != null && XmlNodeKind.ELEMENT != tchild.getNodeKind()) ? null : tchild;
                        childNode.insertBefore(seqNode, insertPos);
                        // lastChild is the sibling just before the restriction; when it is text,
                        // such as indentation, a copy is inserted after the new sequence.
                        if (lastChild != null && XmlNodeKind.TEXT == lastChild.getNodeKind()) {
                            // add a text node to maintain formatting, using the text node from before the "sequence" node
                            childNode.insertBefore(nodeFactory.createTextNode(lastChild.getStringValue()), insertPos);
                        }
                    }
                } else {
                    addWildcardToRestrictions(childNode);
                }
            }
            // Tracks the previous sibling so the text node before each restriction is known.
            lastChild = childNode;
            childNode = childNode.getNextSibling();
        }
    }

    /**
     * Returns false for a missing attribute. Otherwise it resolves the QName with the prefixes in
     * scope at the attribute and returns true only for the SOAP-encoding Array name.
     */
    private static boolean isSoapArray(XiNode attrNode) {
        if(attrNode == null) {
            return false;
        }
        QName baseValue = new QName(attrNode.getStringValue());
        XmlCursor4XiNode nsContext = new XmlCursor4XiNode(attrNode);
        ExpandedName eName = baseValue.getExpandedName(nsContext);
        return soapArrayName.equals(eName);
    }
    
    private static class LocalSchemaProvider implements SchemaModelProvider {
        
        private Map schemaNodes;
        private WsMutableWsdl wsdl;
        
        public LocalSchemaProvider(Map schemaNodes, WsMutableWsdl wsdl) {
            this.schemaNodes = schemaNodes;
            this.wsdl = wsdl;
        }
        
        public SmSchema getSchema(String uri) {
            // schemas still embedded in the types element are not returned from the WSDL
            if (schemaNodes.containsKey(uri)) {
                return null;
            } else {
                // Other namespaces go to the WSDL's getSchema, which loads imports if they are not
                // loaded yet.
                return wsdl.getSchema(uri);
            }
        }
    }

    /**
     * Resolves a namespace to the embedded schema registered for it, removing it from the map,
     * and falls back to the given resolver otherwise.
     */
    private static class MappedEntityResolver implements NamespaceEntityResolver {
        
        Map nodes;
        NamespaceEntityResolver fallback;

        public MappedEntityResolver(Map nodes, 
                NamespaceEntityResolver fallback) {
            super();
            this.nodes = nodes;
            this.fallback = fallback;
        }

        public InputSource resolveNamespaceEntity(String ns, String uri)
                throws IOException, SAXException {
            // Removing the node makes each embedded schema resolve once; later requests for that
            // namespace go to the fallback, and the removal also tells loadImportedSchemas and the
            // local provider that the schema was consumed.
            XiNode node = (XiNode) nodes.remove(ns);
            if (node == null) {
                return (fallback == null) ? null : fallback.resolveNamespaceEntity(ns, uri);
            } else {
                return serializeToInputSource(node);
            }
        }
    }    
    
    /**
     * Requires a document node. It serializes the node into an in-memory string and uses the
     * node's base URI as the system ID, against which relative locations in the schema resolve.
     */
    private static InputSource serializeToInputSource(XiNode elem) {
        Debug.assertTrue(elem.getNodeKind() == XmlNodeKind.DOCUMENT);
        
        InputSource source = new InputSource();
        source.setSystemId(elem.getBaseURI());
        CharArrayWriter writer = new CharArrayWriter();
        try {
            XiSerializer.serialize(elem, writer, null, true);
        }
        catch (IOException ex) {
            throw new RuntimeWrapException(ex);
        }
        StringReader reader = new StringReader(writer.toString());
        source.setCharacterStream(reader);
        return source;

    }

    public WsParser getParser() {
        return m_parser;
    }
    
    public void setParser(WsParser parser) {
        m_parser = parser;
        
        // Replaces the cache's provider with a chain of the native provider and the new parser;
        // until this is called, the cache uses only the native provider.
        m_schemaCache.setSchemaModelProvider(new ChainedSchemaModelProvider(s_nativeProvider, m_parser));
    }
    
    public void inlineSchemas(TnsDocumentProvider docProv, TargetNamespaceProvider nsProv, Map uriRefs) throws WsException
    {
        WsdlImportFlattener.mergeImports(this, m_ns, docProv, nsProv, uriRefs);
    }
    
    /**
     * Moves every child of the root's current parent, including the root itself, into a new
     * document with the given base URI, removing each through the iterator before it is appended.
     */
    void wrapChildrenInDocument(String docBaseURI) {
        XiFactory factory = m_node.getNodeFactory();
        XiNode doc = factory.createDocument(docBaseURI); 
        Iterator it = m_node.getParentNode().getChildren();
        while(it.hasNext()) {
            XiNode child = (XiNode)it.next();
            
            // move each child of the current parent into the new document
            it.remove();
            doc.appendChild(child);
        }
    }

    public TnsFragment getWsdlFragment() {
        return wsdlFragment;
    }
    
    /**
     * Setting a flavor context also switches to target-namespace mode;
     * setTargetNamespaceAware(false) is the only way back.
     */
    public void setFlavorContext(TnsFlavorContext tnsFlavorContext) {
        flavorContext = tnsFlavorContext;
        targetNamespaceAware = true;
    }

    public void setTargetNamespaceAware(boolean tnsAware) {
        targetNamespaceAware = tnsAware;
    }
    
    public boolean isTargetNamespaceAware() {
        return targetNamespaceAware;
    }

    public TargetNamespaceProvider getTargetNamespaceProvider() {
        return wsdlFragment.getNamespaceProvider();
    }
    
    @Override
    public void resolveAndCheck(TargetNamespaceProvider nsProv) {
        super.resolveAndCheck(nsProv);
    }
    
    @Override
    protected void checkAssertions() {
        // A missing target namespace is recorded only as a warning.
        String tns = getTargetNamespace();
        if (tns == null) {
            addError(TnsErrorSeverity.WARNING, "no_tns", null);
        } 
    }

    @Override
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity severity, boolean mostRecentVersion) {
        // Reports this document's own errors, then each kept embedded-schema document without
        // recursion, and with mostRecentVersion also the fragment and every import recursively;
        // getImports may trigger import loading.
        reportOwnErrors(reporter, severity);
        if (m_typeTnsDocs != null)
        {
            for (int i = 0, sz = m_typeTnsDocs.size(); i < sz; ++i)
            {
                TnsErrorContainer currDoc = (TnsErrorContainer)m_typeTnsDocs.get(i);
                reporter.visitContainer(currDoc, severity, false);                
            }
        }
        if (mostRecentVersion) {           
            reporter.visitContainer(wsdlFragment, severity, true);

            for (Iterator itor = getImports(); itor.hasNext();) {
                TnsErrorContainer imp = (TnsErrorContainer) itor.next(); 
                reporter.visitContainer(imp, severity, true);
            }
        } 
    }

    @Override
    public boolean hasErrors(TnsErrorSeverity severity, boolean mostRecentVersion) {
        
        // Same order as reportErrors, returning at the first container that has errors of the
        // given severity.
        if (super.hasErrors(severity, mostRecentVersion)){
            return true;
        }
        if (m_typeTnsDocs != null)
        {
            for (int i = 0, sz = m_typeTnsDocs.size(); i < sz; ++i)
            {
                TnsErrorContainer currDoc = (TnsErrorContainer)m_typeTnsDocs.get(i);
                if (currDoc.hasErrors(severity, false))
                    return true;             
            }            
        }
        if (mostRecentVersion) {           
            if (wsdlFragment.hasErrors(severity, true)) {
                return true;
            }
            
            for (Iterator itor = getImports(); itor.hasNext();) {
                TnsErrorContainer imp = (TnsErrorContainer) itor.next(); 
                if (imp.hasErrors(severity, true)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    @Override
    public String getIdentifier() {
        // The location serves as the identifier and is null until setLocation is called.
        return getLocation();
    }

    public void addFragment(TnsFragment frag) {
        // The document has one fixed fragment, so further fragments are rejected.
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
     * Builds the message map once from the root's message children; the check is repeated inside
     * the lock so concurrent first callers build it only once.
     */
    private void loadMessages() {
        if(m_messageNodes == null) {
            synchronized(m_messageNodesLock) {
                if(m_messageNodes == null) {
                    m_messageNodes = collectNodes(m_ns.getName("message"));
                }
            }
        }
    }
    
    /**
     * Same once-only build as loadMessages, for port types.
     */
    private void loadPortTypes() {
        if(m_portTypeNodes == null) {
            synchronized(m_portTypeNodesLock) {
                if(m_portTypeNodes == null) {
                    m_portTypeNodes = collectNodes(m_ns.getName("portType"));
                }
            }
        }
    }
    
    /**
     * Same once-only build as loadMessages, for services.
     */
    private void loadServices() {
        if(m_serviceNodes == null) {
            synchronized(m_serviceNodesLock) {
                if(m_serviceNodes == null) {
                    m_serviceNodes = collectNodes(m_ns.getName("service"));
                }
            }
        }
    }
    
    /**
     * Same once-only build as loadMessages, for bindings.
     */
    private void loadBindings() {
        if(m_bindingNodes == null) {
            synchronized (m_bindingNodesLock) {
                if(m_bindingNodes == null) {
                    m_bindingNodes = collectNodes(m_ns.getName("binding"));
                }
            }
        }
    }

    protected WsParser m_parser;
    /**
     * Local name to component maps, each null until first built and updated by add, remove and
     * nameChanged.
     */
    protected Map m_messageNodes;
    protected Map m_portTypeNodes;
    protected Map m_serviceNodes;
    protected Map m_bindingNodes;
    /**
     * Namespace to imports; null means neither loading path has run, which many methods test
     * before use.
     */
    protected ListHashMap m_importNodes;
    
    /**
     * One lock per map, so building one map does not wait on another.
     */
    protected final Object m_messageNodesLock = new Object();
    protected final Object m_portTypeNodesLock = new Object();
    protected final Object m_serviceNodesLock = new Object();
    protected final Object m_bindingNodesLock = new Object();
    
    protected WsdlNamespace m_ns;
    protected DefaultSchemaCache m_schemaCache;
    /**
     * Namespace to the list of schemas searched by getElement and getType.
     */
    private ListHashMap schemasByNamespace;
    /**
     * Schemas that came from the types element, whether embedded at load time or added through
     * addInternalSchema.
     */
    protected Set m_internalSchemas = new HashSet();
    /**
     * Embedded-schema documents with warnings or worse, kept for error reporting; null until the
     * first such document appears.
     */
    protected AbstractList m_typeTnsDocs = null;
    /**
     * Namespace to imported WSDL, used only in plain mode.
     */
    protected Map m_wsdlMap = new HashMap();
    protected WsExtensionsRegistry m_registry;
    
    protected static final ExpandedName TARGET_NS_ATTR = WsdlNamespace.getNamespace(null).getName("targetNamespace");
    
    protected static final SmWildcard SCHEMAS;
    
    static {
        // A wildcard with the WSDL 1.1 namespace excluded, used to select the schema children of
        // types.
        SCHEMAS = DefaultComponentFactory.getInstance().createWildcard();
        ((MutableWildcard)SCHEMAS).addProhibitedNamespace("http://schemas.xmlsoap.org/wsdl/");
    }

    protected static final SchemaModelProvider s_nativeProvider = new NativeSchemaProvider();
    /**
     * XSD 2001 import name, used both to skip existing imports and to create new ones in embedded
     * schemas.
     */
    private static final ExpandedName importName = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import");
    /**
     * Base type name whose restrictions receive the added wildcard sequence.
     */
    private static final ExpandedName soapArrayName = ExpandedName.makeName(
            "http://schemas.xmlsoap.org/soap/encoding/", "Array"
    );

}

/*
 * Rewrites a WSDL so that the XML Schemas it reaches are written inline under its types element.
 * inlineSchemas drives the work: the collect methods feed schema fragments into a shared pending
 * queue, and the collected and includes sets stop repeats. The fragments come from the WSDL's own
 * types schemas, its wsdl:import targets, and then each fragment's schema imports and includes.
 * Fragments of one namespace are then merged, and writeInlinedSchema writes each result as a new
 * schema element under types. Option keys made of the TNS_STATIC_LOC. prefix plus a namespace, or
 * the TNS_INCLUDE_LOC. prefix plus a location, leave that namespace or include referenced by
 * location instead of inlined.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Deque;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiNamespace;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.schema.helpers.XMLNamespace;
import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.schema.impl.SmNamespaceKind;
import com.tibco.xml.schema.parse.xsd.XSDLSchema;
import com.tibco.xml.serialization.helpers.XmlContentSerializerOverXmlContentHandler;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDependencyProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.impl.TnsDocumentStoreImpl;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsImport;
import com.tibco.xml.ws.wsdl.build.WsMutableImport;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Inlines the schemas reachable from a WSDL into its <code>types</code> element.
 * 
 * Imported and included schemas are followed; namespaces and includes
 * with static locations given in the options are referenced instead.
 */
class WsdlInliner {

    /**
     * Replace the content of the <code>types</code> element by inlined <code>schema</code> elements.
     * 
     * @param wsdl  The internal Wsdl WSDL.
     * @param namespace namespace to use for elements of the WSDL.
     * @param provider To look up remote and local schemas.
     * @throws WsException if anything untoward occurs
     */
    static void inlineSchemas(Wsdl wsdl, WsdlNamespace namespace, TnsDocumentProvider provider, TargetNamespaceProvider globalProvider, Map options) throws WsException {
        // Dependency data is optional; without it, fragments sharing a namespace are merged
        // through an include fragment instead of one being dropped for the other.
        TnsDependencyProvider dependencyProvider;
        if (provider instanceof TnsDependencyProvider) {
            dependencyProvider = (TnsDependencyProvider) provider;
        }
        else {
            dependencyProvider = null;
        }
        
        /*
         * Gather all schema fragments reachable from the WSDL.
         * Start with the fragmented namespace that contains all
         * the schema from the <types><schema> element. Follow
         * the imports and inline all namespaces except for the
         * ones with static locations.
         */
        final Deque pending = new Deque();
        // collected holds fragments already walked; includes holds document locations reached
        // through a schema include, whose fragments must not be written as schemas of their own.
        final Set collected = new HashSet();
        final Set includes = new HashSet();
        // Must run before collectImportedFragments, which empties the types element, so the
        // schemas already inside types are captured here first; the search goes from the WSDL
        // fragment down to its schema-kind children.
        collectSchemaFragment(pending, wsdl.getSingleFragment());
        collectImportedFragments(wsdl, provider, pending, globalProvider, namespace);
        /*
         * Process pending fragments.
         * Follow the imports and inline all namespaces except
         * for the ones with static locations.
         */
        List newFragments = new ArrayList();
        // Breadth-first walk: each fragment taken off the head may push more fragments through its
        // imports and includes, until nothing is left.
        while (!pending.isEmpty()) {
            final TnsFragment fragment = (TnsFragment) pending.removeHead();
            if (!collected.contains(fragment)) {
                collected.add(fragment);
                // A fragment whose document is included by another schema is written through that
                // schema's include, not separately.
                if (!includes.contains(fragment.getDocument().getLocation())) {
                    newFragments.add(fragment);
                }
                
                for (Iterator imports = fragment.getImports(); imports.hasNext(); ) {
                    TnsImport anImport = (TnsImport) imports.next();
                    String namespace2 = anImport.getNamespaceURI();
                    // Only the presence of the key matters here; its value is used later to pick
                    // the schemaLocation written for this namespace.
                    if (options != null && options.containsKey("com.tibco.xml.ws.wsdl.TNS_STATIC_LOC." + namespace2)) {
                        continue;
                    }
                    TnsDocument document = anImport.getDocument();
                    if (document != null) {
                        collectDocument(document, pending);
                    }
                    else {
                        // An import without a resolved document is looked up by namespace, caching
                        // the SmNamespace class on first use; unlike collectNamespaceFragments, a
                        // namespace that cannot be found is silently skipped.
                        TargetNamespace ns = globalProvider.getNamespace(namespace2, smNamespaceClass != null ? smNamespaceClass : (smNamespaceClass = loadClass("com.tibco.xml.schema.SmNamespace")));
                        if (ns != null) {
                            if (ns instanceof TnsFragment) {
                                collectDocument(((TnsFragment) ns).getDocument(), pending);
                            }
                            else if (ns instanceof TnsFragmentedNamespace) {
                                collectSchemaFragments(pending, ((TnsFragmentedNamespace) ns).getFragments());
                            }
                        }
                    }
                }
            }
            // Runs even for a fragment met before; the includes set stops any document from being
            // walked twice.
            collectIncludedFragments(fragment, pending, collected, includes, wsdl, options, globalProvider, fragment.getIncludes());
            //There may be more imports now
        }
        //Merge fragments of the same namespace, taking dependencies between their documents into account.
        int count = newFragments.size();
        Map namespaceMap = new HashMap(count);
        for (int i = 0; i < count; i++) {
            SmSchemaFragment fragment = (SmSchemaFragment) newFragments.get(i);
            String location = fragment.getDocument().getLocation();
            // newFragments may hold a fragment added before its document was found through an
            // include, so the check is repeated here.
            if (includes.contains(location)) {
                continue;
            }
            String key = fragment.getNamespaceURI();
            // Same namespace seen again. Example: A, B and C share a namespace with no dependency
            // between them. A is stored; B replaces it with a new unresolved fragment including
            // A's and B's documents; C finds that unresolved fragment and only adds its own
            // include, so one schema is written for all three.
            if (namespaceMap.containsKey(key)) {
                TnsFragment remoteFragment = (TnsFragment) namespaceMap.get(key);
                TnsDocument remoteDoc = remoteFragment.getDocument();
                if (remoteDoc == null) {
                    System.out.println("WSDLInliner: No document for "+ key);
                    continue;
                }
                String remoteLocation = remoteDoc.getLocation();

                if (dependencyProvider != null) {
                    if (location != null &&
                        dependencyProvider.getDependents(location, true).contains(remoteLocation)) {
                        // I already know that fragment will add remoteLocation, so ignore it.
                        continue;
                    }
                    // The reverse relation holds, so this fragment replaces the stored one as the
                    // entry for the namespace.
                    if (remoteLocation != null &&
                        dependencyProvider.getDependents(remoteLocation, true).contains(location)) {
                        namespaceMap.put(key, fragment);
                        continue;
                    }
                }

                TnsFragmentBase dummyFragment;
                // A resolved stored fragment is a real schema, so a fresh fragment is built that
                // includes its document; an unresolved one is taken to be such a merge fragment
                // from an earlier pass and is extended in place.
                if (remoteFragment.isResolved()) {
                    dummyFragment = new DefaultSchemaFragment(7);
                    TnsIncludeImpl tempInclude = new TnsIncludeImpl(remoteLocation, null);
                    tempInclude.setDocument(remoteDoc);
                    dummyFragment.addInclude(tempInclude);
                }
                else { //is dummy fragment
                    dummyFragment = (DefaultSchemaFragment) remoteFragment;
                }
                // The current fragment's document joins the merge as one more include, under its
                // own location.
                TnsIncludeImpl tempInclude = new TnsIncludeImpl(location, null);
                tempInclude.setDocument(fragment.getDocument());
                dummyFragment.addInclude(tempInclude);
                namespaceMap.put(key, dummyFragment);
            }
            else {
                namespaceMap.put(key, fragment);
            }
        }
        
        // Values come out in HashMap order, so the order of schema elements under types does not
        // follow the order of collection.
        for (Iterator iter = namespaceMap.values().iterator(); iter.hasNext(); ) {
            writeInlinedSchema(wsdl, namespace, (SmSchemaFragment) iter.next(), options);
        }
    }


    //A Tns document has been found. Now collect its schema bits
    private static void collectDocument(TnsDocument doc, Collection pending) {
        // A null document is ignored; a document with a single fragment contributes that fragment,
        // otherwise each of its fragments in turn.
        if (doc != null) {
            TnsFragment onlyFragment = doc.getSingleFragment();
            if (onlyFragment != null) {
                collectSchemaFragment(pending, onlyFragment);
            }
            else {
                collectSchemaFragments(pending, doc.getFragments());
            }
        }
    }

    /**
     * Collect each &lt;wsdl:import&gt; rooted fragmented tree.
     * Imports without location are looked up by namespace.
     */
    private static void collectImportedFragments(Wsdl wsdl, TnsDocumentProvider provider, Collection pending, TargetNamespaceProvider globalProvider, WsdlNamespace wsdlNamespace) throws WsException {
        //First lookup all imported documents
        List importsToRemove = new ArrayList();
        // Each wsdl:import is resolved to schema fragments and then removed, since its content
        // ends up inlined in types.
        for (Iterator imports = wsdl.getImports(); imports.hasNext(); ) {
            WsImport anImport = (WsImport) imports.next();
            String importLocationURI = anImport.getLocationURI();
            if (importLocationURI.length() > 0) {
                // The location is made absolute from the WSDL element's xml:base attribute and the
                // WSDL's own location before the provider lookup; an unknown document is an error.
                String base = wsdl.getNode().getAttributeStringValue(XMLNamespace.BASE);
                String absoluteLocation = TnsDocumentStoreImpl.absolutizeLocation(base, wsdl.getLocation(), importLocationURI);
                TnsDocument document = provider.getDocument(absoluteLocation);
                if (document == null) {
                    throw new WsException("Can't locate '"+ importLocationURI +"' as '"+ absoluteLocation +"'");
                }
                collectDocumentFragments(document, pending);
            }
            else {
                // An empty location means the import is resolved by namespace alone, which throws
                // if no schema is known for it.
                collectNamespaceFragments(globalProvider, pending, anImport.getNamespace());
            }
            importsToRemove.add(anImport);
        }

        // Imports are removed only after the loop, not while wsdl.getImports() is still being
        // iterated.
        for (int i = 0, count = importsToRemove.size(); i < count; i++) {
            wsdl.removeImport((WsMutableImport) importsToRemove.get(i));
        }

        //Remove the existing children of the types element
        Iterator typesChildren = Wsdl.getOrCreateTypesElement(wsdl.getNode(), wsdlNamespace).getChildren();
        // The old schema elements are dropped; inlineSchemas has already queued their fragments,
        // and writeInlinedSchema writes the replacements.
        while (typesChildren.hasNext()) {
            typesChildren.next();
            typesChildren.remove();
        }
    }

    //A namespace has been found. Now collect its schema bits
    private static void collectNamespaceFragments(TargetNamespaceProvider globalProvider, Collection pending, String namespace) throws WsException {
        // The cached SmNamespace class asks the global provider for a schema namespace; a single
        // fragment or every fragment of a fragmented namespace is queued, and any other kind is
        // rejected.
        TargetNamespace ns = globalProvider.getNamespace(namespace, smNamespaceClass != null ? smNamespaceClass : (smNamespaceClass = loadClass("com.tibco.xml.schema.SmNamespace")));
        if (ns == null) {
            throw new WsException("Can't locate any schema for namespace '"+ namespace +"'");
        }
        if (ns instanceof TnsFragment) {
            collectSchemaFragment(pending, (TnsFragment) ns);
        }
        else if (ns instanceof TnsFragmentedNamespace) {
            collectSchemaFragments(pending, ((TnsFragmentedNamespace) ns).getFragments());
        }
        else {
            throw new RuntimeException("Unhandled class: "+ ns.getClass());
        }
    }

    /**
     * Walks the schema includes of parent depth-first. Fragments of an included document are
     * marked collected so the main loop never writes them alone. Their imports are queued for
     * inlining, and their own includes are walked with the including fragment as the new parent.
     */
    private static void collectIncludedFragments(TnsFragment parent, Collection pending, Set collected, Set includes, Wsdl wsdl, Map options, TargetNamespaceProvider globalProvider, Iterator includeIter) throws WsException {
        while (includeIter.hasNext()) {
            TnsInclude include = (TnsInclude) includeIter.next();
            TnsDocument document = include.getDocument();
            // An include never resolved to a document has nothing to inline.
            if (document == null) {
                continue;
            }
            String location = document.getLocation();
            // Recorded even when the include keeps its own location, so the included document is
            // never written as a schema of its own. A document already included is not walked again.
            if (!includes.add(location)) {
                continue;
            }
            // With an include-location option the document is only recorded, not walked, so its
            // content stays referenced through its own location.
            if (options == null || !options.containsKey("com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + location)) {
                for (Iterator fragments = document.getFragments(); fragments.hasNext(); ) {
                    TnsFragment fragment = (TnsFragment) fragments.next();
                    collected.add(fragment);
                    for (Iterator imports = fragment.getImports(); imports.hasNext(); ) {
                        TnsImport anImport = (TnsImport) imports.next();
                        String namespace2 = anImport.getNamespaceURI();
                        if (options == null || !options.containsKey("com.tibco.xml.ws.wsdl.TNS_STATIC_LOC." + namespace2)) {
                            // The prefix comes from the namespace context of the parent's
                            // document, not the included one; it stays null when the parent is not
                            // an XSDLSchema, has no context or has no prefix for the namespace.
                            TnsDocument curDoc = parent.getDocument();
                            String prefix = null;
                            if(curDoc instanceof XSDLSchema) {
                                try {
                                    NamespaceToPrefixResolver nsResolver = ((XSDLSchema)curDoc).getNamespaceContext();
                                    if(nsResolver != null) {
                                        prefix = nsResolver.getPrefixForNamespaceURI(anImport.getNamespaceURI());
                                    }
                                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                                      //ignore
                                }
                            }
                            // Declares the imported namespace on the WSDL with whatever prefix was
                            // found, possibly null.
                            wsdl.ensureNamespaceDeclaration(prefix, anImport.getNamespaceURI());
                            TnsDocument document2 = anImport.getDocument();
                            if (document2 != null) {
                                collectDocumentFragments(document2, pending);
                            }
                            else {
                                // An import that names a location but has no resolved document is
                                // neither looked up nor queued; only location-less imports fall
                                // back to the namespace lookup, which throws when nothing is
                                // found.
                                if (anImport.getLocation() == null) {
                                    collectNamespaceFragments(globalProvider, pending, anImport.getNamespaceURI());
                                }
                            }
                        }
                    }
                    collectIncludedFragments(fragment, pending, collected, includes, wsdl, options, globalProvider, fragment.getIncludes());
                    //There may be more imports now
                }
            }
        }
    }
        
    /**
     * Same selection as collectDocument, without its null check: document must not be null.
     */
    private static void collectDocumentFragments(TnsDocument document, Collection pending) {
        TnsFragment onlyFragment = document.getSingleFragment();
        if (onlyFragment != null) {
            collectSchemaFragment(pending, onlyFragment);
        }
        else {
            collectSchemaFragments(pending, document.getFragments());
        }
    }
        
    /**
     * Drains the iterator, handing each fragment to collectSchemaFragment.
     */
    private static void collectSchemaFragments(Collection pending, Iterator schemaFragments) {
        while (schemaFragments.hasNext()) {
            collectSchemaFragment(pending, (TnsFragment) schemaFragments.next());
        }
    }

    /**
     * Only schema-kind fragments are queued, but children are searched whatever the parent's kind,
     * so schemas nested under a WSDL fragment are still found.
     */
    private static void collectSchemaFragment(Collection pending, TnsFragment schemaFragment) {
        if (schemaFragment.getNamespaceKind().equals(SmNamespaceKind.getInstance())) {
            pending.add(schemaFragment);
        }
        collectSchemaFragments(pending, schemaFragment.getFragments());
    }
        
    /**
     * Writes one fragment as a schema element, appends it to the WSDL's types element and adds the
     * fragment to the WSDL's fragment tree; namespace and include locations come from options.
     */
    private static void writeInlinedSchema(Wsdl wsdl, WsdlNamespace namespace, SmSchemaFragment fragment, Map options) throws WsException {
        final XiNode wsdlNode = wsdl.getNode();
        //Types element of the WSDL, receives the schema element
        XiNode typesElement = Wsdl.getOrCreateTypesElement(wsdlNode, namespace);
        XSDWriter writer = new XSDWriter();
        final XSDWriter.DeclareImportsTns importsDeclaration = new XSDWriter.DeclareImportsTns() {
            @Override
            public boolean declareImport(String namespace) {
                return true;
            }
            @Override
            public String getLocation(String namespaceURI, String forcedLocation) {
                if (options == null) {
                    return null;
                }
                String optionName = "com.tibco.xml.ws.wsdl.TNS_STATIC_LOC." + namespaceURI;
                if (options.containsKey(optionName)) {
                    String value = (String) options.get(optionName);
                    if (value == null) {
                        return forcedLocation != null ? forcedLocation : (String) defaultLocations.get(namespaceURI);
                    }
                    return value.length() == 0 ? null : value; // undo a forced location
                }
                return forcedLocation;
            }
            @Override
            public String getLocation(String namespaceURI) {
                return getLocation(namespaceURI, null);
            }
        };
        writer.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", importsDeclaration);
        
        //Custom include locations from the options
        final Map newLocations = new HashMap();
        Iterator includeIterator = fragment.getIncludes();
        if (options != null && includeIterator.hasNext()) {
            do {
                TnsInclude include = (TnsInclude) includeIterator.next();
                // Each include reached here must carry a resolved document, since its location is
                // read without a null check.
                String location = include.getDocument().getLocation();
                String location2 = include.getLocation();

                String optionName = "com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + location;
                if (options.containsKey(optionName)) {
                    Object locationOpt = options.get(optionName);
                    newLocations.put(location2, locationOpt == null ? location2 : locationOpt);
                }
                else {
                    optionName = "com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + location2;
                    if (options.containsKey(optionName)) {
                        Object locationOpt = options.get(optionName);
                        newLocations.put(location2, locationOpt == null ? location2 : locationOpt);
                    }
                }
            }
            while (includeIterator.hasNext());    
        }
        // With no matching option the writer is told not to write includes at all; otherwise
        // includes without an entry get a null location from the lookup below.
        if (newLocations.isEmpty()) {
            writer.setProperty("com.tibco.xml.util.XSDWriter.Includes", Boolean.FALSE);
        }
        else {
            writer.setProperty("com.tibco.xml.util.XSDWriter.Includes", Boolean.TRUE);
            writer.setProperty("com.tibco.xml.util.XSDWriter.IncludeLocs",
                new XSDWriter.DeclareIncludes() {
                    @Override
                    public String getLocation(String locationURI) {
                        return (String) (newLocations.get(locationURI));
                    }
                }
            );
        }
        // output schema fragment
        XmlCursorBuilder writerImpl = new XmlCursorBuilder();
        // The schema is first built as a separate document using the WSDL node's factory, so that
        // its nodes can be moved into the WSDL afterwards.
        XmlCursor4XiNode xmlCursor = new XmlCursor4XiNode(wsdlNode.getNodeFactory());
            
        writerImpl.setXmlCursor(xmlCursor);
        try {
            writerImpl.startDocument();
            // Namespace bindings in scope at the types element seed the serializer's context.
            DefaultNamespaceContext nsCtx = new DefaultNamespaceContext(XiNamespace.getNamespaceMap(typesElement));
            writer.write(fragment, new XmlContentSerializerOverXmlContentHandler(writerImpl, nsCtx));
            writerImpl.endDocument();
        } catch (SAXException e) {
            throw new WsException("Output error writing '"+ fragment.getIdentifier() +"'", e);
        }
        XiNode wantedNode = xmlCursor.getNode();
        //First schema node of the document
        XiNode xsdSchemaNode = wantedNode.getFirstChild();
        // The schema element written is the first child of the temporary document; it is detached
        // from there before being appended under types.
        wantedNode.removeChild(xsdSchemaNode);
        // append node
        typesElement.appendChild(xsdSchemaNode);
        
        //Register the written fragment in the WSDL's fragment tree
        ((TnsFragmentBase) wsdl.getSingleFragment()).addFragment(fragment);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
     * exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    /**
     * Only static methods; no instances.
     */
    private WsdlInliner() {
    }
    
    /**
     * Fallback schema locations, used only when a static-location option for the namespace is
     * present with a null value and no forced location is given.
     */
    private static Map defaultLocations = new HashMap();
    static {
        defaultLocations.put("http://www.w3.org/XML/1998/namespace", "http://www.w3.org/2001/xml.xsd");
        defaultLocations.put("http://schemas.xmlsoap.org/soap/encoding/", "http://schemas.xmlsoap.org/soap/encoding/");
        defaultLocations.put("http://schemas.xmlsoap.org/soap/envelope/", "http://schemas.xmlsoap.org/soap/envelope/");
        defaultLocations.put("http://www.w3.org/2002/06/soap-encoding", "http://www.w3.org/2002/06/soap-encoding");
        defaultLocations.put("http://www.w3.org/2002/06/soap-envelope", "http://www.w3.org/2002/06/soap-envelope");
        defaultLocations.put("http://www.w3.org/2002/12/soap-encoding", "http://www.w3.org/2002/12/soap-encoding");
        defaultLocations.put("http://www.w3.org/2002/12/soap-envelope", "http://www.w3.org/2002/12/soap-envelope");
    }
    /**
     * SmNamespace class, loaded on the first namespace lookup and reused after.
     */
    private static Class smNamespaceClass;
}

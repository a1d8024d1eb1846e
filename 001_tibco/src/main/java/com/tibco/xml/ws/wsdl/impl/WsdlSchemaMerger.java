/*
 * Gathers every schema fragment reachable from a WSDL and writes one schema per target namespace
 * into the WSDL's types element. mergeSchemas first queues the WSDL's own schema fragments and
 * those of its wsdl:imports; resolveImports also removes those imports and empties the types
 * element. It then drains the deque, following xsd:imports and, through the recursive
 * processIncludes, xsd:includes, with the sets processedFragments and processedLocs stopping
 * repeats and cycles. Next it picks one fragment per namespace, using document dependencies to
 * drop superseded ones and building a combined including fragment where a conflict remains.
 * writeSchemas then serializes the results, with locationMap keys of the form
 * "...TNS_STATIC_LOC."+namespace and "...TNS_INCLUDE_LOC."+location deciding the locations
 * written.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Deque;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiNamespace;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmNamespace;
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
 * Utilities for merging schemas into a WSDLs embedded schema.
 */
class WsdlSchemaMerger {

    /**
     * Only static methods exist, so no instances are made.
     */
    private WsdlSchemaMerger() {
    }
    
    /**
     * locationMap may be null, which disables every static-location and include-location lookup
     * below. Throws WsException when a wsdl:import or an import-only namespace cannot be located.
     */
    static void mergeSchemas(Wsdl wsdl, WsdlNamespace wsdlNamespace, TnsDocumentProvider rootNsScope, 
            TargetNamespaceProvider imports, Map locationMap) throws WsException {
        // Without a dependency provider, isDependent returns false, so any second fragment for a
        // namespace ends up as a conflict rather than replacing or yielding to the first.
        final TnsDependencyProvider dependProvider;
        if (rootNsScope instanceof TnsDependencyProvider) {
            dependProvider = (TnsDependencyProvider) rootNsScope;
        }
        else {
            dependProvider = null;
        }
        // Schema fragments to be processed ....
        Deque schemaFragments = new Deque();
        // Schema fragments processed (or to be processed)
        final Set processedFragments = new HashSet();
        // Locations of schema documents reached via includes
        final Set processedLocs = new HashSet();
        // Start with the WSDL's top level fragment's
        addSchemaFragments(schemaFragments, wsdl.getSingleFragment());
        // Must run before the loop: it adds the fragments of wsdl:imports to the deque and clears
        // the types element, which writeSchemas later refills.
        resolveImports(wsdl, rootNsScope, schemaFragments, imports, wsdlNamespace);
        // Locate schema fragments that are exposed via includes and imports 
        final List orderedFragments = new ArrayList();
        // Each fragment is taken from the head of the deque; imports and includes found while
        // processing it add more fragments, so the loop ends only once nothing new is reachable.
        while (!schemaFragments.isEmpty()) {
            final TnsFragment schFrag = (TnsFragment) schemaFragments.removeHead();
            // A repeated fragment is not ordered again, but its includes are still visited;
            // processIncludes skips any location already in processedLocs, so a cycle adds nothing
            // new and the loop still ends.
            if (processedFragments.contains(schFrag)) {
                // Circular include/import, its includes are still followed
                processIncludes(schFrag, schemaFragments, processedFragments, processedLocs, wsdl, locationMap,
                        schFrag.getIncludes(), imports);
                continue;
            }
            processedFragments.add(schFrag);
            // A fragment whose document was already reached via an include is left out, since the
            // including document's schema covers it. processedLocs may still grow after this
            // point, so the namespace pass checks it again.
            final String docLocation = schFrag.getDocument().getLocation();
            if (!processedLocs.contains(docLocation)){
                orderedFragments.add(schFrag);
            }
            // Additional imports
            Iterator allImports = schFrag.getImports();
            while (allImports.hasNext()) {
                TnsImport imp = (TnsImport) allImports.next();
                final String importNS = imp.getNamespaceURI();
                // If the document has already been located, no addition resolution required
                if (locationMap != null && locationMap.containsKey("com.tibco.xml.ws.wsdl.TNS_STATIC_LOC."+importNS)) {
                    continue;
                }
                final TnsDocument doc = imp.getDocument();
                // An import with its own resolved document wins over whatever the namespace
                // provider would return.
                if (doc != null) {
                    // Schemas via xsd:import take precedence ...
                    collectDocumentFragments(doc, schemaFragments);
                }
                else {
                    // Embedded imports, or imports via wsdl:import
                    final TargetNamespace nsp = schFrag.getNamespaceProvider().getNamespace(importNS, 
                         SmNamespace.class);
                    // Only single fragments and fragmented namespaces are followed here; any other
                    // kind, or no namespace at all, is skipped without error, unlike in
                    // addNamespaceFragments.
                    if (nsp != null) {
                        if (nsp instanceof TnsFragment) {
                            collectDocumentFragments(((TnsFragment) nsp).getDocument(), schemaFragments);
                        }
                        else if (nsp instanceof TnsFragmentedNamespace) {
                            // From embedded schemas
                            final TnsFragmentedNamespace frn = (TnsFragmentedNamespace) nsp;
                            addFragmentsFrom(schemaFragments, frn.getFragments());
                        }
                    }
                }
            }
            // Finally, follow and remember all includes
            processIncludes(schFrag, schemaFragments, processedFragments, processedLocs, wsdl, locationMap,
                    schFrag.getIncludes(), imports);
        }
        // Identify namespace conflicts ...
        int fragCount = orderedFragments.size();
        // Maps each namespace to its chosen fragment, or to dummyFrag when two or more fragments
        // conflict; discardedFragMap then holds the list of conflicting fragments for that
        // namespace.
        final Map nsFragMap = new HashMap(fragCount);
        Map discardedFragMap = new HashMap();
        // Compared by identity only, it marks a conflicted namespace and is replaced before
        // writing.
        final DefaultSchemaFragment dummyFrag = new DefaultSchemaFragment();
        for (int i = 0; i < fragCount; i++) {
            SmSchemaFragment schFrag = (SmSchemaFragment) orderedFragments.get(i);
            final String location = schFrag.getDocument().getLocation();
            // Skip fragments of documents reached via an include
            if (processedLocs.contains(location)){
                continue;
            }
            String nsUri = schFrag.getNamespaceURI();
            final TnsFragment currentEntry = (TnsFragment) nsFragMap.get(nsUri);
            if (currentEntry == null) {
                nsFragMap.put(nsUri, schFrag);
            }
            else {
                // Walks the existing conflicts in order. Example with conflicts [a, b] and new
                // fragment c: if a is listed among c's dependents, c is dropped; if c is not
                // listed among a's dependents, c joins as a third conflict; otherwise a is removed
                // and b is checked the same way.
                if (currentEntry == dummyFrag) {
                    // Already have conflicts .. will now need to remove/add dependencies retrospectively
                    final Collection conflictEntries = (Collection) discardedFragMap.get(nsUri);
                    boolean replaced = false;
                    // Adding to the list inside the loop is followed directly by break, so the
                    // iterator is not used after the list changes.
                    for (final Iterator iter = conflictEntries.iterator(); iter.hasNext();) {
                        final String prevLoc = ((TnsFragment)iter.next()).getDocument().getLocation();
                        // This fragment is already covered by an earlier entry
                        if (isDependent(dependProvider, location, prevLoc)) {
                            break;
                        }
                        // No dependency either way, so keep this fragment as a further conflict
                        if (!isDependent(dependProvider, prevLoc, location)) {
                            conflictEntries.add(schFrag);
                            break;
                        }
                        // Forget earlier entry, it has been superseded
                        iter.remove();
                        replaced = true;
                        // And check others, there might be more
                    }
                    // Every earlier conflict was superseded by this fragment, so it becomes the
                    // sole entry and the namespace is no longer in conflict.
                    if (conflictEntries.isEmpty()) {
                        // All replaced ..
                        nsFragMap.put(nsUri, schFrag);
                        discardedFragMap.remove(nsUri);
                    }
                    else if (replaced) {
                        // Add this entry, no dependencies (or just replaced)
                        conflictEntries.add(schFrag);
                    }
                }
                else {
                    // Single-entry case: the current entry stays when it is listed among the new
                    // fragment's dependents, the new one replaces it when the reverse holds, and
                    // with neither (for example a.xsd and b.xsd for one namespace and no provider)
                    // both go into a conflict list behind the marker.
                    final String currentEntryLocation = currentEntry.getDocument().getLocation();
                    // Process a dependency
                    if (!isDependent(dependProvider, location, currentEntryLocation)) {
                        // Replace if the current entry is dependent
                        if (isDependent(dependProvider, currentEntryLocation, location)) {
                            nsFragMap.put(nsUri, schFrag);
                        }
                        else {
                            //  Place a conflict marker and remember both entries
                            nsFragMap.put(nsUri, dummyFrag);
                            final Collection conflictEntries = new ArrayList();
                            conflictEntries.add(currentEntry);
                            conflictEntries.add(schFrag);
                            discardedFragMap.put(nsUri, conflictEntries);
                        }
                    }
                }
            }
        }
        // For each conflicting namespace, build a single new fragment that includes every conflicting
        // document and carries their imports
        for (final Iterator iter = discardedFragMap.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry discardEntry = (Map.Entry) iter.next();
            final String namespace = (String) discardEntry.getKey();
            final DefaultSchemaFragment docFrag = new DefaultSchemaFragment(7);
            docFrag.setNamespace(namespace);
            final Set includedLocations = new HashSet();
            final Set importedNamespaces = new HashSet();
            Collection schFrags = (Collection) discardEntry.getValue();
            // includedLocations is keyed by the resolved document, not by location text, so two
            // fragments from one document produce a single include.
            for (final Iterator iter2 = schFrags.iterator(); iter2.hasNext();) {
                TnsFragment schFrag = (TnsFragment) iter2.next();
                TnsIncludeImpl include = new TnsIncludeImpl(schFrag.getDocument().getLocation(), null);
                include.setDocument(toDocument(schFrag));
                if (!includedLocations.contains(include.getDocument())) {
                    includedLocations.add(include.getDocument());
                    docFrag.addInclude(include);
                    Iterator fragImports = schFrag.getImports();
                    while (fragImports.hasNext()) {
                        TnsImport imp = (TnsImport) fragImports.next();
                        // Set.add returns false for a namespace already imported, so each
                        // namespace is imported once, using the import from the first fragment
                        // that declares it.
                        if (importedNamespaces.add(imp.getNamespaceURI())) {
                            docFrag.addImport(imp);
                        }
                    }
                }
            }
            // Overwrites the dummy marker, so writeSchemas receives only real fragments.
            nsFragMap.put(namespace, docFrag);
        }
        // At this point nsFragMap holds exactly one fragment per namespace.
        writeSchemas(wsdl, wsdlNamespace, nsFragMap.values(), locationMap);
    }

    private static boolean isDependent(TnsDependencyProvider dependProvider, String fromDocLocation, String toDocLocation) {
        if (dependProvider != null && fromDocLocation != null && toDocLocation != null) {
            return dependProvider.getDependents(fromDocLocation, true).contains(toDocLocation);
        }
        else {
            return false;
        }
    }

    /**
     * Returns the fragment's own document when its single fragment is a schema; otherwise the
     * schema of the first component the fragment yields for getComponents(-1), or null when it
     * yields none.
     */
    private static TnsDocument toDocument(TnsFragment tnsFragment) {
        TnsDocument doc = tnsFragment.getDocument();
        TnsFragment tnsFrag = doc.getSingleFragment();
        if (tnsFrag != null && tnsFrag.getNamespaceKind() == SmNamespaceKind.getInstance()) {
            // Common case
            return doc;
        }
        else {
            Iterator iter = tnsFragment.getComponents(-1);
            if (iter.hasNext()) {
                return (TnsDocument) ((SmComponent) iter.next()).getSchema();
            }
            else {
                // All components filtered out
                return null;
            }
        }
    }

    /**
     * Same as addDocumentFragments except that a null document is ignored here.
     */
    private static void collectDocumentFragments(TnsDocument document, Collection processingFrags) {
        if (document != null) {
            TnsFragment frag = document.getSingleFragment();
            if (frag != null) {
                addSchemaFragments(processingFrags, frag);
            }
            else {
                // Embedded schemas
                addFragmentsFrom(processingFrags, document.getFragments());
            }
        }
    }

    /**
     * Each wsdl:import with a location is resolved against the WSDL node's xml:base attribute and
     * the WSDL's location; one that cannot be found aborts with WsException. An import without a
     * location contributes the schemas its namespace resolves to.
     */
    private static void resolveImports(Wsdl wsdl, TnsDocumentProvider rootResolve, Collection processingFrags, 
            TargetNamespaceProvider imports, WsdlNamespace wsdlNamespace) throws WsException {
        final List processedImports = new ArrayList();
        for (final Iterator iter = wsdl.getImports(); iter.hasNext();) {
            WsImport wsimp = (WsImport) iter.next();
            String docLoc = wsimp.getLocationURI();
            // A zero-length location means the import names only a namespace.
            if (docLoc.length() > 0) {
                String baseURI = wsdl.getNode().getAttributeStringValue(XMLNamespace.BASE);
                String loc = TnsDocumentStoreImpl.absolutizeLocation(baseURI, wsdl.getLocation(), docLoc);
                TnsDocument doc = rootResolve.getDocument(loc);
                if (doc != null) {
                    addDocumentFragments(doc, processingFrags);
                }
                else {
                   throw new WsException("Can't locate '"+docLoc+"' as '"+loc+"'");
                }
            }
            else {
                // Discard this import, but remember any associated schemas
                addNamespaceFragments(imports, processingFrags, wsimp.getNamespace());
            }
            // Removal is deferred until the loop ends, so the collection behind wsdl.getImports()
            // is not changed while it is being iterated.
            processedImports.add(wsimp);
        }
        // Now remove all processed imports
        for (int i=0,len=processedImports.size(); i<len; i++) {
            // Every wsdl:import is dropped, since its schemas are merged into the types element
            // instead.
            wsdl.removeImport((WsMutableImport) processedImports.get(i));
        }
        // Remove all existing children of the types element, they will be rebuilt 
        final XiNode types = Wsdl.getOrCreateTypesElement(wsdl.getNode(), wsdlNamespace);
        // Removes through the iterator so that each child is taken out while the children are
        // being walked.
        for (final Iterator iter = types.getChildren(); iter.hasNext();) {
            iter.next();
            iter.remove();
        }
    }

    /**
     * Adds the schema fragments registered for a namespace; no registration throws WsException,
     * and a namespace kind other than a fragment or fragmented namespace throws RuntimeException.
     */
    private static void addNamespaceFragments(TargetNamespaceProvider nsFinder, Collection schemaFragments, 
            String namespace) throws WsException 
    {
        TargetNamespace ns = nsFinder.getNamespace(namespace, SmNamespace.class);
        if (ns == null) {
            throw new WsException("Can't locate any schema for namespace '"+namespace+"'");
        }
        else {
            if (ns instanceof TnsFragment) {
                // From xsd:imports
                addSchemaFragments(schemaFragments, (TnsFragment) ns);
            }
            else {
                // From embedded schemas
                if (ns instanceof TnsFragmentedNamespace) {
                    // From embedded schemas
                    final TnsFragmentedNamespace frn = (TnsFragmentedNamespace) ns;
                    addFragmentsFrom(schemaFragments, frn.getFragments());
                }
                else {
                    throw new RuntimeException("Unhandled class: "+ns.getClass());
                }
            }
        }
    }

    /**
     * Recursive: for each included document, queues the fragments of its imports and then handles
     * its own includes. Every included fragment is marked processed, so the main loop never orders
     * it separately.
     */
    private static void processIncludes(TnsFragment currentFrag, Collection processingFrags, 
            final Set processedFrags, final Set processedLocs, Wsdl wsdl, Map locationMap, 
            Iterator incIter, TargetNamespaceProvider imports) throws WsException 
    {
        for (; incIter.hasNext();) {
            final TnsInclude include = (TnsInclude) incIter.next();
            final TnsDocument doc = include.getDocument();
            if (doc != null) {
                String docLoc = doc.getLocation();
                // The location is recorded before the locationMap check, so an include written
                // with a mapped location still counts as included and its fragments stay out of
                // the namespace pass.
                if (!processedLocs.add(docLoc)) {
                    continue;
                }
                // If the document has already been located, no addition resolution required
                if (locationMap != null && locationMap.containsKey("com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC."+docLoc)) {
                    continue;
                }
                for (final Iterator fragIter = doc.getFragments(); fragIter.hasNext();) {
                    final TnsFragment schFrag = (TnsFragment) fragIter.next();
                    processedFrags.add(schFrag);
                    // First follow all imports, since the components saved will depend on them
                    for (final Iterator impIter = schFrag.getImports(); impIter.hasNext();) {
                        TnsImport imp = (TnsImport) impIter.next();
                        String importNS = imp.getNamespaceURI();
                        // If the document has already been located, no addition resolution required
                        if (locationMap != null && locationMap.containsKey("com.tibco.xml.ws.wsdl.TNS_STATIC_LOC."+importNS)) {
                            continue;
                        }
                        // Import doesn't always need namespace prefix (e.g. default namespace, prefix not 
                        // required) but don't take this automatically
                        TnsDocument existingDoc = currentFrag.getDocument();
                        String prefix = null;
                        if (existingDoc instanceof XSDLSchema) {
                            XSDLSchema xsdlDoc = (XSDLSchema) existingDoc;
                            try {
                                final NamespaceContext nrv = xsdlDoc.getNamespaceContext();
                                if (nrv != null) {
                                    prefix = nrv.getPrefixForNamespaceURI(imp.getNamespaceURI());
                                }
                            }
                            catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
                                // No prefix declared for this namespace
                            }
                        }
                        // Declaring the imported namespace on the WSDL element keeps references to
                        // it resolvable once the schema moves under types.
                        wsdl.ensureNamespaceDeclaration(prefix, imp.getNamespaceURI());
                        // Import via xsd:import take precedence
                        TnsDocument d = imp.getDocument();
                        // An import with a document queues that document's fragments; one with
                        // neither document nor location is resolved through the namespace provider
                        // and may throw; one with a location but no document adds nothing.
                        if (d != null) {
                            addDocumentFragments(d, processingFrags);
                        }
                        else if (imp.getLocation() == null){
                            // Just import bindings
                            addNamespaceFragments(imports, processingFrags, imp.getNamespaceURI());
                        }
                    }
                    // Process includes from all fragments (we may have processing a new document)
                    processIncludes(schFrag, processingFrags, processedFrags, processedLocs, wsdl, locationMap, schFrag.getIncludes(), imports);
                }
            }
        }
    }

    /**
     * A document with a single fragment contributes that fragment tree; otherwise every top-level
     * fragment of the document is added.
     */
    private static void addDocumentFragments(TnsDocument doc, Collection processingFrags) {
        TnsFragment sf = doc.getSingleFragment();
        if (sf != null) {
            addSchemaFragments(processingFrags, sf);
        }
        else {
            addFragmentsFrom(processingFrags, doc.getFragments());
        }
    }

    /**
     * Each fragment from the iterator is passed to addSchemaFragments, so nested fragments are
     * reached too.
     */
    private static void addFragmentsFrom(Collection fragColl, Iterator iter) {
        for (; iter.hasNext(); ) {
            addSchemaFragments(fragColl, (TnsFragment) iter.next());
        }
    }

    /**
     * Adds f only when it is a schema namespace fragment, but always descends into its nested
     * fragments, so a WSDL fragment contributes its embedded schemas without being added itself.
     */
    private static void addSchemaFragments(Collection fragColl, TnsFragment f) {
        final Object kind = f.getNamespaceKind();
        if (kind.equals(SmNamespaceKind.getInstance())) {
            fragColl.add(f);
        }
        addFragmentsFrom(fragColl, f.getFragments());
    }

    // Default schema locations for well-known namespaces
    private static Map standardLocations = new HashMap();
    static {
        standardLocations.put("http://www.w3.org/XML/1998/namespace", "http://www.w3.org/2001/xml.xsd");
        standardLocations.put("http://schemas.xmlsoap.org/soap/encoding/", "http://schemas.xmlsoap.org/soap/encoding/");
        standardLocations.put("http://schemas.xmlsoap.org/soap/envelope/", "http://schemas.xmlsoap.org/soap/envelope/");
        standardLocations.put("http://www.w3.org/2002/06/soap-encoding", "http://www.w3.org/2002/06/soap-encoding");
        standardLocations.put("http://www.w3.org/2002/06/soap-envelope", "http://www.w3.org/2002/06/soap-envelope");
        
        standardLocations.put("http://www.w3.org/2002/12/soap-encoding", "http://www.w3.org/2002/12/soap-encoding");
        standardLocations.put("http://www.w3.org/2002/12/soap-envelope", "http://www.w3.org/2002/12/soap-envelope");
    }
    
    /**
     * Declares each fragment's namespace on the WSDL element, writes each fragment as a schema
     * element under types, then makes sure the fragment is registered under the WSDL's single
     * fragment.
     */
    private static void writeSchemas(Wsdl wsdl, WsdlNamespace wsdlNamespace, Collection namespaces, 
            final Map locationMap) throws WsException 
    {
        // Get or create a types element
        final XiNode types = Wsdl.getOrCreateTypesElement(wsdl.getNode(), wsdlNamespace);
        // Declare all namespaces on the wsdl element
        for (Iterator iter = namespaces.iterator(); iter.hasNext();) {
            SmSchemaFragment element = (SmSchemaFragment) iter.next();
            wsdl.ensureNamespaceDeclaration(null, element.getNamespaceURI());
        }
        // Finally serialize the schema fragments to xsd:schema elements
        XSDWriter writer = new XSDWriter();
        XSDWriter.DeclareImportsTns declareImports = new XSDWriter.DeclareImportsTns() {
            public boolean declareImport(String namespaceURI) {
                return true;
            }
            public String getLocation(String namespaceURI) {
                return getLocation(namespaceURI, null);
            }
            public String getLocation(String namespaceURI, String defaultValue) {
                if (locationMap == null) {
                    // No location map, so no static locations are output
                    return null;
                }
                String key = "com.tibco.xml.ws.wsdl.TNS_STATIC_LOC."+namespaceURI;
                if (locationMap.containsKey(key)) {
                    final String location = (String) locationMap.get(key);
                    if (location == null) {
                        if (defaultValue != null) {
                            return defaultValue;
                        }
                        else {
                            return (String) standardLocations.get(namespaceURI);
                        }
                    }
                    else {
                        // A zero-length mapped location yields null, the same result as having no
                        // location map.
                        return (location.length() == 0)? null : location;
                    }
                }
                else {
                    return defaultValue;
                }
            }
        };
        writer.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", declareImports);
        for (Iterator iter = namespaces.iterator(); iter.hasNext();) {
            SmSchemaFragment fragment = (SmSchemaFragment) iter.next();
            final Iterator incIter = fragment.getIncludes();
            // Maps each include's written location to its replacement. The lookup tries the
            // include-location key of the resolved document's location first, then the key of the
            // include's own location; a key mapped to null keeps the original location, and
            // includes without either key are left out.
            final Map incLocMap = new HashMap();
            if (locationMap != null && incIter.hasNext()) {
                do {
                    TnsInclude include = (TnsInclude) incIter.next();
                    TnsDocument incDoc = include.getDocument();
                    String docLoc = (incDoc == null)? null : incDoc.getLocation();
                    String incLocation = include.getLocation();
                    String key = "com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC."+docLoc;
                    if (docLoc != null && locationMap.containsKey(key)) {
                        Object oLoc = locationMap.get(key);
                        incLocMap.put(incLocation, (oLoc == null)? incLocation : oLoc);
                    }
                    else {
                        key = "com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC."+incLocation;
                        if (locationMap.containsKey(key)) {
                            Object oLoc = locationMap.get(key);
                            incLocMap.put(incLocation,(oLoc == null)? incLocation : oLoc);
                        }
                    }
                } while (incIter.hasNext());
            }
            // The writer is shared across iterations, so this property is set for every fragment
            // to keep one fragment's include setting from carrying over to the next.
            if (incLocMap.isEmpty()) {
                writer.setProperty("com.tibco.xml.util.XSDWriter.Includes", Boolean.FALSE);
            }
            else {
                writer.setProperty("com.tibco.xml.util.XSDWriter.Includes", Boolean.TRUE);
                writer.setProperty("com.tibco.xml.util.XSDWriter.IncludeLocs", 
                        new XSDWriter.DeclareIncludes() {
                    public String getLocation(String initialValue) {
                        return (String) incLocMap.get(initialValue);
                    }
                });
            }
            // The builder's cursor sits on the types element, so each written schema is added as a
            // child of types; newDocument is overridden as a no-op.
            XmlCursorBuilder builder = new XmlCursorBuilder();
            builder.setXmlCursor(new XmlCursor4XiNode(types) {
                public void newDocument(String initialEntityName) {
                    // NOP
                }
            });
            try {
                builder.startDocument();
                // The serializer's namespace context is seeded from the namespace map XiNamespace
                // reports for the types element.
                DefaultNamespaceContext nsContext = new DefaultNamespaceContext(XiNamespace.getNamespaceMap(types));
                XmlContentSerializerOverXmlContentHandler handler = new XmlContentSerializerOverXmlContentHandler(builder, nsContext);
                writer.write(fragment, handler);
                builder.endDocument();
            }
            catch (SAXException e) {
                // SAX failures are rethrown as WsException naming the fragment being written.
                throw new WsException("Output error writing '" + fragment.getIdentifier() + '\'', e);
            }
            // Sanity check, we're iterating over the actual fragments
            boolean found = false;
            // Identity search over the WSDL's child fragments; fragments merged in from other
            // documents, and the combined fragments built for conflicts, are attached here so the
            // WSDL's fragment tree includes what was written.
            final Iterator fragmentIter = wsdl.getSingleFragment().getFragments();
            while (fragmentIter.hasNext() && !found) {
                if (fragmentIter.next() == fragment) {
                    found = true;
                }
            }
            if (!found) {
                TnsFragmentBase frag = (TnsFragmentBase) wsdl.getSingleFragment();
                frag.addFragment(fragment);
            }
        }
    }
}

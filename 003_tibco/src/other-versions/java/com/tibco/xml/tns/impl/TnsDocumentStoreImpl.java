/*
 * Keeps a cache of parsed XML-namespace documents keyed by absolute location, tracks which
 * documents include or import which, and publishes cloned copies of them into a
 * TnsFragmentStoreImpl. Callers first register flavors with addTnsFlavor and end registration with
 * addTnsFlavor(null), or share a parent's flavors through initialize. They then report changes
 * with documentAddedOrChanged and documentRemoved, which only parse, record dependency edges and
 * mark entries dirty. processChanges later spreads dirtiness along include, import and namespace
 * edges and rebuilds each dirty entry's active copy in the fragment store. Lookups fall back to
 * the parent store when a location has no entry here.
 */
package com.tibco.xml.tns.impl;

import com.tibco.io.uri.URI;
import com.tibco.sax.ResolverUtilities;
import com.tibco.util.Debug;
import com.tibco.util.coll.Deque;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.impl.SmNamespaceProviderImpl;
import com.tibco.xml.tns.cache.TnsDependencyProvider;
import com.tibco.xml.tns.cache.TnsDocumentStore;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavor;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.helpers.TnsDocumentDefault;
import com.tibco.xml.tns.parse.helpers.TnsErrorWriter;
import com.tibco.xml.tns.parse.helpers.TnsFragmentDefault;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Keys of entries are absolute locations: absolutizeSystemId makes them for reported documents,
 * and absolutizeLocation makes them for include and import targets.
 */
public class TnsDocumentStoreImpl implements TnsDependencyProvider,  TnsDocumentStore, TnsDocumentIncludeProvider {

    /**
     * Yields the input for a location string and may fail with IOException.
     */
    public static interface DataSource {
        InputSource getData(String location) throws IOException;
    }
    
    /**
     * An entry can hold no document at all: addDependent creates one for a location that is only
     * included or imported, carrying just its dependents set.
     */
    static final class CacheEntry {
        /**
         * The parsed document, or null if removed.
         */
        TnsDocument sourceDocument;
        /**
         * Clone of sourceDocument whose fragments are in the fragment store.
         */
        TnsDocument activeDocument;
        /**
         * Set when activeDocument must be rebuilt at the next processChanges, which either clears
         * it or drops the entry.
         */
        boolean dirty;
        /**
         * Locations that include or import us.
         */
        Set dependents;
    }
    
    /**
     * System property read once into specialResolution; its presence enables fetching imports
     * marked for special resolver processing.
     */
    private static final String SPECIAL_RESOLUTION_PROPERTY = "com.tibco.xml.tns.parse.ImportSpecialResolution";
    
    
    /**
     * From the flavors.
     */
    private String [] interestingExtensions;
    
	/**
	 * Handed to flavors through the flavor context's getFactory; the constructor sets it to the
	 * TNS-aware default factory.
	 */
	protected MutableComponentFactoryTNS m_factory;
	
	protected EntityResolver m_er;

    /**
     * Once initialization starts, no new flavors added.
     */
    private final  AbstractList flavors = new ArrayList();
    
    /**
     * Sets the fragment store and, if given, shares the parent's flavor context and flavors.
     */
    public void initialize(TnsDocumentStoreImpl parentProvider, TnsFragmentStoreImpl fragmentStore) {
        // Must be assigned before DefaultFlavorContext is built below, because its constructor
        // passes m_fragments to the namespace provider.
        this.m_fragments = fragmentStore;
        this.parentProvider = parentProvider;
        // A child store shares the parent's context, flavor map and extension array as the same
        // objects, so it parses with the flavors the parent registered.
        if (parentProvider == null) {
            this.flavorContext = new DefaultFlavorContext();
        } else {
            this.flavorContext = parentProvider.flavorContext;
            this.flavorsByExtension = parentProvider.flavorsByExtension;
            this.interestingExtensions = parentProvider.interestingExtensions;
        }
    }
    
    /**
     * Receives the fragments of each activeDocument; processChanges and flush take them out again
     * before the document is replaced or dropped.
     */
    protected TnsFragmentStoreImpl m_fragments;
    
    /**
     * Map location => CacheEntry
     */
    private final Map entries = new HashMap();

    /**
     * namespace => hashset of URIs
     */
    private final Map namespaceLocations = new HashMap();
    
    /**
     * Receives the same additions and removals as this store.
     */
    private TnsDocumentStore mirrorStore;

    private final URI baseUri;
    
    /**
     * Starts true so the first processChanges scans entries; invalidateLocation sets it and
     * processChanges clears it.
     */
    private boolean dirty = true;

    /**
     * Can be null for standalone providers. This is the one whose flavor context we share.
     */
    private TnsDocumentIncludeProvider parentProvider;
    /**
     * From extension to list of flavors.
     */
    private ListHashMap flavorsByExtension;
    
    private TnsFlavorContext flavorContext;    

    public void setDataSource(TnsDocumentStoreImpl.DataSource ds) {
        
    }
    /**
     * With a null base, locations are made absolute on their own; otherwise they are resolved
     * against baseUri.
     */
    public TnsDocumentStoreImpl(String baseURI) {
        if (baseURI == null) {
            baseUri = null;
        } else {
            // Want absolute base URI, with scheme.
            URI interim = new URI(baseURI);
            String fullName = interim.getFullName();
            baseUri = new URI(fullName);
        }
		m_factory = DefaultComponentFactory.getTnsAwareInstance();
    }
    

    
    
/**
 * prepareSource must run first because it removes the old sourceDocument's dependency edges, which
 * parseAndStore then replaces with edges from the new parse.
 */
public void documentAddedOrChanged(InputSource source) {
    prepareSource(source);
    parseAndStore(source, null);
}
    
    
/**
 * Rewrites the caller's InputSource system id in place, so the mirror store, the entry key and the
 * parsed document's location all use the absolute form.
 */
private void prepareSource(InputSource source) {
    String givenLocation = source.getSystemId();
    if (givenLocation == null) {
        throw new IllegalArgumentException("InputSource must have a systemID");
    }
    String fullLocation = absolutizeSystemId(givenLocation);
    source.setSystemId(fullLocation);
    // The mirror gets the change before this store invalidates or parses, and it receives the same
    // InputSource object.
    if (mirrorStore != null) {
        mirrorStore.documentAddedOrChanged(source);
    }
    invalidateLocation(fullLocation);
    
}
/**
 * Same as the one-argument form, except the flavor is chosen by the extension of extensionDecider
 * rather than of the source's system id, so content can be parsed as the flavor registered for a
 * different file's suffix.
 */
public void documentAddedOrChanged(InputSource source, String extensionDecider) {
    prepareSource(source);
    parseAndStore(source, extensionDecider);   
}


    /**
     * To be visible, has to be parsed, imports processed, and content in some fragment store.
     */
    public void processChanges() {
        // Lets the calls made by getLocations and getDependents return at once when nothing was
        // reported since the last run.
        if (!dirty) {
            return;
        }
        // An entry can be queued more than once, through several namespaces or dependents; seen
        // makes sure each one is expanded only once.
        final Deque poolDeque = new Deque();
        final Set seen = new HashSet();
        // Set up for dependency analysis.
        for (Iterator iter = entries.values().iterator(); iter.hasNext();) {
            CacheEntry next = (CacheEntry) iter.next();
            if (next.dirty) {
                poolDeque.addTail(next);
            }
        }
        // Now check changed entries, loop until stable sub-set.
        while (poolDeque.size() != 0) {
            CacheEntry e = (CacheEntry) poolDeque.removeHead();
            // We expect that the entry may get more than one update.
            if (!seen.contains(e)) {
                seen.add(e);
                // Fragments of both the old active copy and the new source are queued. If a
                // document's namespace changed from A to B, location-less importers of A and of B
                // are both marked for rebuild.
                if (e.activeDocument != null) {
                    queueDocumentFragments(e.activeDocument, poolDeque);
                }
                if (e.sourceDocument != null) {
                    queueDocumentFragments(e.sourceDocument, poolDeque);
                }
                // Dirtiness spreads transitively: if X includes Y and Z imports X, changing Y
                // dirties X, and expanding X then dirties Z.
                if (e.dependents != null && !e.dependents.isEmpty()) {
                    for (Iterator iter = e.dependents.iterator(); iter.hasNext();) {
                        // Everyone who knows about e gets dirty.
                        CacheEntry d = (CacheEntry) entries.get(iter.next());
                        if (!d.dirty) {
                            d.dirty = true;
                            poolDeque.addTail(d);
                        }
                    }
                }
            }
        }
        
        // Now rebuild what we need to.
        
        for (Iterator iter = entries.values().iterator(); iter.hasNext();) {
            CacheEntry e = (CacheEntry) iter.next();
            // Entries only become dirty cuz they have to refresh their
            // activeDocument, or
            // one of their includes has refreshed it.
            boolean keep = true;
            if (e.dirty) {
                if (e.activeDocument != null) {
                    // Old fragments leave the fragment store before the new clone is added, so the
                    // two copies are never there together.
                    m_fragments.removeDocumentFragments(e.activeDocument);
                    e.activeDocument = null;
                }
                if (e.sourceDocument != null) {
                    // Cloning leaves sourceDocument unchanged; only the clone's fragments go into
                    // the fragment store.
                    e.activeDocument = (TnsDocument) e.sourceDocument.clone();
                    m_fragments.addDocumentFragments(e.activeDocument);
                    keep = false;
                }
                // keep stays true only when there is no sourceDocument, meaning the document was
                // removed or never parsed. Such an entry is dropped if nothing refers to it.
                // Otherwise it is kept with a null activeDocument, so its dependents survive until
                // the document returns.
                if (keep && (e.dependents == null  || e.dependents.isEmpty())) {
                    // Nothing left that refers to this entry.
                    iter.remove();
                } else {
                    e.dirty = false;
                }
            }
        }
        dirty = false;
    }

    
    /**
     * Queues the entry for url only the first time it turns dirty in this run.
     */
    private void markDirty(String url, final Deque poolDeque) {
        CacheEntry e = (CacheEntry) entries.get(url);
        if (!e.dirty) {
            e.dirty = true;
            poolDeque.addTail(e);
        }
    }

    /**
     * A document with a single fragment reports it through getSingleFragment; otherwise each
     * top-level fragment from getFragments is queued.
     */
    private void queueDocumentFragments(TnsDocument d, Deque poolDeque) {
        TnsFragment singleFragment = d.getSingleFragment();
        if (singleFragment == null) {
            for (Iterator iter = d.getFragments(); iter.hasNext();) {
                queueFragment((TnsFragment) iter.next(), poolDeque);
            }
        } else {
            queueFragment(singleFragment, poolDeque);
        }
        
    }

    private void queueFragment(TnsFragment f, Deque poolDeque) {
        String ns = f.getNamespaceURI();
        // Only imports without a location are recorded in namespaceLocations, so a fragment whose
        // namespace nobody imports that way queues nothing.
        Set hs = (Set) namespaceLocations.get(ns);
        if (hs == null) {
            return;
        }
        for (Iterator iter = hs.iterator(); iter.hasNext();) {
            markDirty((String) iter.next(), poolDeque);
        }
    }

    /**
     * @param source
     * @param extensionDecider
     *            If non null, is a URL that determines which flavor to use
     */
    private void parseAndStore(InputSource source, String extensionDecider) {
        // Either way the parsed content comes from source; only the flavor choice changes.
        String extensionLocation = extensionDecider == null ? source.getSystemId() : extensionDecider;
        // Requires interestingExtensions to be set, either by addTnsFlavor(null) or by initialize
        // with a parent. When no flavor matches, the exception comes after prepareSource has
        // already invalidated the location and informed the mirror.
        TnsFlavor flavor = findFlavor(extensionLocation, interestingExtensions);
        if (flavor == null) {
            throw new UnsupportedOperationException("no registered flavor wants " + extensionLocation);
        }
        
        try {
            TnsDocument doc;
            try {
                // A failed parse still yields a document that carries the Throwable as an error,
                // so the entry is replaced rather than kept with its old content.
                doc = flavor.parse(source, flavorContext);
            } catch (Throwable t) {
                doc = errorDocument(t);
            }
            
            String location = source.getSystemId();
            if (doc != null) {
                doc.setLocation(location);
                // The entry may already exist as a placeholder made by addDependent; it then gains
                // its first sourceDocument and keeps its dependents.
                CacheEntry ca = (CacheEntry) entries.get(location);
                
                if (ca == null) {
                    ca = new CacheEntry();
                    entries.put(location, ca);
                }
                
                ca.sourceDocument = doc;
                // Only this entry is marked; its dependents are reached later in processChanges.
                ca.dirty = true;

                // Registration runs after the entry is in entries, so a special-resolution import
                // that leads back here finds the location in entries and stops.
                for (Iterator iter = doc.getFragments(); iter.hasNext();) {
                    TnsFragment f = (TnsFragment) iter.next();
                    registerDependencies(f, ca);
                }
            } else {
                // The entry is left unchanged.
                System.out.println("TargetNamespaceCache: null document return for " + location);
                
            }
        } catch (Throwable t) {
            // Errors while registering dependencies end up here, leaving the entry with the new
            // sourceDocument and only the edges registered so far.
            System.err.println("While adding " + source.getSystemId());
            t.printStackTrace();
        }
    }

    /**
     * Tries extensions in array order and matches by suffix, so the location "a/b.xsd" matches the
     * key "xsd". The comparison is case-sensitive against keys that addTnsFlavor lowercased.
     */
    private TnsFlavor findFlavor(String location, String [] extensions) {
        for (int i = 0; i < extensions.length; i++) {
            if (location.endsWith(extensions[i])) {
                // First flavor wins.
                List flList = flavorsByExtension.getList(extensions[i]);
                TnsFlavor flavor = (TnsFlavor) flList.get(0);
                return flavor;
            }
        }
        return null;
    }

    
    
    /**
     * Includes, and imports with a location, become dependents of the target's entry; imports with
     * only a namespace go into namespaceLocations. Nested fragments are walked recursively.
     */
    private void registerDependencies(TnsFragment fragment, final CacheEntry current) {
        String fragmentURI = fragment.getDocument().getLocation();
        for (Iterator iter = fragment.getIncludes(); iter.hasNext();) {
            TnsInclude include = (TnsInclude) iter.next();
            // The include target is resolved against xml:base when present, and otherwise against
            // this document's location.
            String includeURI = absolutizeLocation(include.getXmlBase(), fragmentURI, include.getLocation());
            addDependent(fragmentURI, includeURI);
        }
        
        for (Iterator iter = fragment.getImports(); iter.hasNext();) {
            TnsImport imp = (TnsImport) iter.next();
            if (imp.getLocation() != null) {
                String importURI = absolutizeLocation(imp.getXmlBase(), fragmentURI, imp.getLocation());
                // Runs only when the system property is set at all, and only for TnsImportImpl
                // imports flagged for special processing.
                if (specialResolution != null && imp instanceof TnsImportImpl) {
                	// Skipping locations already in entries keeps cyclic imports from being
                	// fetched again.
                	if (((TnsImportImpl)imp).specialResolverProcessing && !entries.containsKey(importURI)) {
                		try {
                			java.net.URI URI = new java.net.URI(importURI);
	                		URL url = URI.toURL();
	                		Reader reader = new InputStreamReader(url.openStream());
	                    	InputSource ins = new InputSource(reader);
	                    	ins.setSystemId(importURI);
	                    	// Parsing before addDependent gives the target entry a sourceDocument;
	                    	// the fetched document's own dependencies register recursively inside
	                    	// parseAndStore.
	                    	parseAndStore(ins, importURI);
	                    	reader.close();
                		} catch (URISyntaxException e ) {
                			e.printStackTrace();
                		} catch (IOException e ) {
                			e.printStackTrace();
                		}
                	}
                	
                }
                addDependent(fragmentURI, importURI);
            } else {
                // Recorded by namespace, so any fragment of that namespace that changes later
                // dirties this document in processChanges.
                addNamespaceLocation(imp.getNamespaceURI(), fragmentURI);
            }
        }
        for (Iterator iter = fragment.getFragments(); iter.hasNext();) {
            registerDependencies((TnsFragment)iter.next(), current);
        }
    }

    
/**
 * Resolves against baseUri when one was given, so relative ids from callers become the same keys
 * as absolute ones.
 */
private String absolutizeSystemId(String givenLocation) {
    String fullLocation;
    if (this.baseUri == null) {
        fullLocation = new URI(givenLocation).getFullName();
    } else {
        fullLocation = new URI(this.baseUri, givenLocation).getFullName();
    }
    return fullLocation;
}

    /**
     * Builds an empty document whose single fragment is a SingleTnsFragment and attaches the
     * Throwable, so parse failures show up among the document's errors.
     */
    private TnsDocument errorDocument(final Throwable t) {
        TnsDocumentDefault result = new TnsDocumentDefault(0) {

            protected TnsFragmentDefault createSingleFragment(int outlineIndex) {
                return new SingleTnsFragment(this, outlineIndex);
            }
            
        };
        result.addException(t);
        return result;
    }

    /**
     * Something was removed from the store.
     */
    public void documentRemoved(String location) {
        // Made absolute the same way as additions, so the key matches the one
        // documentAddedOrChanged stored.
        String fullLocation = absolutizeSystemId(location);
        if (mirrorStore != null) {
            mirrorStore.documentRemoved(fullLocation);
        }
        CacheEntry ca = invalidateLocation(fullLocation);
        // Clearing the source without removing the entry lets processChanges take out the active
        // fragments and dirty the dependents. It then drops the entry only if nothing still refers
        // to it.
        if (ca != null) {
            ca.sourceDocument = null;
            ca.dirty = true;
        }
        
    }

    /**
     * Sets the store dirty even for an unknown location. Edges of the old sourceDocument are
     * removed so that the next parse can register fresh ones.
     */
    private CacheEntry invalidateLocation(String givenLocation) {
        dirty = true;
        CacheEntry ca = (CacheEntry) entries.get(givenLocation);
        if (ca == null) {
            return null;
        }
        // Forms of removal:
        // * document removed
        // * document includes added, removed, changed
        // * document imports added, removed, changed
        // * document namespace changed
        if (ca.sourceDocument != null) {
            for (Iterator iter = ca.sourceDocument.getFragments(); iter.hasNext();) {
                invalidateFragment((TnsFragment) iter.next());
            }
        }
        // Dependents are managed when documents refresh.
        return ca;
    }

    /**
     * Must resolve URIs exactly as registerDependencies does, or the edge removed here would not
     * match the one added there.
     */
    private void invalidateFragment(TnsFragment fragment) {
        String fragmentURI = fragment.getDocument().getLocation();
        for (Iterator iter = fragment.getIncludes(); iter.hasNext();) {
            TnsInclude include = (TnsInclude) iter.next();
            String includeURI = absolutizeLocation(include.getXmlBase(), fragmentURI, include.getLocation());
            removeDependent(includeURI, fragmentURI);
        }
        for (Iterator iter = fragment.getImports(); iter.hasNext();) {
            TnsImport imp = (TnsImport) iter.next();
            if (imp.getLocation() != null) {
                String importURI = absolutizeLocation(imp.getXmlBase(), fragmentURI, imp.getLocation());
                removeDependent(importURI, fragmentURI);
            } else {
                removeNamespaceLocation(imp.getNamespaceURI(), fragmentURI);
            }
        }
        for (Iterator iter = fragment.getFragments(); iter.hasNext();) {
            invalidateFragment((TnsFragment) iter.next());
        }
    }

    /**
     * Sets emptied here stay in namespaceLocations.
     */
    private void removeNamespaceLocation(String ns, String fragmentURI) {
        Set dependents = (Set) namespaceLocations.get(ns);
        if (dependents == null) {
            // Removals need not match any additions.
            return;
        } else {
            dependents.remove(fragmentURI);
        }
        
    }

    /**
     * Unknown targets are ignored. The target entry stays even when its dependents set becomes
     * empty; processChanges may drop it later once it is dirty and has no source.
     */
    private void removeDependent(String masterURI, String fragmentURI) {
        CacheEntry ca = (CacheEntry) entries.get(masterURI);
        if (ca == null || ca.dependents == null) {
            return;
        } else {
            ca.dependents.remove(fragmentURI);
        }
    }

   

    /**
     * Several documents can import one namespace without a location; each location is kept once.
     */
    private void addNamespaceLocation(String namespace, String location) {
        Set locSet = (Set) namespaceLocations.get(namespace);
        if (locSet == null) {
            locSet = new HashSet();
            namespaceLocations.put(namespace, locSet);
        }
        locSet.add(location);
    }

    /**
     * Records that location depends on the document at string.
     */
    private void addDependent(String location, String string) {
        CacheEntry ca = (CacheEntry) entries.get(string);
        if (ca == null) {
            ca = new CacheEntry();
            entries.put(string, ca);
        }
        if (ca.dependents == null) {
            ca.dependents = new HashSet();
        }
        ca.dependents.add(location);
    }

    /**
     * Takes every active copy out of the fragment store, then forgets all entries and namespace
     * registrations; the store-level dirty flag is left as it is.
     */
    public void flush() {
        for (Iterator entryIter = entries.values().iterator(); entryIter.hasNext();) {
            CacheEntry next = (CacheEntry) entryIter.next();
            final TnsDocument document = next.activeDocument;
            if (document != null) {
                m_fragments.removeDocumentFragments(document);
            }
        }
        entries.clear();
        namespaceLocations.clear();
    }


    /**
     * Returns the activeDocument without calling processChanges, so changes reported since the
     * last run are not visible yet. Only a missing entry falls through to the parent; an entry
     * with no active copy yields null.
     */
    public TnsDocument getDocument(String givenLocation) {
        String fullLocation = this.absolutizeSystemId(givenLocation);
         CacheEntry entry = (CacheEntry) entries.get(fullLocation);
         if (entry == null) {
             return parentProvider != null ? parentProvider.getDocument(fullLocation) : null;
         } else {
             return entry.activeDocument;
         }
        
    }


    /**
     * Runs processChanges first, then lists only locations whose entry has an active copy.
     * Placeholders are left out, and so are removed documents still kept for their dependents.
     */
    public Iterator getLocations() {
        processChanges();
        List result = new ArrayList(entries.size());
        for (Iterator iter = entries.entrySet().iterator(); iter.hasNext();) {
            Map.Entry element = (Map.Entry) iter.next();
            CacheEntry entry = (CacheEntry) element.getValue();
            if (entry.activeDocument != null) {
                result.add(element.getKey());
            } 
        }
        return result.iterator();
    }


    public String[] getInterestingExtensions() {
        return interestingExtensions;
    }

    /**
     * Looks up location as given, without making it absolute, and clones the latest parsed source
     * even when processChanges has not run. Falls back to the parent when there is no entry or no
     * source.
     */
    public TnsDocument getDocumentCopyForInclude(String location) {
        CacheEntry entry = (CacheEntry) entries.get(location);
        if (entry != null && entry.sourceDocument != null) {

            TnsDocument tnsDocument = (TnsDocument) entry.sourceDocument.clone();
            return tnsDocument;
        } else {
            return parentProvider != null ? parentProvider.getDocumentCopyForInclude(location) : null;
        }
    }
    /**
     * Each later addition and removal is forwarded to store with the absolute location.
     */
    public void setMirrorDocumentStore(TnsDocumentStore store) {
        mirrorStore = store;
    }
    
    /**
     * xmlBase is first resolved against docLoc, and ur is then resolved against the result; with
     * xmlBase null, ur is resolved against docLoc directly.
     */
    public static String absolutizeLocation(String xmlBase, String docLoc, String ur) {
        if (xmlBase == null) {
            xmlBase = docLoc;
        } else {
            xmlBase = ResolverUtilities.makeAbsolute(docLoc, xmlBase);
        }
        String location = ur;
        String fullLocation = ResolverUtilities.makeAbsolute(xmlBase, location);
        return fullLocation;
    }


    /**
     * Brings the dependency data up to date first, then answers with a read-only set.
     */
    public Set getDependents(String location, boolean transitive) {
        processChanges();
        CacheEntry documentEntry = (CacheEntry) entries.get(location);
        // Tries the location as given, then in absolute form.
        if (documentEntry == null) {
            location = absolutizeSystemId(location);
            documentEntry = (CacheEntry) entries.get(location);
        }
        if (documentEntry == null) {
            return Collections.EMPTY_SET;
        } else {
            Set dirs = documentEntry.dependents;
            if (dirs == null) {
                dirs = Collections.EMPTY_SET;
            }
            if (!transitive) {
                return Collections.unmodifiableSet(dirs);
            } else {
                // Breadth-first walk over dependents of dependents; the result includes location
                // itself. For example, if B includes A and C imports B, getDependents(A, true)
                // returns {A, B, C}.
                Set result = new HashSet(4 * (1 + dirs.size()));
                Set metSet = new HashSet(4 * (1 + dirs.size()));
                Deque pool = new Deque(8 * (1 + dirs.size()));
                Iterators.fillCollection(pool, dirs.iterator());
                result.add(location);
                // Each pass drains the items queued before it, and items queued during the pass
                // are handled in the next. The walk ends when a pass queues nothing.
                for (int howMany = pool.size(); howMany > 0; howMany = pool.size()) {
                    for (int i = howMany; i > 0; i--) {
                        String nextLoc = (String) pool.removeHead();
                        if (!metSet.contains(nextLoc)) {
                            metSet.add(nextLoc);
                            result.add(nextLoc);
                            // The nested call runs processChanges again, which returns at once
                            // because the store is no longer dirty.
                            Iterators.fillCollection(pool, getDependents(nextLoc, false).iterator());
                        }
                    }
                }
                return Collections.unmodifiableSet(result);
            }
        }
    }


    /**
     * Context given to each flavor's parse. It reads the outer store's extensions, factory and
     * resolver at call time, so it sees flavors registered after it was built.
     */
    private class DefaultFlavorContext implements TnsFlavorContext {
        private final SmNamespaceProviderImpl namespaceProvider;
        private DefaultFlavorContext() {
            namespaceProvider = new SmNamespaceProviderImpl(m_fragments);
        }
        /**
         * Returns at most one flavor: the one findFlavor picks for the extension.
         */
        public Iterator getInterestedFlavors(String extension) {
            TnsFlavor flavor = findFlavor(extension, interestingExtensions);
            return flavor == null ? Iterators.EMPTY : Iterators.oneIterator(flavor);
        }

        
        public SmNamespaceProvider getNamespaceProvider() {
            return namespaceProvider;
        }
        public String getBaseURI() {
            return baseUri.getFullName();
        }
        public MutableComponentFactoryTNS getFactory() {
            return m_factory;
        }
        public EntityResolver getER() {
            return m_er;
        }
        
    }
    
    

    /**
     * Flavors can be added one by one only until a null argument is passed; null ends registration
     * by building the extension map and loading static resources.
     */
    public void addTnsFlavor(TnsFlavor flavor) {
        if (flavor == null) {
            // Time to init the extensions.
            ListHashMap map = new ListHashMap();
            for (int i = 0, l = flavors.size(); i < l; i++) {
                TnsFlavor fl = (TnsFlavor) flavors.get(i);
                String [] extensions = fl.getExtensions();
                for (int j = 0; j < extensions.length; j++) {
                    // Keys are lowercased.
                    String exten = extensions[j].toLowerCase();
                    // A second flavor claiming the same extension prints a warning; findFlavor
                    // later takes the first element of that extension's list.
                    Object old = map.put(exten, fl);
                    if (old != null) {
                        System.err.println("Flavors " + old + " and " + fl + " want " + exten);
                    }
                }
            }
            int size = map.size();
            // Array order follows the map's key order, which is the order in which findFlavor
            // tries suffixes.
            interestingExtensions = (String[]) map.keySet().toArray(new String[size]);
            flavorsByExtension = map;
            // Runs after the map is set, because loading each static resource looks up its flavor
            // with findFlavor.
            this.loadStaticResources(m_fragments);
            return;
        }
        // Fails once registration has ended, keeping the extension map in step with the flavor
        // list.
        Debug.assertTrue(interestingExtensions == null);
        flavors.add(flavor);
    }
 
    /**
     * Parses each flavor's static resources and adds their fragments to the store's statics.
     */
    private void loadStaticResources(TnsFragmentStoreImpl store) {
        Collection roots = new ArrayList();
        for (int i = 0, l = flavors.size(); i < l; i++) {
            TnsFlavor fl = (TnsFlavor) flavors.get(i);
            String [] resources = fl.getStaticResources();
            for (int j = 0; j < resources.length; j++) {
                String resource = resources[j];
                // The parsing flavor may differ from fl, which only lists the resource.
                TnsFlavor flavor  = findFlavor(resource, interestingExtensions);
               
                if (flavor == null) {
                    System.out.println("Can't do anything with " + resource);
                    continue;
                }
                // Read through fl's class loader under the resource name plus ".property".
                InputStream stream = fl.getClass().getClassLoader().getResourceAsStream(resource + ".property");
                if (stream == null) {
                    System.out.println("Couldn't load resource " + resource);
                    continue;
                }
                
                InputSource source = new InputSource(resource);
                source.setByteStream(stream);
                TnsDocument document = flavor.parse( source, flavorContext);
                // Static resources have no location.
                document.setLocation(null);
                // Warnings and worse are printed to standard output, and the fragments are still
                // added.
                if (document.hasErrors(TnsErrorSeverity.WARNING, true)) {
                    PrintWriter pw = new PrintWriter(System.out);
                    TnsErrorWriter ew = new TnsErrorWriter(pw);
                    ew.visitContainer(document, TnsErrorSeverity.WARNING, true);
                    pw.flush();
                }
                for (Iterator frg = document.getFragments(); frg.hasNext();) {
                    TnsFragment nextFr = (TnsFragment) frg.next();
                    roots.add(nextFr);
                    // Statics go straight into the fragment store and never become entries, so
                    // processChanges and flush leave them alone.
                    store.addFragmentToStatics( nextFr);
                }
            }
        }
    }

    /**
     * Evaluated once when the class loads; any value turns special resolution on, and changing the
     * property later has no effect.
     */
    private static final Object specialResolution = System.getProperty(SPECIAL_RESOLUTION_PROPERTY);
   
}

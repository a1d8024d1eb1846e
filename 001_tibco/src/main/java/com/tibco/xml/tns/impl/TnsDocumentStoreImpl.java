/*
 * Keeps parsed documents keyed by absolute location, keeps a fragment store in step with them and
 * tracks which documents depend on which. Adding or removing a document only records the new
 * parse, marks its entry dirty and rewrites its dependency edges. processChanges later spreads
 * dirtiness to dependents and to users of location-less imports, then swaps each dirty entry's old
 * fragments for a clone of its new parse. Queries call processChanges first and fall back to an
 * optional parent store on a miss. Flavors, chosen by file extension, do the parsing; they must be
 * registered and finalized with a null flavor before any document is parsed.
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
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.cache.TnsDependencyProvider;
import com.tibco.xml.tns.cache.TnsDocumentStore;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavor;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.TnsNamespaceKind;
import com.tibco.xml.tns.parse.helpers.DefaultTnsKind;
import com.tibco.xml.tns.parse.helpers.TnsDocumentDefault;
import com.tibco.xml.tns.parse.helpers.TnsErrorWriter;
import com.tibco.xml.tns.parse.helpers.TnsFragmentDefault;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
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
 * Plural mapping from source location to parsed TnsDocument.
 * Arranges the dependency graph between documents.
 */
public class TnsDocumentStoreImpl implements TnsDocumentStore, TnsDocumentIncludeProvider, TnsDependencyProvider
{
    /**
     * True if we have been messed with without any query happening.
     * If so, move data around to where it belongs
     */
    private boolean changed = true;

    /**
     * Fragment store that receives each clone of a parsed document and, at finalization, the
     * flavors' static fragments; it must be set by initialize before any other use.
     */
    protected TnsFragmentStoreImpl m_fragments;

    /**
     * Parent consulted by getDocument and getDocumentCopyForInclude when this store has no entry
     * or no document for a location.
     */
    private TnsDocumentIncludeProvider parentStore;

    /**
     * Flavors in registration order; only filled while extensions is still null.
     */
    private final AbstractList flavors = new ArrayList();

    /**
     * namespaceURI to Set (String) of dependents -- locations of documents which use a
     * namespace that is implicitly imported.
     */
    private final Map namespaceUsers = new HashMap();

    /**
     * Lowercased extension to the flavors claiming it; replaced with a new map at finalization,
     * never mutated afterwards.
     */
    private ListHashMap flavorsByExtension;

    protected EntityResolver m_er;

    protected MutableComponentFactoryTNS m_factory;

    /**
     * Receives every add and removal with the already absolutized location, before this store
     * parses or forgets the document.
     */
    private TnsDocumentStore mirrorStore;

    private TnsFlavorContext flavorContext;

    /**
     * Absolute form of the constructor's base, or null; toFullName resolves relative locations
     * against it.
     */
    private final URI baseUri;

    /**
     * Keys of flavorsByExtension, null until a null flavor is passed to addTnsFlavor; findFlavor
     * tests them in this array's order.
     */
    private String[] extensions;

    public TnsDocumentStoreImpl(String baseURI)
    {
        if (baseURI == null) {
            baseUri = null;
        } else {
            // The string is turned into its full form once and parsed again, so baseUri always
            // holds an absolute URI.
            String absUri = new URI(baseURI).getFullName();
            baseUri = new URI(absUri);
        }

        m_factory = DefaultComponentFactory.getTnsAwareInstance();
    }

    public void initialize(TnsDocumentStoreImpl parentCache, TnsFragmentStoreImpl fragLookup)
    {
        // Must be assigned before OwnFlavorContext is built, because that context creates its
        // namespace provider over m_fragments.
        m_fragments = fragLookup;

        parentStore = parentCache;
        if (parentCache == null) {
            flavorContext = new OwnFlavorContext();
        } else {
            // A child shares the parent's context and copies the parent's current extension map
            // and array references; since finalization replaces these fields, the parent must be
            // finalized before the child is initialized.
            flavorContext = parentCache.flavorContext;
            flavorsByExtension = parentCache.flavorsByExtension;
            extensions = parentCache.extensions;
        }
    }

    /**
     * The data source is ignored; documents arrive only through the add, change and remove calls.
     */
    public void setDataSource(DataSource dataSource)
    {
        // Do nothing
    }

    /**
     * This method gets called whenever a document is added or changed.
     * 
     * @see com.tibco.xml.tns.cache.TnsDocumentStore#documentAddedOrChanged(org.xml.sax.InputSource)
     */

    public void documentAddedOrChanged(InputSource inputSource)
    {
    	// registerSource must run first: it absolutizes the system id that parseAndStore stores
    	// under and removes the edges recorded for the previous parse.
    	registerSource(inputSource);
        parseAndStore(inputSource, null);
    }
    
    /**
     * Normalizes the source's system id in place, forwards it to the mirror and clears the old
     * dependency edges; a missing system id is rejected.
     */
    private void registerSource(InputSource inputSource)
	{
    	String locationStr = inputSource.getSystemId();
        if (locationStr == null) {
            throw new IllegalArgumentException("InputSource must have a systemID");
        }
        
        // turn relative urls into full url path
        locationStr = toFullName(locationStr);
        
        // Writing the full name back means the mirror and parseAndStore both see the absolute
        // location.
        inputSource.setSystemId(locationStr);

        if (mirrorStore != null) {
             mirrorStore.documentAddedOrChanged(inputSource);
        }
        
        // Must run while the entry still holds the old parsed document, since the edges to remove
        // are found by walking it.
        prepareLocation(locationStr);
	}

	/**
     * Notify the document store that a document is being changed or added, but that it
     * has a different location than the URI passed to the parser.
     * 
     * @param inputSource the document source; its system id becomes the stored location
     * @param sourceUrl the location used to pick the flavor, or null to use the system id
     */
    public void documentAddedOrChanged(InputSource inputSource, String sourceUrl) {
    	registerSource(inputSource);
        parseAndStore(inputSource, sourceUrl);
    }

    /**
     * Runs only when something changed since the last pass. A breadth-first walk marks dirty every
     * location reachable from an already dirty one: its dependents and the users of any namespace
     * in its old or new fragments. Each dirty entry then has its old fragment document removed
     * from the fragment store and a clone of its parsed document added. For example, if B imports
     * A by location and A changes, B is marked dirty too and its fragments are rebuilt.
     */
    public void processChanges()
    {
        if (!changed) {
            return;
        }
        Deque queue = new Deque();
        Set processed = new HashSet();
        // enqueue all dirty locations, then everything that depends on them
        for (Iterator it = locations.values().iterator(); it.hasNext();) {
            // Seeds the queue with entries already marked by parseAndStore or documentRemoved;
            // enqueueLocation never requeues them because they are dirty.
            TnsDocLocation docLocation = (TnsDocLocation)it.next();
            if (docLocation.dirty) {
                queue.addTail(docLocation);
            }
        }
        while (queue.size() != 0) {
            TnsDocLocation current = (TnsDocLocation)queue.removeHead();
            // A location can be queued both as a seed and as a dependent; the processed set keeps
            // it from being expanded twice.
            if (processed.contains(current)) {
                continue;
            }
            processed.add(current);
            // Both the old fragment document and the new parsed one are expanded, so users of a
            // namespace the document used to provide, or now provides, are both refreshed.
            if (current.fragmentDocument != null) {
                enqueueDocument(current.fragmentDocument, queue);
            }
            if (current.parsedDocument != null) {
                enqueueDocument(current.parsedDocument, queue);
            }
            if (current.dependents != null && !current.dependents.isEmpty()) {
                for (Iterator it = current.dependents.iterator(); it.hasNext();) {
                    enqueueLocation((String)it.next(), queue);
                }
            }
        }
        
        // now everything is ready to replace fragments
        for (Iterator it = locations.values().iterator(); it.hasNext();) {
            // Only dirty entries are touched; clean ones keep their fragment document as is.
            TnsDocLocation loc = (TnsDocLocation)it.next();
            // if the cache still has it, then the doc has been added
            // if not but we have a fragment document, the document has been removed
            // this is where we remove the old fragments from the contained fraglookups

            boolean remove = true;
            if (loc.dirty) {
                if (loc.fragmentDocument != null) {
                    m_fragments.removeDocumentFragments(loc.fragmentDocument);
                    loc.fragmentDocument = null;
                }
                if (loc.parsedDocument != null) {
                    // The fragment store gets a clone, so the parsed document stays separate and
                    // can later be cloned again for includes.
                    loc.fragmentDocument = (TnsDocument)loc.parsedDocument.clone();
                    m_fragments.addDocumentFragments(loc.fragmentDocument);
                    remove = false;
                }
                
                // An entry is dropped once it holds no parsed document and nothing depends on it.
                if (remove && (loc.dependents == null || loc.dependents.isEmpty())) {
                    // A removed document with no dependents is dropped completely; with dependents
                    // the entry stays as an empty placeholder holding the edges.
                    it.remove();
                } else {
                    loc.dirty = false;
                }
            }
        }
        // Cleared only after both passes, so a later query skips all this work until the next add
        // or removal.
        changed = false;
    }

    /**
     * Marks and queues a location at most once per pass by using the dirty flag as the guard.
     */
    private void enqueueLocation(String location, Deque queue)
    {
        TnsDocLocation loc = (TnsDocLocation)locations.get(location);
        if (!loc.dirty) {
            loc.dirty = true;
            queue.addTail(loc);
        }
    }

    private void enqueueDocument(TnsDocument doc, Deque queue)
    {
        // A document with a single fragment reports it directly; otherwise every fragment is
        // walked.
        TnsFragment frag = doc.getSingleFragment();
        if (frag == null) {
            for (Iterator it = doc.getFragments(); it.hasNext();) {
                TnsFragment frag2 = (TnsFragment)it.next();
                enqueueFragment(frag2, queue);
            }
        } else {
            enqueueFragment(frag, queue);
        }
        
    }

    private void enqueueFragment(TnsFragment fragment, Deque queue)
    {
        String ns = fragment.getNamespaceURI();
        // Users are documents that import this namespace without a location, recorded by
        // addNamespaceUser.
        Set users = (Set)namespaceUsers.get(ns);
        if (users != null) {
            for (Iterator it = users.iterator(); it.hasNext();) {
                enqueueLocation((String)it.next(), queue);
            }
        }
    }

    /**
     * Parses with the flavor chosen from sourceUrl (or the system id when that is null) and stores
     * the result under the absolute system id. Parse failures become an error document, so the
     * location still gets an entry; any other failure while storing is printed and swallowed. With
     * no matching flavor it throws.
     */
    private void parseAndStore(InputSource inputSource, String sourceUrl)
    {
        String locationStr = inputSource.getSystemId();

        // sourceUrl, when given, decides which flavor parses the document
        if (sourceUrl == null) {
        	sourceUrl = locationStr;
        }

        // Requires finalized flavors, since extensions is null until then.
        TnsFlavor flavor = findFlavor(sourceUrl, extensions);
        if (flavor != null) {
            try {
            	TnsDocument doc;
            	try {
            		doc = flavor.parse(inputSource, flavorContext);
            	} catch (Throwable t) {
            		// The failure is kept as a document that carries the exception instead of
            		// being lost.
            		doc = errorDocument(t);
            	}
            	if (doc != null) {
                    // The stored location overrides whatever the flavor set, so dependency keys
                    // match the locations map.
                    doc.setLocation(locationStr);
                    // The entry may already exist as a placeholder created by addDependent when
                    // another document referred to this location first.
                    TnsDocLocation loc = (TnsDocLocation)locations.get(locationStr);
                    if (loc == null) {
                        loc = new TnsDocLocation();
                        locations.put(locationStr, loc);
                    }
                    loc.parsedDocument = doc;
                    loc.dirty = true;
                    // New edges are recorded from the new parse; the old ones were removed earlier
                    // by prepareLocation.
                    for (Iterator it = doc.getFragments(); it.hasNext();) {
                        recordFragmentDeps((TnsFragment)it.next(), loc);
                    }
                } else {
                    System.out.println("TargetNamespaceCache: null document return for " + locationStr);
                }
            } catch (Throwable e) {
                System.err.println("While adding " + inputSource.getSystemId());
                e.printStackTrace();
            }
        } else {
            throw new UnsupportedOperationException("no registered flavor wants " + sourceUrl);
        }
    }

    /**
     * Returns the first flavor listed for the first extension in the array that the location ends
     * with, or null. Keys were lowercased at registration and endsWith is case-sensitive, so a
     * location matches only through its lowercase suffix.
     */
    private TnsFlavor findFlavor(String locationStr, String[] extensions)
    {
        for (int i = 0; i < extensions.length; i++) {
            if (locationStr.endsWith(extensions[i])) {
                // just get the first
                return (TnsFlavor)flavorsByExtension.getList(extensions[i]).get(0);
            }
        }
        return null;
    }

    /**
     * Records this document as a dependent of every location it includes or imports, resolving
     * each reference through absolutizeLocation, and recurses into nested fragments.
     */
    private void recordFragmentDeps(TnsFragment fragment, TnsDocLocation docLocation)
    {
        // The document's own absolute location is both the dependent recorded and the reference
        // that include and import locations resolve against.
        String xmlBase = fragment.getDocument().getLocation();
        for (Iterator it = fragment.getIncludes(); it.hasNext();) {
            TnsInclude inc = (TnsInclude)it.next();
            // The edge is stored on the target entry: the included location's dependents gain this
            // document.
            addDependent(xmlBase, absolutizeLocation(inc.getXmlBase(), xmlBase, inc.getLocation()));
        }
        for (Iterator it = fragment.getImports(); it.hasNext();) {
            TnsImport imp = (TnsImport)it.next();
            if (imp.getLocation() != null) {
                addDependent(xmlBase, absolutizeLocation(imp.getXmlBase(), xmlBase, imp.getLocation()));
            } else {
                // an import without a location: record this document as a user of the
                // namespace, so it is marked as a dependent of documents in that namespace
                addNamespaceUser(imp.getNamespaceURI(), xmlBase);
            }
        }
        for (Iterator it = fragment.getFragments(); it.hasNext();) {
            recordFragmentDeps((TnsFragment)it.next(), docLocation);
        }
    }

    /**
     * Resolves a location against baseUri when one was given; otherwise only the URI's own full
     * name is used.
     */
    private String toFullName(String locationStr)
	{
    	if (baseUri == null) {
            URI relUri = new URI(locationStr);
            String absUri = relUri.getFullName();
            locationStr = absUri;
        } else {
            URI relUri = new URI(baseUri, locationStr);
            String absUri = relUri.getFullName();
            locationStr = absUri;
        }
		return locationStr;
	}

	// placeholder document that only carries the parse failure
	private TnsDocument errorDocument(final Throwable t)
	{
		// Builds a document whose single fragment reports the default namespace kind and returns
		// itself from clone, so the clone made in processChanges shares the same fragment
		// instance.
		TnsDocumentDefault doc = new TnsDocumentDefault(0) {
			protected TnsFragmentDefault createSingleFragment(final int id)
			{
				return new TnsFragmentDefault(id) {
					public Class getNamespaceType()
					{
						return DefaultTnsKind.class;
					}
					
					public TnsNamespaceKind getNamespaceKind()
					{
						return DefaultTnsKind.getInstance();
					}
					
					public Object clone()
					{
						return this;
					}
					
					protected TnsComponent makeCollisionMarker(TnsComponent cn1, TnsComponent cn2)
					{
						return DefaultTnsKind.getInstance().createCollidedComponent(cn1.getExpandedName(), cn1.getComponentType());
					}
				};
			}
		};
		// The exception is attached so callers can see why the location has no usable content.
		doc.addException(t);
		return doc;
	}

	/**
     * @see com.tibco.xml.tns.cache.TnsDocumentStore#documentRemoved(java.lang.String)
     */
    public void documentRemoved(String locationStr)
    {
    	// Absolutized the same way as on add, so the removal finds the entry under its stored key.
    	locationStr= toFullName(locationStr);
    	if (mirrorStore != null) {
            mirrorStore.documentRemoved(locationStr);
        }

        // prepareLocation drops the edges of the current parse before the document reference is
        // cleared; a location never seen still sets the changed flag and nothing else.
        TnsDocLocation loc = prepareLocation(locationStr);
        if (loc != null) {
            // Fragments stay in the fragment store until the next processChanges sees the dirty
            // entry.
            loc.parsedDocument = null;
            loc.dirty = true;
        }
    }

    /**
     * Marks the store as changed and drops the dependencies recorded for the
     * currently parsed document at the given location.
     * 
     * @param locationStr full location of the document
     */
    private TnsDocLocation prepareLocation(String locationStr)
    {
        // Set even when the location is unknown, so the next query re-runs processChanges.
        changed = true;
        TnsDocLocation loc = (TnsDocLocation)locations.get(locationStr);
        if (loc == null) {
            return null;
        }
        // Only a parsed document tells which edges this location added; a placeholder entry has
        // none to remove.
        if (loc.parsedDocument != null) {
            for (Iterator it = loc.parsedDocument.getFragments(); it.hasNext();) {
                removeFragmentDeps((TnsFragment)it.next());
            }
            return loc;
        } else {
            // cant do anything about this, since there are no references to
            // any stored fragments
            return loc;
        }
    }

    /**
     * Inverse of recordFragmentDeps: each include and import edge is resolved the same way and
     * removed from the target, and location-less imports are removed from namespace users.
     */
    private void removeFragmentDeps(TnsFragment fragment)
    {
        String location = fragment.getDocument().getLocation();
        for (Iterator it = fragment.getIncludes(); it.hasNext();) {
            TnsInclude inc = (TnsInclude)it.next();
            removeDependent(absolutizeLocation(inc.getXmlBase(), location, inc.getLocation()), location);
        }
        for (Iterator it = fragment.getImports(); it.hasNext();) {
            TnsImport imp = (TnsImport)it.next();
            if (imp.getLocation() != null) {
                removeDependent(absolutizeLocation(imp.getXmlBase(), location, imp.getLocation()), location);
            } else {
                removeNamespaceUser(imp.getNamespaceURI(), location);
            }
        }
        for (Iterator it = fragment.getFragments(); it.hasNext();) {
            removeFragmentDeps((TnsFragment)it.next());
        }
    }

    /**
     * Empty namespace sets are left in the map; an unknown namespace is ignored.
     */
    private void removeNamespaceUser(String ns, String location)
    {
        Set m = (Set)namespaceUsers.get(ns);
        if (m != null) {
            m.remove(location);
        }
    }

    /**
     * Removes dep from the dependents of location, doing nothing if that entry or its set does not
     * exist.
     */
    private void removeDependent(String location, String dep)
    {
        TnsDocLocation loc = (TnsDocLocation)locations.get(location);
        if (loc == null || loc.dependents == null) {
            // doc hasn't been added and/or notified as associated with the location
            return;
        }
        loc.dependents.remove(dep);
    }

    /**
     * Registers the document location as a user of the namespace, creating the set on first use;
     * duplicates collapse because it is a set.
     */
    private void addNamespaceUser(String namespaceURI, String location)
    {
        Set s = (Set)namespaceUsers.get(namespaceURI);
        if (s == null) {
            s = new HashSet();
            namespaceUsers.put(namespaceURI, s);
        }
        s.add(location);
    }

    /**
     * Records that dep depends on location. A missing target gets a new entry with no document,
     * not dirty, so the edge exists before the target is ever added.
     */
    private void addDependent(String dep, String location)
    {
        TnsDocLocation loc = (TnsDocLocation)locations.get(location);
        if (loc == null) {
            locations.put(location, loc = new TnsDocLocation());
        }
        if (loc.dependents == null) {
            loc.dependents = new HashSet();
        }
        loc.dependents.add(dep);
    }

    /**
     * @see com.tibco.xml.tns.cache.TnsDocumentStore#flush()
     */
    public void flush()
    {
        // Only fragment documents are registered with the fragment store, so those are what is
        // removed; afterwards the store holds no locations or namespace users.
        for (Iterator it = locations.values().iterator(); it.hasNext();) {
            TnsDocLocation loc = (TnsDocLocation)it.next();
            TnsDocument dl2 = loc.fragmentDocument;
            if (dl2 != null) {
                m_fragments.removeDocumentFragments(dl2);
            }
        }
        locations.clear();
        namespaceUsers.clear();
    }


    /**
     * map<String,DocLocation>
     */
    private final Map locations = new HashMap();

    /**
     * This may depend on the state of this, if the document is a mock one created
     * due to an include or similar
     * 
     * @see com.tibco.xml.tns.cache.TnsDocumentStore#getDocument(java.lang.String)
     */
    public TnsDocument getDocument(String locationStr)
    {
        // Returns the fragment document after pending changes are processed. The
        // parent is consulted when there is no entry or no fragment document.
        processChanges();
        // processChanges runs before the location is normalized, so the lookup sees the settled
        // state; the parent receives the absolutized location.
        locationStr= toFullName(locationStr);
        TnsDocLocation loc = (TnsDocLocation)locations.get(locationStr);
        // A placeholder or a removed document counts as absent here and is delegated to the
        // parent.
        if (loc == null || loc.fragmentDocument == null) {
            if (parentStore != null) {
                return parentStore.getDocument(locationStr);
            } else {
                return null;
            }
        }
        return loc.fragmentDocument;
    }

    /**
     * @see com.tibco.xml.tns.cache.TnsDocumentStore#getLocations()
     */
    public Iterator getLocations()
    {
        processChanges();
        // Returns a snapshot of locations that currently have a fragment document; placeholders
        // and parent locations are not included.
        List lst = new ArrayList(locations.size());
        for (Iterator it = locations.entrySet().iterator(); it.hasNext();) {
            Map.Entry locEntry = (Map.Entry)it.next();
            TnsDocLocation value = (TnsDocLocation)locEntry.getValue();
            if (value.fragmentDocument != null) {
                lst.add(locEntry.getKey());
            }
        }
        return lst.iterator();
    }

    /**
     * Returns the internal array itself, null until flavors are finalized.
     */
    public String[] getInterestingExtensions()
    {
        return extensions;
    }

    /**
     * @see com.tibco.xml.tns.impl.TnsDocumentIncludeProvider#getDocumentCopyForInclude(java.lang.String)
     */
    public TnsDocument getDocumentCopyForInclude(String location)
    {
        // Uses the latest parse without running processChanges or normalizing the location, so the
        // caller must pass an absolute location.
        TnsDocLocation dl = (TnsDocLocation)locations.get(location);
        if (dl == null || dl.parsedDocument == null) {
            if (parentStore != null) {
                return parentStore.getDocumentCopyForInclude(location);
            } else {
                return null;
            }
        }
        // Returns a clone so the including document can change its copy without touching the
        // stored parse.
        return (TnsDocument)dl.parsedDocument.clone();
    }

    public void setMirrorDocumentStore(TnsDocumentStore mirrorStore)
    {
        this.mirrorStore = mirrorStore;
    }

    /**
     * Builds an absolute location from an optional xml:base, the referring document's location and
     * the referenced location. With a null base the referring location is used as is; otherwise it
     * is first combined with the base, then the result is combined with the referenced location.
     */
    public static String absolutizeLocation(String base, String reference, String overlay)
    {
        String abs;
        if (base == null) {
            abs = reference;
        } else {
            abs = ResolverUtilities.makeAbsolute(reference, base);
        }
        abs = ResolverUtilities.makeAbsolute(abs, overlay);
        return abs;
    }

    /**
     * State kept per absolute location; the entry can exist with no documents at all when it only
     * holds dependents.
     */
    static final class TnsDocLocation
    {
        /**
         * When in a consistant state, they are the same
         */
        TnsDocument parsedDocument;

        /**
         * Clone of parsedDocument that is registered in the fragment store; it differs from
         * parsedDocument only between a change and the next processChanges.
         */
        TnsDocument fragmentDocument;

        /**
         * Set by a change or by propagation; cleared at the end of processChanges unless the entry
         * is dropped.
         */
        boolean dirty;

        /**
         * Absolute locations of documents that include or import this one by location.
         */
        Set dependents;
    }

    public interface DataSource
    {
        /**
         * Returns the source for a URI; setDataSource ignores any implementation.
         */
        InputSource getData(String sourceUri) throws IOException;
    }

    /**
     * @see com.tibco.xml.tns.cache.TnsDependencyProvider#getDependents(java.lang.String, boolean)
     */
    public Set getDependents(String sourceUri, boolean recursive)
    {
        processChanges();
        // The raw key is tried first, and only on a miss is it absolutized and tried again.
        TnsDocLocation loc = (TnsDocLocation)locations.get(sourceUri);
        if (loc == null) {
//          turn relative urls into full url path
            sourceUri = toFullName(sourceUri);
            loc = (TnsDocLocation)locations.get(sourceUri);
        }
        // Unknown locations yield an empty set rather than null.
        if (loc == null) {
            return Collections.EMPTY_SET;
        }
        Set result = loc.dependents;
        if (result == null) {
            result = Collections.EMPTY_SET;
        }
        // Breadth-first transitive closure over dependents; the result also contains the queried
        // location itself. For example, if B includes A and C imports B, the recursive result for
        // A is {A, B, C}.
        if (recursive) {
            Set all = new HashSet(4 * (1 + result.size()));
            Set processed = new HashSet(4 * (1 + result.size()));
            Deque queue = new Deque(8 * (1 + result.size()));
            Iterators.fillCollection(queue, result.iterator());
            // Adds the location as resolved above, which may be the absolutized form of the
            // argument.
            all.add(sourceUri);
            // bfs transitive closure...
            for (int size = queue.size(); size > 0; size = queue.size()) {
                // Drains exactly the current level; entries queued meanwhile form the next level,
                // read when the outer loop re-reads the size.
                for (int i = size; i > 0; i--) {
                    String dep = (String)queue.removeHead();
                    // Stops cycles such as two documents including each other from looping
                    // forever.
                    if (processed.contains(dep)) {
                        continue;
                    }
                    processed.add(dep);
                    all.add(dep);
                    // The nested call runs processChanges again, which returns at once because the
                    // flag is already clear.
                    Iterators.fillCollection(queue, getDependents(dep, false).iterator());
                }
            }
            return Collections.unmodifiableSet(all);
        }
        // A read-only view of the entry's own set, so later edge changes show through it.
        return Collections.unmodifiableSet(result);
    }

    /**
     * Non-null flavors are collected until a null flavor finalizes the list: the extension map and
     * array are then built and static resources are loaded.
     */
    public void addTnsFlavor(TnsFlavor tnsFlavor)
    {
        if (tnsFlavor == null) {
            ListHashMap flavorsByExtension = new ListHashMap();
            // a null flavor finalizes the registration; have to wait until they are all added so we can get their preferences
            for (int i = 0, size = flavors.size(); i < size; i++) {
                TnsFlavor cur = (TnsFlavor)flavors.get(i);
                String[] extensions = cur.getExtensions();
                for (int j = 0; j < extensions.length; j++) {
                    String extension = extensions[j].toLowerCase();
                    // A non-null result means another flavor already claimed this extension; both
                    // stay listed and findFlavor uses the first.
                    Object conflict = flavorsByExtension.put(extension, cur);
                    if (conflict != null) {
                        System.err.println("Flavors " + conflict + " and " + cur + " want " + extension);
                    }
                }
            }
            // The array follows the map's key order, which decides which extension findFlavor
            // tests first.
            extensions = (String[])flavorsByExtension.keySet().toArray(new String[flavorsByExtension.size()]);
            this.flavorsByExtension = flavorsByExtension;
            // Runs after the map and array are set, because loading static resources uses
            // findFlavor.
            loadStaticResources(m_fragments);
            return;
        }
        // Rejects a flavor added after finalization, since the extension map would not include it.
        Debug.assertTrue(extensions == null);
        flavors.add(tnsFlavor);
    }

    /**
     * Parses each flavor's static resources and adds their fragments to the static part of the
     * fragment store. The parser is the flavor matching the resource's extension, which may not be
     * the flavor that declared it, while the bytes come from the declaring flavor's class loader
     * under the URI plus ".property". Resources with no matching flavor or no data are skipped
     * with a message.
     */
    private void loadStaticResources(TnsFragmentStoreImpl lookup)
    {
        List frags = new ArrayList();
        for (int i = 0, size = flavors.size(); i < size; i++) {
            TnsFlavor flavor = (TnsFlavor)flavors.get(i);
            String[] statics = flavor.getStaticResources();
            for (int j = 0; j < statics.length; j++) {
                String uri = statics[j];
                TnsFlavor fl = findFlavor(uri, extensions);
                if (fl == null) {
                    System.out.println("Can't do anything with " + uri);
                    continue;
                }
                InputStream is = flavor.getClass().getClassLoader().getResourceAsStream(
                        uri + ".property");
                if (is == null) {
                    System.out.println("Couldn't load resource " + uri);
                    continue;
                }
                InputSource src = new InputSource(uri);
                src.setByteStream(is);
                TnsDocument tnsDoc = fl.parse(src, flavorContext);
                // Static documents get no location, so they are not tied to any stored entry.
                tnsDoc.setLocation(null);
                if (tnsDoc.hasErrors(TnsErrorSeverity.WARNING, true)) {
                    PrintWriter pw = new PrintWriter(System.out);
                    new TnsErrorWriter(pw).visitContainer(tnsDoc, TnsErrorSeverity.WARNING, true);
                    pw.flush();
                }
                for (Iterator it = tnsDoc.getFragments(); it.hasNext();) {
                    TnsFragment frag = (TnsFragment)it.next();
                    frags.add(frag);
                    lookup.addFragmentToStatics(frag);
                }
            }
        }
    }

    /**
     * Flavor context of a root store; child stores share their parent's instance. It reads the
     * outer fields when called, so flavor lookups work only after finalization.
     */
    private class OwnFlavorContext implements TnsFlavorContext
    {
        /**
         * Created when the context is constructed in initialize, over the fragment store assigned
         * just before.
         */
        private final SmNamespaceProviderImpl namespaceProvider = new SmNamespaceProviderImpl(m_fragments);

        OwnFlavorContext()
        {
        }

        public Iterator getInterestedFlavors(String expandedName)
        {
            // At most one flavor is offered: the one findFlavor picks for the given name.
            TnsFlavor tnsFlavor = findFlavor(expandedName, extensions);
            if (tnsFlavor == null) {
                return Iterators.EMPTY;
            }
            return Iterators.oneIterator(tnsFlavor);
        }

        public SmNamespaceProvider getNamespaceProvider()
        {
            return namespaceProvider;
        }

        public String getBaseURI()
        {
            // The absolute base given to the constructor, or null when none was given.
            return baseUri == null ? null : baseUri.getFullName();
        }

        public MutableComponentFactoryTNS getFactory()
        {
            return m_factory;
        }

        public EntityResolver getER()
        {
            // Returns the outer resolver field as is; it is null unless assigned.
            return m_er;
        }
    }
}

/*
 * Keeps a cache of parsed schema documents keyed by absolute system id and publishes compiled
 * copies of them to a fragment store. Flavors are registered through addTnsFlavor, and a final
 * null call builds the extension table and loads static resources. After that,
 * documentAddedOrChanged and documentRemoved parse or detach a document at once and mark the store
 * dirty. processChanges then follows include, location-import and namespace-import links to mark
 * affected documents, swaps their compiled clones in the fragment store and drops orphaned
 * entries. Readers use getDocument, getLocations and getDependents, and a fallback store given to
 * initialize supplies missing documents and shares its flavor setup.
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

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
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

public class TnsDocumentStoreImpl implements TnsDependencyProvider, TnsDocumentStore, TnsDocumentIncludeProvider {
	/**
	 * Supplier of document contents by system id; setDataSource accepts one, and nothing else in
	 * this class calls getData.
	 */
	public interface DataSource {
		//Supplies the contents of a document by its system id.
		InputSource getData(String systemId)
		throws IOException;
	}

	/**
	 * Receives the fragments of compiled documents; it must be assigned through initialize before
	 * processChanges, flush or addTnsFlavor(null) run.
	 */
	protected TnsFragmentStoreImpl m_fragments;

	protected EntityResolver m_er;

	protected MutableComponentFactoryTNS m_factory;

	/**
	 * Passed to every flavor parse; initialize creates it or takes it from the fallback store.
	 */
	private TnsFlavorContext flavorContext;
	/**
	 * Flavors in registration order; they are only turned into the extension table by
	 * addTnsFlavor(null).
	 */
	private final AbstractList flavors = new ArrayList();

	/**
	 * Lowercased extension keys, null until addTnsFlavor(null) runs or initialize copies a
	 * fallback's; findFlavor iterates this array, so it must be set before any document is parsed.
	 */
	private String[] extensions;
	private ListHashMap flavorsByExtension;

	/**
	 * m_fragments is assigned first because FlavorContextImpl builds its namespace provider over
	 * m_fragments when it is constructed. With a fallback, the flavor context, extension map and
	 * extension list are shared, and getDocument and getDocumentCopyForInclude defer to the
	 * fallback for unknown locations.
	 */
	public void initialize(TnsDocumentStoreImpl fallback, TnsFragmentStoreImpl fragments) {
		m_fragments = fragments;
		fallbackProvider = fallback;
		if (fallback == null) {
			flavorContext = new FlavorContextImpl();
		} else {
			flavorContext = fallback.flavorContext;
			flavorsByExtension = fallback.flavorsByExtension;
			extensions = fallback.extensions;
		}
	}

	/**
	 * Maps an absolute system id to its CacheEntry; entries come from parseSource or from
	 * addDependency for a referenced location that may never have been parsed (source null).
	 */
	private final Map entries = new HashMap();
	/**
	 * source is the latest parse result and compiled is the clone currently in the fragment store.
	 * changed marks pending work for processChanges, and dependents holds the locations of
	 * documents that include or import this one by location.
	 */
	static final class CacheEntry {
		TnsDocument source;
		TnsDocument compiled;

		boolean changed;

		//Set of URIs
		Set dependents;
	}
	/**
	 * Maps a namespace URI to the set of locations that import it without giving a location.
	 */
	private final Map namespaceDependents = new HashMap();

	private final URI baseUri;

	/**
	 * Starts true so the first processChanges runs; detachDocument sets it and processChanges
	 * clears it.
	 */
	private boolean dirty = true;
	private TnsDocumentIncludeProvider fallbackProvider;


	/**
	 * The base is absolutized once so toFullName can resolve relative ids against it; with a null
	 * base, ids are only normalized through URI.getFullName.
	 */
	public TnsDocumentStoreImpl(String baseURI) {
		if (baseURI==null) {
			this.baseUri = null;
		}
		else {
			final String absolutizedInput = new URI(baseURI).getFullName();
			this.baseUri = new URI(absolutizedInput);
		}
		m_factory = DefaultComponentFactory.getTnsAwareInstance();
	}

	public void setDataSource(DataSource ds) {
		//unused for now
	}

	/**
	 * Adds or updates a document with new contents.
	 * The document is parsed immediately; parse failures are converted into
	 *  an error document. The fragment store is updated on processChanges.
	 */
	public void documentAddedOrChanged(InputSource input) {
		// resolveSource must run first: detaching reads the registrations of the old source, and
		// parseSource then replaces entry.source.
		resolveSource(input);
		parseSource(input,null);
	}

	/**
	 * Rewrites the caller's InputSource system id to its full name, so the mirror store, the entry
	 * key and the document location all use the normalized id.
	 */
	private void resolveSource(InputSource input) {
		String systemId = input.getSystemId();
		if (systemId == null)
			throw new IllegalArgumentException("InputSource must have a systemID");

		systemId = toFullName(systemId);
		input.setSystemId(systemId);

		if (mirrorStore != null)
			mirrorStore.documentAddedOrChanged(input);

		//Drop the old dependency registrations before reparsing
		detachDocument(systemId);
	}

	/**
	 * The extension only selects the flavor, in place of the system id's ending; the entry is
	 * still keyed by the normalized system id, and the mirror receives the one-argument call.
	 */
	public void documentAddedOrChanged(InputSource input, String extension) {
		resolveSource(input);
		parseSource(input,extension);
	}

	/**
	 * Runs in three phases: seed the queue with changed entries, spread the changed mark through
	 * dependents, then re-clone or purge every changed entry.
	 */
	public void processChanges() {
		if (!dirty)
			return;

		Deque docsToReparse = new Deque();
		// Holds entries already expanded, so a cycle of includes cannot loop forever.
		Set seen = new HashSet();

		//First, get all documents with changed sources onto the list
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			CacheEntry entry = (CacheEntry)it.next();
			if (entry.changed)
				docsToReparse.addTail(entry);
		}

		//Iterate through the list, scanning each for changed or included
		//dependent documents, and update the list as appropriate.
		while (docsToReparse.size() != 0) {
			CacheEntry doc = (CacheEntry)docsToReparse.removeHead();
			if (seen.contains(doc))
				continue; //this is already handled
			seen.add(doc);

			// Both the old compiled copy and the new source are scanned, so namespace importers
			// are reached for namespaces a document used to declare as well as ones it declares
			// now.
			if (doc.compiled != null)
				enqueueDocumentFragments(doc.compiled, docsToReparse);

			if (doc.source != null)
				enqueueDocumentFragments(doc.source, docsToReparse);

			//Mark any documents whose declarations may have been affected by any
			//of these documents as having changed.
			if (doc.dependents != null && !doc.dependents.isEmpty()) {
				for (Iterator it = doc.dependents.iterator(); it.hasNext();) {
					String docName = (String)it.next();
					enqueueDocument(docName,docsToReparse);
				}
			}
		}

		//Recompile changed entries and remove any that have no source documents
		//and no dependents
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			CacheEntry entry = (CacheEntry)it.next();

			boolean garbage = true;

			// The old compiled fragments leave the fragment store before the fresh clone of the
			// source is added. An entry is dropped only when it has no source and nothing depends
			// on it.
			if (entry.changed) {
				if (entry.compiled != null) {
					m_fragments.removeDocumentFragments(entry.compiled);
					entry.compiled = null;
				}

				if (entry.source != null) {
					entry.compiled = (TnsDocument)entry.source.clone();
					m_fragments.addDocumentFragments(entry.compiled);
					garbage = false;
				}

				if (garbage && (entry.dependents == null || entry.dependents.isEmpty()))
					it.remove();
				else
					entry.changed = false;
			}
		}

		dirty = false;
	}

	/**
	 * Marks a document as changed and enqueues it.
	 */
	private void enqueueDocument(String location, Deque docsToReparse) {
		// An entry that is already marked changed is not added again, so each entry enters the
		// queue through this method at most once per pass.
		CacheEntry entry = (CacheEntry)entries.get(location);
		if (!entry.changed) {
			entry.changed = true;
			docsToReparse.addTail(entry);
		}
	}

	/**
	 * Enqueues the documents that import the namespaces of the given
	 * document's fragments.
	 */
	private void enqueueDocumentFragments(TnsDocument doc, Deque docsToReparse) {
		// A document either exposes one fragment or a list of fragments, and every fragment's
		// namespace is checked for importers.
		TnsFragment frag = doc.getSingleFragment();
		if (frag == null) {
			for (Iterator it = doc.getFragments(); it.hasNext();) {
				TnsFragment childFrag = (TnsFragment)it.next();
				enqueueFragment(childFrag, docsToReparse);
			}
		}
		else
			enqueueFragment(frag, docsToReparse);
	}

	private void enqueueFragment(TnsFragment frag, Deque docsToReparse) {
		String ns = frag.getNamespaceURI();
		Set dependents = (Set)namespaceDependents.get(ns);
		if (dependents != null) {
			for (Iterator it = dependents.iterator(); it.hasNext();) {
				String depLocation = (String)it.next();
				enqueueDocument(depLocation, docsToReparse);
			}
		}
	}

	/**
	 * Parses the given source, adds it to an entry, sets that entry as
	 * changed, and registers the dependencies of its fragments.
	 */
	private void parseSource(InputSource input, String proposedLocation) {
		if (proposedLocation == null)
			proposedLocation = input.getSystemId();

		TnsFlavor flavor = findFlavor(proposedLocation,extensions);
		if (flavor == null)
			throw new UnsupportedOperationException("no registered flavor wants " + proposedLocation);
		try {
			TnsDocument doc;
			try {
				doc = flavor.parse(input, flavorContext);
			} catch (Throwable t) {
				doc = errorDocument(t);
			}
			final String location;
			if (doc != null) {
				location = input.getSystemId();
				// The location must be set before registerDependencies, which reads it back from
				// each fragment's document.
				doc.setLocation(location);
			} else {
				System.out.println("TargetNamespaceCache: null document return for " + input.getSystemId());
				return;
			}

			CacheEntry entry = (CacheEntry)entries.get(location);
			if (entry == null) {
				entry = new CacheEntry();
				entries.put(location, entry);
			}

			entry.source = doc; //fresh and ripe for compile
			entry.changed = true;
			for (Iterator it = doc.getFragments(); it.hasNext();) {
				TnsFragment fragment = (TnsFragment)it.next();
				registerDependencies(fragment, entry);
			} //for fragments
		} catch (Throwable e) {
			//swallow.
			System.err.println("While adding " + input.getSystemId());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first flavor listed for the first extension, in array order, that the location
	 * ends with. The match is case-sensitive against the lowercased keys. For example, "x/a.xsd"
	 * with keys {"xsd"} yields the first flavor listed under "xsd".
	 */
	private TnsFlavor findFlavor(String proposedLocation, String[] extensions) {
		for (int i = 0; i < extensions.length; i++) {
			if (proposedLocation.endsWith(extensions[i])) {
				List packers = flavorsByExtension.getList(extensions[i]);
				return (TnsFlavor)packers.get(0);
			}
		}
		return null;
	}

	/**
	 * Includes and location imports add ourLoc to the target entry's dependents, creating an empty
	 * target entry if needed. Namespace-only imports go into namespaceDependents. Nested fragments
	 * are handled recursively.
	 */
	private void registerDependencies(TnsFragment fragment, CacheEntry dependent) {
		String ourLoc = fragment.getDocument().getLocation();

		for (Iterator it = fragment.getIncludes(); it.hasNext();) {
			TnsInclude tnsInclude = (TnsInclude)it.next();
			String absoluteLocation = absolutizeLocation(tnsInclude.getXmlBase(), ourLoc, tnsInclude.getLocation());

			addDependency(ourLoc, absoluteLocation);
		}

		for (Iterator it = fragment.getImports(); it.hasNext();) {
			TnsImport tnsImport = (TnsImport)it.next();
			if (tnsImport.getLocation() == null) { //imported by namespace
				addNamespaceDependent(tnsImport.getNamespaceURI(), ourLoc);
			} else {
				String importLocation = tnsImport.getLocation();
				String absoluteLocation = absolutizeLocation(tnsImport.getXmlBase(), ourLoc, importLocation);

				addDependency(ourLoc, absoluteLocation);
			}
		}

		for (Iterator it = fragment.getFragments(); it.hasNext();) {
			TnsFragment childFrag = (TnsFragment)it.next();
			registerDependencies(childFrag,dependent);
		}
	}

	/**
	 * Resolves the id against baseUri when one was given; otherwise only normalizes it.
	 */
	private String toFullName(String systemId) {
		if (baseUri == null) {
			systemId = new URI(systemId).getFullName();
		}
		else {
			systemId = new URI(baseUri,systemId).getFullName();
		}
		return systemId;
	}

	private TnsDocument errorDocument(Throwable t) {
		TnsDocumentDefault doc = new TnsDocumentDefault(0) {
			protected TnsFragmentDefault createSingleFragment(int line) {
				return new DefaultTnsFragment(this,line);
			}
		};

		doc.addException(t);

		return doc;
	}

	/**
	 * Informs the cache that a document has been removed.
	 * The entry is purged on the next processChanges.
	 */
  public void documentRemoved(String location) {
  	location = toFullName(location);

    if (mirrorStore != null)
    	mirrorStore.documentRemoved(location);

  	CacheEntry doc = detachDocument(location);
  	if (doc != null) {
  		doc.source = null; //so it'll be purged in the next processChanges
  		doc.changed = true; //so processChanges will purge it
  	}
	}

	/**
	 * Marks the store dirty and removes the dependency registrations made by
	 * the fragments of the document's current source.
	 */
	private CacheEntry detachDocument(String docName) {
  	// The store is marked dirty even when the location has no entry.
  	dirty = true;
  	CacheEntry entry = (CacheEntry)entries.get(docName);
  	if (entry == null)
  		return null;
  	// Placeholder entries created by addDependency have no source and so no registrations to undo.
  	if (entry.source != null) {
			for (Iterator it = entry.source.getFragments(); it.hasNext();) {
				TnsFragment fragment = (TnsFragment)it.next();
				detachFragment(fragment);
			}
  	}
		return entry;
	}

	/**
	 * Clear the fragment's include and import dependencies.
	 * Clear the fragment's subfragments' dependencies.
	 */
	private void detachFragment(TnsFragment fragment) {
		String ourLoc = fragment.getDocument().getLocation();

		for (Iterator it = fragment.getIncludes(); it.hasNext();) {
			TnsInclude tnsInclude = (TnsInclude)it.next();
			String absoluteLocation = absolutizeLocation(tnsInclude.getXmlBase(), ourLoc, tnsInclude.getLocation());

			removeDependency(absoluteLocation, ourLoc);
		}

		for (Iterator it = fragment.getImports(); it.hasNext();) {
			TnsImport tnsImport = (TnsImport)it.next();
			if (tnsImport.getLocation() == null) { //imported by namespace
				removeNamespaceDependent(tnsImport.getNamespaceURI(),ourLoc);
			} else {
				String absoluteLocation = absolutizeLocation(tnsImport.getXmlBase(), ourLoc, tnsImport.getLocation());

				removeDependency(absoluteLocation, ourLoc);
			}
		}

		for (Iterator it = fragment.getFragments(); it.hasNext();) {
			TnsFragment childFrag = (TnsFragment)it.next();
			detachFragment(childFrag);
		}
	}

	private void removeNamespaceDependent(String namespace, String location) {
		Set dm = (Set)namespaceDependents.get(namespace);
		if (dm != null) {
			dm.remove(location);
		}
	}

	/**
	 * The first argument is the referenced location whose entry is looked up, and the second is
	 * removed from its dependents; an emptied set is kept.
	 */
	private void removeDependency(String ourLoc, String absoluteLocation) {
		CacheEntry entry = (CacheEntry)entries.get(ourLoc);
		if (entry != null && entry.dependents != null) {
			entry.dependents.remove(absoluteLocation);
		}
	}

	private void addNamespaceDependent(String namespace, String location) {
		Set dm = (Set)namespaceDependents.get(namespace);
		if (dm == null) {
			dm = new HashSet();
			namespaceDependents.put(namespace,dm);
		}
		dm.add(location);
	}

	/**
	 * Records dependentLocation as a dependent of includedLocation's entry, creating that entry
	 * and its set on first use; the set ignores duplicates.
	 */
	private void addDependency(String dependentLocation, String includedLocation) {
		CacheEntry entry = (CacheEntry)entries.get(includedLocation);
		if (entry == null) {
			entry = new CacheEntry();
			entries.put(includedLocation,entry);
		}
		if (entry.dependents == null)
			entry.dependents = new HashSet();
		entry.dependents.add(dependentLocation);
	}

	/**
	 * Removes every compiled copy from the fragment store and forgets all entries and namespace
	 * registrations; it does not touch the dirty flag, the mirror or the fallback.
	 */
	public void flush() {
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			CacheEntry entry = (CacheEntry)it.next();
			TnsDocument compiled = entry.compiled;
			if (compiled != null)
				m_fragments.removeDocumentFragments(compiled);
		}
		entries.clear();
		namespaceDependents.clear();
	}

	/**
	 * Returns the compiled copy, so a document parsed since the last processChanges is not visible
	 * here.
	 */
	public TnsDocument getDocument(String location) {
		location = toFullName(location);

		CacheEntry entry = (CacheEntry)entries.get(location);
		if (entry == null || entry.compiled == null)
			return (fallbackProvider != null ? fallbackProvider.getDocument(location) : null);
		// Returns the compiled copy, which only processChanges updates. A document added since the
		// last processChanges is not visible yet. The fallback is consulted only when there is no
		// compiled copy.
		return entry.compiled;
	}

	/**
	 * Pending changes are processed first, and placeholder entries without a compiled copy are
	 * left out.
	 */
	public Iterator getLocations() {
		processChanges();
		List results = new ArrayList(entries.size());
		for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry item = (Map.Entry) it.next();

			if (((CacheEntry)item.getValue()).compiled != null)
				results.add(item.getKey());
		}
		return results.iterator();
	}

	public String[] getInterestingExtensions() {
		return extensions;
	}

	/**
	 * The id is used as given, without toFullName. Unlike getDocument, this reads the latest
	 * parsed source, and a fresh clone is returned on each call.
	 */
	public TnsDocument getDocumentCopyForInclude(String systemId) {
		CacheEntry entry = (CacheEntry)entries.get(systemId);

		if (entry == null || entry.source == null)
			return (fallbackProvider != null ? fallbackProvider.getDocumentCopyForInclude(systemId) : null);


		return (TnsDocument)entry.source.clone();
	}

	/**
	 * Receives the same add and remove calls as this store, with system ids already normalized.
	 */
	private TnsDocumentStore mirrorStore;

	public void setMirrorDocumentStore(TnsDocumentStore store) {
		this.mirrorStore = store;
	}

	/**
	 * Reads the outer fields at call time, so later changes to extensions or m_er are seen; only
	 * the namespace provider is fixed at construction.
	 */
	private class FlavorContextImpl implements TnsFlavorContext {
		private final SmNamespaceProviderImpl m_npc;
		private FlavorContextImpl() {
			m_npc = new SmNamespaceProviderImpl(m_fragments);
		}
		public Iterator getInterestedFlavors(String systemId) {
			TnsFlavor f = findFlavor(systemId, extensions);
	    return f == null ? Iterators.EMPTY : Iterators.oneIterator(f);
    }
		public SmNamespaceProvider getNamespaceProvider() {
	    return m_npc;
    }
		public String getBaseURI() {
	    return baseUri == null ? null : baseUri.getFullName();
    }
		public MutableComponentFactoryTNS getFactory() {
	    return m_factory;
    }
		public EntityResolver getER() {
	    return m_er;
    }
	}

	/**
	 * An absolute system id for a schema document
	 * @param base May be null
	 * @param absoluteLocation the location of the referring document
	 * @param relative the referenced location
	 * @return the absolute location
	 */
	public static String absolutizeLocation(String base, String absoluteLocation, String relative) {
		final String absoluteBase;
		if (base == null)
			absoluteBase = absoluteLocation;
		else
			absoluteBase = ResolverUtilities.makeAbsolute(absoluteLocation,base);

		return ResolverUtilities.makeAbsolute(absoluteBase,relative);
	}

	/**
	 * The id is tried as given, then in normalized form. The non-recursive result is an
	 * unmodifiable view of the entry's live set. The recursive result also contains systemID. For
	 * example, if B includes A and C includes B, asking for A gives {B} non-recursively and {A, B,
	 * C} recursively.
	 */
	public Set getDependents(String systemID, boolean recursive) {
		processChanges();

		CacheEntry entry = (CacheEntry)entries.get(systemID);
		if (entry == null)
			systemID = toFullName(systemID);
		entry = (CacheEntry)entries.get(systemID);
		if (entry == null)
			return Collections.EMPTY_SET;


		Set deps = entry.dependents;
		if (deps == null)
			deps = Collections.EMPTY_SET;

		if (recursive) {
			// Initial capacities are scaled from the direct dependent count to limit rehashing.
			HashSet recursived = new HashSet(4*(1+deps.size()));
			HashSet processed = new HashSet(4*(1+deps.size()));
			Deque deque = new Deque(8*(1+deps.size()));
			Iterators.fillCollection(deque,deps.iterator());

			recursived.add(systemID);

			// The queue is drained in batches, one dependency level at a time. The processed set
			// skips repeated ids, and the nested calls find the store clean, so they do not
			// reprocess.
			for (int count = deque.size(); count > 0; count = deque.size()) {
				for (; count > 0; count--) {
					String system2 = (String)deque.removeHead();
					if (processed.contains(system2))
						continue;
					processed.add(system2);
					recursived.add(system2);

					// The nested call looks up the location and returns its direct dependents.
					Set recursive2 = getDependents(system2, false);
					Iterators.fillCollection(deque, recursive2.iterator());
				}
			}

			return Collections.unmodifiableSet(recursived);
		} else {
			return Collections.unmodifiableSet(deps);
		}
	}

	/**
	 * A non-null flavor is only appended, and the assertion requires the table not to be built
	 * yet. The null call builds the lowercased extension table, warns when two flavors claim one
	 * extension, and loads static resources, so every flavor must be added before it.
	 */
	public void addTnsFlavor(TnsFlavor flavor) {
		if (flavor == null) {
			ListHashMap map = new ListHashMap();
			for (int i = 0, n = flavors.size(); i < n; i++) {
				TnsFlavor f = (TnsFlavor)flavors.get(i);
				String[] fxs = f.getExtensions();
				for (int j = 0; j < fxs.length; j++) {
					String string = fxs[j].toLowerCase();
					Object was = map.put(string, f);
					if (was != null)
						System.err.println("Flavors " + was + " and " + f + " want " + string);
				}
			}
			extensions = new String[map.size()];
			extensions = (String[]) map.keySet().toArray(extensions);
			flavorsByExtension = map;
			loadStaticResources(m_fragments);
		} else {
			Debug.assertTrue(extensions == null);
			flavors.add(flavor);
			return;
		}
  }

	/**
	 * Each static resource is parsed by the flavor found from the resource name's extension. The
	 * data comes from name + ".property" through the declaring flavor's class loader, and the
	 * fragments are added to the store's statics rather than to entries.
	 */
	private void loadStaticResources(TnsFragmentStoreImpl m_fragments2) {
		Collection loaded = new ArrayList();
		for (int i = 0, n = flavors.size(); i < n; i++) {
			TnsFlavor flavor = (TnsFlavor)flavors.get(i);
	    String[] names = flavor.getStaticResources();
	    for (int j = 0; j < names.length; j++) {
	    	String name = names[j];
	    	TnsFlavor sponsor = findFlavor(name, extensions);
	    	if (sponsor == null) {
	    		System.out.println("Can't do anything with " + name);
	    		continue;
	    	}
	    	Class caller = flavor.getClass();
	    	ClassLoader cl = caller.getClassLoader();
	    	InputStream is = cl.getResourceAsStream(name + ".property");
	    	if (is != null) {
	    		InputSource source = new InputSource(name);
	    		source.setByteStream(is);

	    		TnsDocument doc = sponsor.parse(source, flavorContext);
	    		// Static documents get no location, so they are never tied to a cache entry.
	    		doc.setLocation(null);

	    		// Warnings and worse are printed to standard output; loading continues.
	    		if (doc.hasErrors(TnsErrorSeverity.WARNING, true)) {
	    			PrintWriter foo = new PrintWriter(System.out);
	    			new TnsErrorWriter(foo).visitContainer(doc, TnsErrorSeverity.WARNING, true);
	    			foo.flush();
	    		}

	    		for (Iterator fragments = doc.getFragments(); fragments.hasNext();) {
	          TnsFragment fragment = (TnsFragment) fragments.next();
	          loaded.add(fragment);
	          m_fragments2.addFragmentToStatics(fragment);
          }
    	  } else {
    	  	System.out.println("Couldn't load resource " + name);
      	}
    	}
    }
  }
}

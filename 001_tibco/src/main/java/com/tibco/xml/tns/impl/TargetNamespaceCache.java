/*
 * Keeps target-namespace documents and answers lookups only after resolving pending work.
 * getNamespace, getDocument, the no-argument getLocations and getNamespaceProvider each first call
 * resolveAndCheck. That method processes queued document changes and then resolves new fragments.
 * Most public constructors build a BootstrapTnsCache, finish its flavors and pass it to the
 * (topURI, bootstrap) constructor. There a natives fragment store is initialized from the
 * bootstrap's fragments and kinds. getLocations(String, Class) skips the resolve step and reflects
 * only what was resolved earlier.
 */
package com.tibco.xml.tns.impl;

import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsCache;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.provider.TnsFragmentStore;

import java.util.Iterator;

import org.xml.sax.EntityResolver;

/**
 * All lookups require that interesting resources be 'resolved'.  Resolving a resource finds
 * all the relevant target namespaces, loads them and all their dependencies.  New
 * documents may be added at any time so any lookups are always list snapshots only.
 */
public class TargetNamespaceCache extends TnsDocumentStoreImpl implements TnsCache {	
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.tns.TargetNamespaceProvider#getNamespace(java.lang.String, java.lang.Class)
	 */
	public TargetNamespace getNamespace(String namespaceURI, Class nsKind) {
		resolveAndCheck();
		return m_fragments.getNamespace(namespaceURI, nsKind);
	}

	public TnsDocument getDocument(String location) {
		resolveAndCheck();
		return super.getDocument(location);
	}
	
	public Iterator getLocations() {
		resolveAndCheck();
		return super.getLocations();
	}
	
	public void resolveAndCheck() {
		// Changes are processed before fragments are resolved, so documents added since the last
		// lookup have their fragments resolved in the same call.
		processChanges();
		m_fragments.resolveNewFragments();
	}
	
	public Iterator getLocations(String namespaceURI, Class nsKind) {
		// No resolve happens here; results reflect the state left by the last resolving call.
		return m_fragments.getNamespaceLocations(namespaceURI, nsKind);
	}
	
	public String getLocation(String namespaceURI, Class nsKind) {
		// The location comes from the namespace itself when it is a document, from its owning
		// document when it is a fragment, and is null for any other type or a missing namespace.
		TargetNamespace ns = getNamespace(namespaceURI, nsKind);
		if (ns instanceof TnsDocument) {
			return ((TnsDocument) ns).getLocation();
		} else if (ns instanceof TnsFragment) {
			return ((TnsFragment) ns).getDocument().getLocation();
		} else {
			return null;
		}
	}

	public void setMirrorFragmentStore(TnsFragmentStore tnsfs) {
		m_fragments.setMirrorFragmentStore(tnsfs);
	}
	
	public TnsDocumentProvider getDocumentProvider() {
		return this;
	}
	
	public TargetNamespaceProvider getNamespaceProvider() {
		resolveAndCheck();
		return this;
	}

	// ***** Constructors/Initializers */
			

	public TargetNamespaceCache(MutableComponentFactoryTNS tns) {
		// Goes through the three-argument constructor, which builds a bootstrap with this factory;
		// the next line then sets m_factory, falling back to the default instance for null.
		this(null, tns, null);
		m_factory = (tns == null) ? DefaultComponentFactory.getTnsAwareInstance() : tns;
	}
	
	public TargetNamespaceCache(String topURI) {
		// A null factory and resolver mean the bootstrap uses its default TNS-aware factory.
		this(topURI, null, null);
	}

	public TargetNamespaceCache(String topURI, MutableComponentFactoryTNS tns) {
		this(topURI, new BootstrapTnsCache(topURI, tns, null).doneAddingTnsFlavors());
	}
	
	public TargetNamespaceCache(String topURI, EntityResolver er) {
		this(topURI, new BootstrapTnsCache(topURI, null, er).doneAddingTnsFlavors());
	}
	
	public TargetNamespaceCache(String topURI, MutableComponentFactoryTNS tns, EntityResolver er) {
		this(topURI, new BootstrapTnsCache(topURI, tns, er).doneAddingTnsFlavors());
	}
	
	public TargetNamespaceCache() {
		this((String)null);
	}

	protected TargetNamespaceCache(String topURI, boolean bootstrap) {
		// The boolean is never read; this constructor only exists so BootstrapTnsCache can skip
		// creating a further bootstrap.
		super(topURI);
	}

	public TargetNamespaceCache(String topURI, TargetNamespaceCache bootstrap) {
		super(topURI);
		TnsFragmentStoreImpl nativesFragmentStore = new TnsFragmentStoreImpl();
		// The natives store is initialized with the bootstrap's fragment store, this cache and the
		// bootstrap's registered kinds.
		nativesFragmentStore.initialize(bootstrap.m_fragments, this, bootstrap.m_fragments.getKinds());
		// The bootstrap and the new natives store are handed to the superclass initializer.
		super.initialize(bootstrap, nativesFragmentStore);		
	}

}

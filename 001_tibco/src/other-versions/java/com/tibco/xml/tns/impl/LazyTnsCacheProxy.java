package com.tibco.xml.tns.impl;

import com.tibco.xml.schema.LazySmNamespaceProvider;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.impl.SmNamespaceProviderImpl;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.LazyTargetNamespaceProvider;
import com.tibco.xml.tns.cache.LazyTnsDocumentProvider;
import com.tibco.xml.tns.cache.LazyTnsDocumentStore;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Proxy for a lazy TNS cache.
 * Pass call-downs directly through the cache.
 * Extending classes should override the {@link #initialize(TargetNamespaceCache)} method to fill the cache
 * appropriately.
 */
public class LazyTnsCacheProxy implements LazyTnsDocumentProvider, LazyTnsDocumentStore, LazyTargetNamespaceProvider, LazySmNamespaceProvider {
	private static final InputSource EMPTY_SOURCE = new InputSource();
	
	/**
	 * The underlying cache.
	 */
	private TargetNamespaceCache cache;
	
	/**
	 * Tns namespace provider
	 */
	private SmNamespaceProvider namespaceProvider;
	
	/**
	 * Pending items; readiness requires this to be empty.
	 */
	private HashMap pending = new HashMap();

	/**
	 * Flag to indicate if initialize has been called.
	 */
	private boolean ready = false;

	private Map cacheMap = new HashMap();
	
	/**
	 * Flush the underlying cache and clear the pending items.
	 */
	protected void forceReinitialize() {
		// ready is cleared, so the next lookup calls initialize again; the cache contents and
		// pending items are dropped.
		cache.flush();
		pending.clear();
		ready = false;
	}
	
	public TnsDocument getDocument(String location) {
		makeReady();
		return cache.getDocument(location);
	}

	public Iterator getLocations() {
		makeReady();
		return cache.getLocations();
	}


	public String[] getInterestingExtensions() {
		return cache.getInterestingExtensions();
	}

	/**
	 * Ready means initialized and nothing pending.
	 */
	public boolean isReady() {
		return ready && (pending.size() == 0); 
	}
	
	/**
	 * Synchronized so initialize runs once even with concurrent lookups. ready is set only after
	 * initialize returns, so if it throws, the next call tries again.
	 */
	public synchronized void makeReady() {
		if (!ready) {
			initialize(cache);
			ready = true;
		}
	}
	
	/**
	 * Fill cache as appropriate.  Called by makeReady, again after forceReinitialize.
	 */
	protected void initialize(TargetNamespaceCache cache) {
	}
	
	/**
	 * Document changes pass straight to the cache without makeReady, so they may arrive before
	 * initialize runs.
	 */
	public void documentAddedOrChanged(InputSource source) {
		cache.documentAddedOrChanged(source);
	}

	public void documentAddedOrChanged(InputSource source, String docURIString) {
		cache.documentAddedOrChanged(source, docURIString);
	}
	
	public void documentRemoved(String docURIString) {
		cache.documentRemoved(docURIString);
	}
	
	public TargetNamespace getNamespace(String name, Class namespaceKindHint) {
		makeReady();
		return cache.getNamespace(name, namespaceKindHint);
	}
	
	public Iterator getNamespaces() {
		throw new UnsupportedOperationException();
	}
	
	public SmNamespace getNamespace(String tns) {
		makeReady();
		return namespaceProvider.getNamespace(tns);
	}
	
	public TnsDocumentProvider getDocumentProvider() {
		return this;
	}
	
	public TargetNamespaceProvider getNamespaceProvider() {
		return this;
	}
	
	public Set getDependents(String location, boolean isGraph) {
		makeReady();
		return cache.getDependents(location, isGraph);
	}

	public LazyTnsCacheProxy(TargetNamespaceCache cache) {
		this.cache = cache;
		// The namespace provider wraps the same cache, so both getNamespace paths see the same
		// documents.
		namespaceProvider = new SmNamespaceProviderImpl(cache);
		ready = false;
	}

}

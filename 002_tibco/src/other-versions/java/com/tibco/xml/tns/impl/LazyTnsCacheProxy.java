/*
 * Defers setting up a TargetNamespaceCache until a lookup first needs it, and exposes that cache
 * through the namespace, document provider and document store interfaces. Each lookup of
 * documents, locations, namespaces or dependents calls makeReady first, which runs the initialize
 * hook once and sets the initialized flag. Document add, change and remove calls go straight to
 * the backing cache without starting initialization. SmNamespace lookups go through a provider
 * built over the same cache.
 */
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
 * A lazy proxy in front of a TargetNamespaceCache. The backing cache is
 * initialized only when a request first needs it.
 */
public class LazyTnsCacheProxy implements 
    LazySmNamespaceProvider,
    LazyTargetNamespaceProvider, 
    LazyTnsDocumentProvider, 
    LazyTnsDocumentStore {
    
    private TargetNamespaceCache cache;
    
    private SmNamespaceProvider smNamespaceProvider;

    private HashMap pendingChanges = new HashMap();
    private boolean initialized = false;
    
    private static final InputSource emptySource = new InputSource();
    private Map cachedNamespaces = new HashMap();
    
    /**
     * No setup runs here; the SmNamespace provider wraps the same cache, so both kinds of
     * namespace lookup read from one store.
     */
    public LazyTnsCacheProxy(TargetNamespaceCache cache) {
        this.cache = cache;
        this.smNamespaceProvider = new SmNamespaceProviderImpl(cache);
        initialized = false;
    }
    
    /*
     * Clears the cache and all pending changes
     */
    protected void forceReinitialize() {
        // The initialized flag is reset, so the next makeReady runs initialize again.
        cache.flush();
        this.pendingChanges.clear();
        initialized = false;
    }
    
    public TnsDocument getDocument(String location) {
        makeReady();
        return cache.getDocument(location);
    }
    /**
     * @see com.tibco.xml.tns.cache.TnsDocumentProvider#getLocations()
     */
    public Iterator getLocations() {
        makeReady();
        return cache.getLocations();
    }

    /**
     * Unlike the other lookups, this does not call makeReady, so it can be read before
     * initialization.
     */
    public String[] getInterestingExtensions() {
        return cache.getInterestingExtensions();
    }
    
    public boolean isReady() {
        // Returns true only after initialization has run and pendingChanges is empty; before the
        // first lookup it returns false.
        if (initialized && pendingChanges.size() == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Synchronized so that concurrent first lookups run initialize only once; the flag is set
     * after initialize returns, so if initialize throws, the next call tries it again.
     */
    public synchronized void makeReady() {
        if (!initialized) {
            initialize(cache);
            initialized = true;
        }
    }
    
    /**
     * Subclasses override this hook to fill the backing cache; it runs once per initialization
     * cycle.
     */
    protected void initialize(TargetNamespaceCache cache) {
        //Do nothing.  Default initialization.
    }
    
    /**
     * Passes the added or changed document on to the backing cache.
     * 
     * @param source
     */
    public void documentAddedOrChanged(InputSource source) {
        cache.documentAddedOrChanged(source);
    }

    public void documentAddedOrChanged(InputSource source, String location) {
        cache.documentAddedOrChanged(source, location);
    }
    
    public void documentRemoved(String location) {
        cache.documentRemoved(location);
    }
 
    public TargetNamespace getNamespace(String baseLocation, Class type) {
        makeReady();
        return cache.getNamespace(baseLocation, type);
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.tns.TargetNamespaceProvider#getNamespaces()
     */
    public Iterator getNamespaces() {
        // This proxy cannot list all namespaces; callers must look them up by location.
        throw new UnsupportedOperationException();
    }
    
    public SmNamespace getNamespace(String baseLocation) {
        makeReady();
        return smNamespaceProvider.getNamespace(baseLocation);
    }
    
    
    /**
     * Returns the proxy itself, so document reads through the returned provider still go through
     * makeReady.
     */
    public TnsDocumentProvider getDocumentProvider() {
        return this;
    }
    
    public TargetNamespaceProvider getNamespaceProvider() {
        return this;
    }
    
    public Set getDependents(String namespaceURI, boolean wildCard) {
        makeReady();
        return cache.getDependents(namespaceURI, wildCard);
    }
}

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
 * Wraps a TargetNamespaceCache and defers its initialization until it is first needed.
 * <p>
 * Queries (getDocument(), getLocations(), getNamespace(), getDependents()) call makeReady()
 * before deferring to the wrapped cache. Document updates (documentAddedOrChanged() and
 * documentRemoved()) are forwarded to the wrapped cache directly.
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
    private Map sourceMap = new HashMap();


    public LazyTnsCacheProxy(TargetNamespaceCache cache) {
        this.cache = cache;
        // Built over the same wrapped cache, so schema namespace lookups see the same documents as
        // getNamespace(String, Class).
        this.smNamespaceProvider = new SmNamespaceProviderImpl(cache);
        initialized = false;
    }
    
    /**
     * Resets initialized, so the next makeReady calls initialize again.
     */
    protected void forceReinitialize() {
        cache.flush();
        pendingChanges.clear();
        initialized = false;
    }
    
    /**
     * @see com.tibco.xml.tns.cache.TnsDocumentProvider#getDocument(String)
     */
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
     * @see com.tibco.xml.tns.cache.TnsDocumentProvider#getInterestingExtensions()
     */
    public String[] getInterestingExtensions() {
        // Does not call makeReady; extensions are available before initialization.
        return cache.getInterestingExtensions();
    }


    /**
     * @see LazyTnsDocumentProvider#isReady()
     */
    public boolean isReady() {
        // True only after initialize has run and nothing is pending.
        if (initialized && pendingChanges.size()==0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * @see LazyTnsDocumentProvider#makeReady()
     */
    synchronized public void makeReady() {
        // Synchronized so initialize runs once across threads. The flag is set after initialize,
        // so if it throws, the next query tries again.
        if (!initialized) {
            initialize(cache);
            this.initialized = true;
        }
    }
    
    /**
     * @see com.tibco.xml.tns.cache.LazyTnsDocumentStore#documentRemoved(java.lang.String)
     */
    public void documentRemoved(String location) {
        // Updates bypass makeReady and go straight to the cache, which applies them on its next
        // query.
        cache.documentRemoved(location);
    }

    
    /**
     * @see com.tibco.xml.tns.cache.LazyTnsDocumentStore#documentAddedOrChanged(org.xml.sax.InputSource)
     */
    public void documentAddedOrChanged(InputSource source) {
        cache.documentAddedOrChanged(source);
    }

    
    /**
     * @see com.tibco.xml.tns.cache.LazyTnsDocumentStore#documentAddedOrChanged(org.xml.sax.InputSource, java.lang.String)
     */
    public void documentAddedOrChanged(InputSource source, String documentLocation) {
        cache.documentAddedOrChanged(source, documentLocation);
    }


    /**
     * @see com.tibco.xml.tns.TargetNamespaceProvider#getNamespace(java.lang.String, java.lang.Class)
     */
    public TargetNamespace getNamespace(String uri, Class hint) {
        makeReady();

        return cache.getNamespace(uri, hint);
    }
    

    /**
     * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespace(java.lang.String)
     */
    public SmNamespace getNamespace(String uri) {
        makeReady();

        return smNamespaceProvider.getNamespace(uri);
    }


    /**
     * Not supported.
     */
    public Iterator getNamespaces() {
        throw new UnsupportedOperationException();
    }

    public TnsDocumentProvider getDocumentProvider() {
        return this;
    }
    
    public TargetNamespaceProvider getNamespaceProvider() {
        return this;
    }

    /**
     * Empty hook run by makeReady before the first query and after forceReinitialize; subclasses
     * override it to fill the cache.
     */
    protected void initialize(TargetNamespaceCache cache) {
        
    }

    /**
     * Get the documents that depend on the given location, from the wrapped cache.
     */
    public Set getDependents(String location, boolean selfInclude) {
        makeReady();
        
        return cache.getDependents(location, selfInclude);
    }

}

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
 * This is an (empty) cache of documents and the namespaces they define.
 */
public class TargetNamespaceCache extends TnsDocumentStoreImpl implements TnsCache {
    /**
     * @param provider
     *            provider to delegate frameworkspecific things to. If null,
     *            the default TNS aware factory is used.
     */
    public TargetNamespaceCache(MutableComponentFactoryTNS provider) {
        // The delegated constructor does not give provider to the bootstrap cache. m_factory is
        // then set here, and a null provider means the default TNS-aware factory.
        this(null, provider, null);
        m_factory = (provider == null ? DefaultComponentFactory.getTnsAwareInstance() : provider);
    }

    /**
     * Create a tns cache. Use the default factory and entityResolver.
     * 
     * @param contextName
     */
    public TargetNamespaceCache(String contextName) {
        this(contextName, (MutableComponentFactoryTNS) null, null);
    }

    /**
     * Create a tns cache. Use default entity resolver.
     * 
     * @param contextName
     * @param provider
     */
    public TargetNamespaceCache(String contextName, MutableComponentFactoryTNS provider) {
        // Unlike the three-argument constructor, this one gives provider to the bootstrap cache.
        this(contextName, new BootstrapTnsCache(contextName, provider, null).doneAddingTnsFlavors());
    }

    public TargetNamespaceCache(String contextName, EntityResolver entityResolver) {
        this(contextName, new BootstrapTnsCache(contextName, null, entityResolver).doneAddingTnsFlavors());
    }

    /**
     * Create a tns cache. The bootstrap cache is created with the default factory.
     * 
     * @param contextName
     * @param provider
     *            not passed on to the bootstrap cache.
     * @param entityResolver
     *            needed for relative locations. may be null.
     */
    public TargetNamespaceCache(String contextName, MutableComponentFactoryTNS provider,
            EntityResolver entityResolver) {
        this(contextName, new BootstrapTnsCache(contextName, null, entityResolver).doneAddingTnsFlavors());
    }

    /**
     * Creates a cache whose initialization is left to the caller.
     * 
     * @param contextName
     * @param lateInitialize
     */
    protected TargetNamespaceCache(String contextName, boolean lateInitialize) {
        // Only the context name is set. No bootstrap cache is created, so initialization is left
        // to the subclass or caller.
        super(contextName);
    }

    /**
     * Partially clone a cache. WARNING!!! Modifying the original will probably
     * wreck the clone!!
     * 
     * @param contextName
     * @param existingCache
     */
    public TargetNamespaceCache(String contextName, TargetNamespaceCache existingCache) {
        super(contextName);
        TnsFragmentStoreImpl newFragmentStore = new TnsFragmentStoreImpl();
        // The new fragment store copies the existing store's fragments and kinds, but it is owned
        // by this cache.
        newFragmentStore.initialize(existingCache.m_fragments, this, existingCache.m_fragments.getKinds());
        super.initialize(existingCache, newFragmentStore);
    }

    public TargetNamespaceCache() {
        this((String) null);
    }

    /**
     * Processes pending changes, then looks up the namespace of the given type.
     */
    public TargetNamespace getNamespace(String location, Class type) {
        // Pending changes are processed first, so the lookup sees documents added or changed since
        // the last call.
        resolveAndCheck();
        return m_fragments.getNamespace(location, type);
    }

    @Override
    public TnsDocument getDocument(String location) {
        resolveAndCheck();
        return super.getDocument(location);
    }

    @Override
    public Iterator getLocations() {
        resolveAndCheck();
        return super.getLocations();
    }

    /**
     * Force the processing of any changes in the application documents.
     */
    public void resolveAndCheck() {
        // Order matters: changes must be processed before new fragments can be resolved.
        processChanges();
        m_fragments.resolveNewFragments();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.tns.TargetNamespaceProvider#getLocations(java.lang.String,
     *      java.lang.Class)
     */
    public Iterator getLocations(String namespaceURI, Class type) {
        // Pending changes are not processed here, so the result reflects the last resolveAndCheck.
        return m_fragments.getLocations(namespaceURI, type);
    }

    /**
     * Short cut for getNamespace() and then falling back to
     * TnsFragment.getDocument()
     */
    public String getLocation(String namespaceURI, Class type) {
        // Returns null when nothing is found, since instanceof is false for null, and also for any
        // namespace that is neither a document nor a fragment.
        TargetNamespace namespace = getNamespace(namespaceURI, type);
        if (namespace instanceof TnsDocument) {
            return ((TnsDocument) namespace).getLocation();
        }
        if (namespace instanceof TnsFragment) {
            return ((TnsFragment) namespace).getDocument().getLocation();
        }
        return null;
    }

    public void setMirrorFragmentStore(TnsFragmentStore mirror) {
        m_fragments.setMirrorFragmentStore(mirror);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.cache.TnsCache#getDocumentProvider()
     */
    public TnsDocumentProvider getDocumentProvider() {
        return this;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.cache.TnsCache#getNamespaceProvider()
     */
    public TargetNamespaceProvider getNamespaceProvider() {
        // Changes are resolved before the provider is returned. getDocumentProvider does not do
        // this.
        resolveAndCheck();
        return this;
    }
}

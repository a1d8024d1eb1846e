/*
 * A document store that also answers namespace queries by forwarding them to its fragment store,
 * m_fragments. Most public constructors first build a BootstrapTnsCache, which discovers flavors
 * and namespace kinds. They then become a child of it through the parent constructor, which layers
 * a new fragment store over the parent's. Document, location and namespace queries first call
 * resolveAndCheck, which processes pending document changes and then resolves fragments.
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
 * Resolver of data in a bunch of TNS documents.
 * Forwards to a TnsFragmentStoreImpl, whose main job is to parse documents into TNS fragments.
 */

public class TargetNamespaceCache extends TnsDocumentStoreImpl implements TnsCache {
    
    public TargetNamespaceCache (MutableComponentFactoryTNS tns) {
        this(null, tns, null);
        // Sets this instance's factory again after delegation, with null again meaning the default
        // TNS-aware factory.
        m_factory = (tns == null) ?
                        DefaultComponentFactory.getTnsAwareInstance() :
                        tns;
    }
    /**
     * Entrypoint for construction with an identifier base and default factory and resolver.
     */
    public TargetNamespaceCache (String identifierBase) {
        this(identifierBase, null, null);
    }

    public TargetNamespaceCache(String identifierBase, MutableComponentFactoryTNS tns) {
    	// Each of these constructors creates its own bootstrap cache, so plugin discovery runs
    	// again for every new instance.
    	this(identifierBase, new BootstrapTnsCache(identifierBase, tns, null).doneAddingTnsFlavors());
    }

    public TargetNamespaceCache(String identifierBase, EntityResolver er) {
        this(identifierBase, new BootstrapTnsCache(identifierBase, null, er).doneAddingTnsFlavors());
    }
    public TargetNamespaceCache(String identifierBase, MutableComponentFactoryTNS tns, EntityResolver er) {
        this(identifierBase, new BootstrapTnsCache(identifierBase, tns, er).doneAddingTnsFlavors());
    }
    
    /**
     * Constructor used by BootstrapTnsCache in order to ensure
     * proper order of intialization.
     */
    protected TargetNamespaceCache (String identifierBase, boolean bootstrap) {
        // Leaves the document and fragment stores uninitialized; BootstrapTnsCache calls
        // initialize itself right after.
        super(identifierBase);
    }

    /**
     * Construct another TnsCache sharing the same data as an existing cache.
     */
    public TargetNamespaceCache(String identifierBase, TargetNamespaceCache parent) {
        super(identifierBase);
        TnsFragmentStoreImpl newFragmentStore = new TnsFragmentStoreImpl();
        // The new store is chained to the parent's fragments, owned by this cache, and uses the
        // parent's namespace kinds.
        newFragmentStore.initialize(parent.m_fragments, this, parent.m_fragments.getNamespaceKinds());
        super.initialize(parent, newFragmentStore);
    }

    /**
     * Zero-arg constructor.
     */
    public TargetNamespaceCache() {
        // The cast picks the String constructor; a bare null would be ambiguous with the factory
        // constructor.
        this((String)null);
    }
    
    // ******************* 
    // implement TargetNamespaceProvider
    // ******************* 
    

    public TargetNamespace getNamespace(String uri, Class /*<TnsNamespaceKind> */ hints) {
        resolveAndCheck();
        return m_fragments.getNamespace(uri, hints);
    }
    
    /**
     * Implement TnsDocumentProvider.
     */
        public TnsDocument getDocument(String o) {
            resolveAndCheck();
            return super.getDocument(o);
        }
        
        /**
         * Implement TnsDocumentProvider.
         */
        public Iterator getLocations() {
            resolveAndCheck();
            return super.getLocations();
        }
        
        /**
         * Process any changes and stashed transformations
         */
        public void resolveAndCheck(){
            // Changes are processed first so that fragments from newly added or changed documents
            // exist when resolution runs.
            processChanges();
            m_fragments.resolveFragments();
        }
        
        public Iterator getLocations(String uri, Class /*<TnsNamespaceKind>*/ hints) {
            // Unlike getLocation, this forwards directly without calling resolveAndCheck.
            return m_fragments.getLocations(uri, hints);
        }
        public String getLocation(String uri, Class /*<TnsNamespaceKind>*/ hints) {
            // The namespace may be a whole document or a fragment of one; any other result,
            // including null, yields a null location.
            TargetNamespace atn = getNamespace(uri, hints);
            String location = null;
            if (atn instanceof TnsDocument) {
                TnsDocument td = (TnsDocument) atn;
                location = td.getLocation();
            }
            else if (atn instanceof TnsFragment) {
                location = ((TnsFragment)atn).getDocument().getLocation();
            }
            return location;
        }
        
        public void setMirrorFragmentStore(TnsFragmentStore mirror){
            m_fragments.setMirrorFragmentStore(mirror);
        }

        public TnsDocumentProvider getDocumentProvider() {
            return this;
        }
        
        public TargetNamespaceProvider getNamespaceProvider() {
            // Changes are resolved before this provider is handed out, whereas getDocumentProvider
            // does not do so.
            resolveAndCheck();
            
            return this;
        }
        
}

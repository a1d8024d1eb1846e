/*
 * Wraps another WsNamespaceProvider and narrows each fragmented namespace it returns to the
 * fragments whose document location the sieve accepts. Results are cached per URI in a plain
 * HashMap, so each URI is filtered once. A namespace that is not fragmented, or one where no
 * fragment passes the sieve, is cached exactly as the delegate returned it.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.impl.WsdlFragmentedNamespaceImpl;

import java.util.HashMap;
import java.util.Iterator;

public class WsNamespaceProviderLocationSifted implements WsNamespaceProvider {

    public interface LocationSieve {
        boolean locationIsRelevant(String location);
    }

    
    private HashMap/*<String, WsNamespace>*/ cache;
    private final LocationSieve sieve;
    private final WsNamespaceProvider delegate; 
    
    /**
     * @param delegate delegate provider
     * @param sieve fragment filter
     */
    public WsNamespaceProviderLocationSifted(WsNamespaceProvider delegate, LocationSieve sieve) {
        this.sieve = sieve;
        this.cache = new HashMap();
        this.delegate = delegate;
    }

    public WsNamespace getNamespace(String uri) {
        WsNamespace ns = (WsNamespace)cache.get(uri);
        // A null from the delegate is stored but reads as a miss, so the delegate is asked again
        // on the next lookup of that URI.
        if (ns == null) {
            WsdlFragmentedNamespaceImpl fns = null;
            ns = delegate.getNamespace(uri);
            if (ns instanceof TnsFragmentedNamespace) {
                TnsFragmentedNamespace tns = (TnsFragmentedNamespace)ns;
                for (Iterator i = tns.getFragments(); i.hasNext(); ) {
                    TnsFragment f = (TnsFragment)i.next();
                    String location = f.getDocument().getLocation();
                    if (sieve.locationIsRelevant(location)) {
                        // lazily create fragment-list
                        if (fns == null) {
                            // Created from the delegate's namespace only when the first fragment
                            // passes, then given just the accepted fragments in the delegate's
                            // iteration order.
                            fns = new WsdlFragmentedNamespaceImpl(ns);
                        }
                        
                        fns.addFragment(f);
                    }
                }
                
                // have we added fragments?
                if (fns != null) {
                    
                    // then cache only a fragmented namespace
                    ns = fns; 
                }
            }
            
            // cache
            cache.put(uri, ns);
        }
        
        return ns;
    }

    /**
     * Always throws UnsupportedOperationException; callers can only look up namespaces one URI at
     * a time.
     */
    public Iterator getNamespaces() {
        // not sure how to sieve this
        throw new UnsupportedOperationException();
    }

}

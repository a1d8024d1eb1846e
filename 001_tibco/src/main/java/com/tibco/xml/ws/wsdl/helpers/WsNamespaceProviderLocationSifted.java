package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.impl.WsdlNamespaceImpl;

import java.util.HashMap;
import java.util.Iterator;

/**
 * An implementation of {@link WsNamespaceProvider} which filters the
 * fragments inside a namespace by their location.
 * 
 */
public class WsNamespaceProviderLocationSifted implements WsNamespaceProvider
{
    
    public interface LocationSieve
    {
        /**
         * Answer whether a given location of a WSDL fragment
         * is relevant to work with.
         * @param location the location to interrogate
         * @return true if the location is relevant
         */
        public boolean locationIsRelevant( String location );
    }
    
    /**
     * Results per namespace name, filtered or not, are computed once and reused.
     */
    private HashMap namespaceCache;
    private final  LocationSieve locationSieve;
    private final  WsNamespaceProvider delegate;

    public WsNamespace getNamespace(String namespaceName)
    {
        WsNamespace result = (WsNamespace) namespaceCache.get( namespaceName );
        // A null from the delegate is stored as null, so the delegate is asked again on the next
        // call.
        if( result == null )
        {
            WsdlNamespaceImpl filtered = null;
            result = delegate.getNamespace( namespaceName );
            // keep only the fragments whose location passes the sieve
            if( result instanceof TnsFragmentedNamespace )
            {
                TnsFragmentedNamespace wns = (TnsFragmentedNamespace)result;
                Iterator fr = wns.getFragments();
                while( fr.hasNext() )
                {
                    TnsFragment frag = (TnsFragment) fr.next();
                    String location = frag.getDocument().getLocation();
                    if( locationSieve.locationIsRelevant( location ) )
                    {
                        // The filtered copy is created only once a fragment passes. If none pass,
                        // the delegate's namespace is returned and cached unfiltered.
                        if( filtered == null )
                        {
                            filtered = new WsdlNamespaceImpl( result );
                        }
                        filtered.addFragment( frag );
                    }
                }
                if( filtered != null )
                    result = filtered;
            }
        
            namespaceCache.put( namespaceName, result );
        }
        return result;
    }

    public Iterator getNamespaces()
    {
        // Only lookup by name is offered; listing all namespaces is not.
        throw new UnsupportedOperationException();
    }

    
    public WsNamespaceProviderLocationSifted(WsNamespaceProvider delegate,
            LocationSieve locationSieve)
    {
        this.locationSieve = locationSieve;
        this.namespaceCache = new HashMap();
        this.delegate = delegate;
    }

}

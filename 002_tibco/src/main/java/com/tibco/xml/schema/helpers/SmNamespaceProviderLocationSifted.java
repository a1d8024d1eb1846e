package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This filters out all incoming schema fragments which come from locations that
 * are irrelevant. This will create a SmNamespace containing only the relevant
 * schema fragments.
 * 
 */
public class SmNamespaceProviderLocationSifted implements SmNamespaceProvider {
    private final LocationSieve sieve;
    /**
     * Keyed by namespace URI and never cleared, so the first answer for a namespace is reused for
     * the life of this object.
     */
    private HashMap namespaceCache;
    private final SmNamespaceProvider delegate;

    /**
     * Interface that given schema location determines if it is relevant, if
     * so, returns true.
     */
    public interface LocationSieve {
        /**
         * @param schemaLocation
         *            The filename of the schema file.
         * @return true if the given schema location is relevant.
         */
        boolean locationIsRelevant(String schemaLocation);
    }

    /**
     * Creates a Sieve (SmNamespaceProvider) which filters only relevant
     * fragments to generate the namespaces of the affecting the schemas.
     * 
     * @param input
     *            aggregate namespace provider.
     * @param sieve
     *            the sieve.
     */
    public SmNamespaceProviderLocationSifted(SmNamespaceProvider input,
            LocationSieve sieve) {
        this.sieve = sieve;
        this.namespaceCache = new HashMap();
        this.delegate = input;
    }

    public SmNamespace getNamespace(String ns) {
        // A cached null looks the same as a miss, so a namespace the delegate lacks is fetched
        // again on every call.
        SmNamespace ret = (SmNamespace) namespaceCache.get(ns);
        if (ret == null) {
            UeberSchemaNamespace sifted = null;
            SmNamespace input = delegate.getNamespace(ns);
            // Only fragmented namespaces can be filtered; any other namespace is passed through
            // unchanged.
            if (input instanceof TnsFragmentedNamespace) {
                TnsFragmentedNamespace frags = (TnsFragmentedNamespace) input;
                for (Iterator i = frags.getFragments(); i.hasNext();) {
                    TnsFragment frag = (TnsFragment) i.next();
                    String schemaLocation = frag.getDocument().getLocation();
                    if (sieve.locationIsRelevant(schemaLocation)) {
                        if (sifted == null) {
                            // Created only on the first relevant fragment, so a namespace with no
                            // relevant fragment is never wrapped.
                            sifted = new UeberSchemaNamespace(input);
                        }
                        sifted.addFragment(frag);
                    }
                }
                if (sifted != null) {
                    ret = sifted;
                } else {
                    // When no fragment passes the sieve, the namespace is treated as absent.
                    ret = null;
                }
            } else {
                ret = input;
            }
            this.namespaceCache.put(ns, ret);
        }
        return ret;
    }

    public Iterator getNamespaces() {
        // The set of namespaces cannot be listed through this provider.
        throw new UnsupportedOperationException();
    }

}

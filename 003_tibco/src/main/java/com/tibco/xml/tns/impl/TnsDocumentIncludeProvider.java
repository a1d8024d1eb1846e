package com.tibco.xml.tns.impl;

import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;

/**
 * Interface to be supported by the Tns Cache providers that can supply
 * a copy of the TnsDocument for inclusion into other chunks of schema
 * definition.
 */

public interface TnsDocumentIncludeProvider extends TnsDocumentProvider {

    /**
     * The result is meant for inclusion into other schema definitions, so it is a copy rather than
     * the cached instance.
     */
    public TnsDocument getDocumentCopyForInclude(String tnsName);
}

/*
 * Shared state that a validation run consults. It covers the registered stream handlers, policy
 * flags, schemas cached or parsed by namespace, ID and IDREF recording, the prefix map, error
 * reporting and regular-expression patterns per simple type.
 */
package com.tibco.xml.validation.impl;

import com.tibco.sax.PrefixMap;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;

import org.xml.sax.SAXException;

public interface XMLValidatorGlobalState 
{
    Iterator getXMLStreamHandlers();
    
    boolean isPolicySet(String name);

    SmSchema getCachedSchema(String namespace);
        
    SmSchema parseSchema(String namespace, String location)
        throws SAXException;
        
    boolean recordUndeclaredNamespace(String namespace);

    /**
     * Only addID declares SAXException, so a problem with an ID can be reported when the ID is
     * added.
     */
    void addID(String id) throws SAXException;
    void addIDRef(String id);
    
    PrefixMap getPrefixMap();
    
    void reportError(String message, boolean fatal)
        throws SAXException
    ;
    
    boolean isNamespaceAware();
    
    RegExpr2 getPattern(SmType typedef);    
}

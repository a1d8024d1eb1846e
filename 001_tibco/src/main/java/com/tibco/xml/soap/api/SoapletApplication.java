package com.tibco.xml.soap.api;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Set;

/**
 * A SoapApplication that delegates the processing of soap message headers and bodies
 * to Soaplets.
 */
public interface SoapletApplication extends SoapApplication {
    
    /**
     * A wildcard matching any header or body name.
     */
    static final ExpandedName ANY_QNAME = null;
    
    /**
     * See {@link #registerSoaplet(ExpandedName, ObjectSoaplet)}.
     */
    void registerSoaplet(String roleName, ObjectSoaplet soaplet);
    
    /**
     * Register an object soaplet.
     * 
     * @param role
     * @param soaplet
     */
    void registerSoaplet(ExpandedName role, ObjectSoaplet soaplet);
    
    /**
     * Register a soaplet for processing a single type of header.
     * 
     * @param header The name of the header being processed.
     * @param soaplet The soaplet to invoke.
     */
    void registerSoaplet(ExpandedName header, Soaplet soaplet);
    
    /**
     * See {@link #registerSoaplet(ExpandedName, Soaplet)}.
     * 
     * @param roleName
     * @param soaplet
     */
    void registerSoaplet(String roleName, Soaplet soaplet);
    
    /**
     * Unregister a soaplet.
     * 
     * @param headerName The header name.
     */
    void unregisterSoaplet(ExpandedName headerName);
    
    /**
     * @param headerName
     */
    void unregisterSoaplet(String headerName);
    
    /**
     * Register a soaplet for an action.
     * 
     * @param action
     * @param soaplet
     */
    void registerSoapletAction(String action, Soaplet soaplet);
    
    /**
     * ObjectSoaplet counterpart of registerSoapletAction(String, Soaplet).
     */
    void registerSoapletAction(String action, ObjectSoaplet soaplet);
    
    /**
     * Takes only the action, so it serves both registerSoapletAction overloads.
     */
    void unregisterSoapletAction(String action);
    
    /**
     * The Set is raw; this interface does not fix the type of its elements.
     */
    Set getRoleSet(); 
    
}

/*
 * Namespace built from WSDL fragments that adds an optional fallback namespace. The
 * single-component getters look here first and, only on a miss, in the fallback, while the listing
 * getters return only this namespace's own components. Kinds use the same ints as the fragments: 1
 * message, 2 port type, 3 binding, 4 service.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.tns.parse.helpers.TnsFragmentedNamespaceImpl;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;

import java.util.Iterator;

public class WsdlNamespaceImpl extends TnsFragmentedNamespaceImpl
        implements
            WsNamespace {
    public Iterator getInternalSchemas() {
        // Internal schemas are not gathered at this level: callers get null, not an empty
        // iterator.
        return null;
    }

    public Iterator getMessages() {
        return getComponents(1);
    }

    // Looks the component up here first, then in the fallback namespace.
    private WsComponent findComponent(String name, int kind) {
        WsComponent result = (WsComponent) getComponent(name, kind);
        // A null fallback, as set by the no-argument constructor, means a miss here simply returns
        // null.
        if (result == null && fallback != null) {
            result = (WsComponent) fallback.getComponent(name, kind);
        }
        return result;
    }

    public WsMessage getMessage(String name) {
        return (WsMessage) findComponent(name, 1);
    }

    public Iterator getPortTypes() {
        return getComponents(2);
    }

    public WsPortType getPortType(String name) {
        return (WsPortType) findComponent(name, 2);
    }

    public Iterator getServices() {
        return getComponents(4);
    }

    public WsService getService(String name) {
        return (WsService) findComponent(name, 4);
    }

    public Iterator getBindings() {
        return getComponents(3);
    }

    public WsBinding getBinding(String name) {
        return (WsBinding) findComponent(name, 3);
    }

    protected final WsNamespace fallback;

    /**
     * Constructor
     */
    public WsdlNamespaceImpl() {
        this(null);
    }

    /**
     * Constructor
     * @param fallback namespace searched when a component is not found here
     */
    public WsdlNamespaceImpl(WsNamespace fallback) {
        super();
        this.fallback = fallback;
    }

}

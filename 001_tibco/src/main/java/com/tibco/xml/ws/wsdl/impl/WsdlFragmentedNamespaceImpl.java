/*
 * Serves WSDL messages, port types, bindings and services from a fragmented namespace, keyed by
 * integer type codes in the inherited component store. Single-name lookups go through
 * findComponent, which falls back to an optional backing namespace fixed at construction. The
 * listing methods return only locally held components.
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

public class WsdlFragmentedNamespaceImpl extends TnsFragmentedNamespaceImpl implements
        WsNamespace {

    /**
     * Optional fallback for name lookups. It is null when built with the no-argument constructor
     * and is never reassigned.
     */
    protected final WsNamespace m_backer;

    public WsdlFragmentedNamespaceImpl() {
        this(null);
    }

    public WsdlFragmentedNamespaceImpl(WsNamespace backer) {
        m_backer = backer;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getInternalSchemas()
     */
    public Iterator getInternalSchemas() {
        return null;
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getMessages()
     */
    public Iterator getMessages() {
        // Lists local messages only, so messages that exist solely in the backing namespace are
        // left out, unlike with getMessage.
        return getComponents(1);
    }

    // Looks the component up locally first, then in the backing namespace if there is one.
    private WsComponent findComponent(String name, int type){
        WsComponent c = (WsComponent) getComponent(name, type);
        // The backer is asked only on a local miss, so a local component hides one of the same
        // name and type in the backer. A miss in both yields null.
        if (c == null) {
            if (m_backer != null) {
                c = (WsComponent) m_backer.getComponent(name, type);
            }
        }
        return c;
    }
    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getMessage(java.lang.String)
     */
    public WsMessage getMessage(String name) {
        // Type code 1 matches the one getMessages lists, so lookup and listing agree.
        return (WsMessage) findComponent(name, 1);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getPortTypes()
     */
    public Iterator getPortTypes() {
        return getComponents(2);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getPortType(java.lang.String)
     */
    public WsPortType getPortType(String name) {
        return (WsPortType) findComponent(name, 2);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getServices()
     */
    public Iterator getServices() {
        return getComponents(4);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getService(java.lang.String)
     */
    public WsService getService(String name) {
        return (WsService) findComponent(name, 4);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getBindings()
     */
    public Iterator getBindings() {
        return getComponents(3);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getBinding(java.lang.String)
     */
    public WsBinding getBinding(String name) {
        // Code 3 is shared with getBindings. The codes run message 1, port type 2, binding 3,
        // service 4.
        return (WsBinding) findComponent(name, 3);
    }

}

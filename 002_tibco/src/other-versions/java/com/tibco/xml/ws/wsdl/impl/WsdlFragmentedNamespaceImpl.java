/*
 * Holds the parsed content of one WSDL 1.1 target namespace across its fragments and exposes it by
 * component kind. Listing methods return only local components. The single-name lookups first
 * search locally and then fall back to an optional backing namespace. Kind codes 1–4 match those
 * in WsNamespaceKind.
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

/**
 * Fragmented namespace implemented for WSDL 1.1.
 */
public class WsdlFragmentedNamespaceImpl extends TnsFragmentedNamespaceImpl implements WsNamespace {

	/**
	 * Optional fallback namespace; null when built with the no-argument constructor, and then
	 * lookups are local only.
	 */
	protected final WsNamespace m_backer;

	public WsdlFragmentedNamespaceImpl() {
		this(null);
	}

	public WsdlFragmentedNamespaceImpl(WsNamespace backer) {
		m_backer = backer;
	}

	public Iterator getInternalSchemas() {
		return null;
	}

	public Iterator getMessages() {
		return getComponents(1);
	}

	/**
	 * The backer is asked only when the local lookup finds nothing, so a local component hides a
	 * backer component with the same local name and kind.
	 */
	private WsComponent resolveComponent(String localName, int componentKind) {
		WsComponent r = (WsComponent)getComponent(localName, componentKind);
		if (r == null && m_backer != null)
			r = (WsComponent)m_backer.getComponent(localName, componentKind); 
		return r;
	}

	public WsMessage getMessage(String localName) {
		return (WsMessage)resolveComponent(localName,
				1);
	}

	public Iterator getPortTypes() {
		return getComponents(2);
	}

	public WsPortType getPortType(String localName) {
		return (WsPortType)resolveComponent(localName,
				2);
	}

	public Iterator getServices() {
		return getComponents(4);
	}

	public WsService getService(String localName) {
		return (WsService)resolveComponent(localName,
				4);
	}

	public Iterator getBindings() {
		return getComponents(3);
	}

	public WsBinding getBinding(String localName) {
		return (WsBinding)resolveComponent(localName,
				3);
	}

}

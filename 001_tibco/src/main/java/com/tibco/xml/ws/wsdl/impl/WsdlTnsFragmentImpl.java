package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.TnsNamespaceKind;
import com.tibco.xml.tns.parse.TnsResolvable;
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.util.Iterator;


public class WsdlTnsFragmentImpl extends TnsFragmentBase implements TnsFragment, TnsResolvable, WsNamespace
{

	public WsdlTnsFragmentImpl(WsWsdl pWsdl)
	{
		super();
		wsdl = pWsdl;
		// The WSDL is both the data source and the document this fragment is registered against.
		setDocument(pWsdl);
	}
	



	public Class getNamespaceType()
	{
		return WsNamespace.class;
	}
	


	/**
	 * @see com.tibco.xml.tns.TargetNamespace#getNamespaceKind()
	 */
	public TnsNamespaceKind getNamespaceKind()
	{
		return WsNamespaceKind.getInstance();
	}

	/**
	 * @see com.tibco.xml.tns.TargetNamespace#getNamespaceURI()
	 */
	public String getNamespaceURI()
	{
		return wsdl.getTargetNamespace();
	}

	/**
	 * @see com.tibco.xml.tns.TargetNamespace#getComponentShallow(java.lang.String, int)
	 */
	public TnsComponent getComponentShallow(String localName, int componentKind)
	{
		TnsComponent tComp = null;
		// Component kind codes: 1 message, 2 port type, 3 binding, 4 service. Any other code
		// returns null. The lookups require the WSDL to be a Wsdl instance.
		switch(componentKind)
		{
			case 1: // message
				tComp = ((Wsdl)wsdl).findMessage(localName);
				break;
			case 2: // port type
				tComp = ((Wsdl)wsdl).findPortType(localName);
				break;
			case 3: // binding
				tComp = ((Wsdl)wsdl).findBinding(localName);
				break;
			case 4: // service
				tComp = ((Wsdl)wsdl).findService(localName);
				break;
		}
		return tComp;
	}

	/**
	 * @see com.tibco.xml.tns.TargetNamespace#getComponentsShallow(int)
	 */
	public Iterator getComponentsShallow(int componentKind)
	{
		Iterator tIter;
		switch(componentKind)
		{
			case 1: // messages
				tIter = wsdl.getMessages();
				break;
			case 3: // bindings
				tIter = wsdl.getBindings();
				break;
			case 2: // port types
				tIter = wsdl.getPortTypes();
				break;
			case 4: // services
				tIter = wsdl.getServices();
				break;
			// -1 means every kind, listed as messages, then port types, bindings and services. An
			// unknown code yields an empty iterator rather than null.
			case -1 : // all components
				tIter = Iterators.combine(new Iterator[] {wsdl.getMessages(),
						wsdl.getPortTypes(),
						wsdl.getBindings(),
						wsdl.getServices()});
				break;
			default :
				tIter = Iterators.EMPTY;	
		}
		return tIter;
	}

	/**
	 * @see com.tibco.xml.tns.parse.TnsFragment#addSchemaFragment(com.tibco.xml.tns.parse.TnsFragment)
	 */
	public void addSchemaFragment(TnsFragment newSchemaFragment)
	{
		addFragment(newSchemaFragment);
	}

	/**
	 * @see com.tibco.xml.tns.parse.TnsFragment#addInclude(com.tibco.xml.tns.parse.TnsInclude)
	 */
	public void addInclude(TnsInclude tni)
	{
		// WSDL fragments cannot take includes; any attempt fails at once.
		throw new RuntimeException("WSDLs do not support includes.");		
	}

	/**
	 * @see com.tibco.xml.tns.parse.TnsResolvable#resolveAndCheck(com.tibco.xml.tns.TargetNamespaceProvider)
	 */
	public void resolveAndCheck(TargetNamespaceProvider tnsResolver)
	{
		//Let the namespace be validated
		super.resolveAndCheck(tnsResolver);
		
		//Now the WSDL it self
		wsdl.resolveAndCheck(tnsResolver);

		//Now our components
		Iterator i = getComponents(-1);
		// Order: namespace-level checks, then the WSDL element, then every component of every
		// kind, then the imports.
		while(i.hasNext())
			((WsComponent)i.next()).resolveAndCheck(tnsResolver);
		
		//Now our imports
		i = wsdl.getImports();
		while(i.hasNext())
			((WsComponent)i.next()).resolveAndCheck(tnsResolver);
	}

	/**
	 * @return the WSDL of this fragment
	 */
	public WsWsdl getWsdl()
	{
		return wsdl;
	}

	/**
	 * @see com.tibco.xml.tns.parse.helpers.TnsFragmentBase#getInternalSchemas()
	 */
	public Iterator getInternalSchemas()
	{
		return wsdl.getInternalSchemas();
	}
	/**
	 * Allows iterating over all messages in this WSDL.
	 * @return An iterator over the messages.
	 */
	public Iterator getMessages()
	{
		// The base-class component lookups use the same kind codes as getComponentShallow.
		return getComponents(1);
	}

	/**
	 * Gets a message, given the message name.  
	 * @param msgName The name of the message.
	 * @return The message or null if not found.
	 */
	public WsMessage getMessage(String msgName)
	{
		return 
		(WsMessage)getComponent(msgName, 1);
	}

	/**
	 * @return Iterator over port types
	 */
	public Iterator getPortTypes()
	{
		return getComponents(2);
	}

	/**
	 * @param name
	 * @return Abstract representation.
	 */
	public WsPortType getPortType(String name)
	{
		return (WsPortType)getComponent(name, 2);
	}

	/**
	 * @return Iterator over services
	 */
	public Iterator getServices()
	{
		return getComponents(4);
	}

	/**
	 * @param name
	 * @return An instance of a Service.
	 */
	public WsService getService(String name)
	{
		return (WsService)getComponent(name, 4);
	}

	/**
	 * @return Iterator over bindings
	 */
	public Iterator getBindings()
	{
		return getComponents(3);
	}


	/**
	 * @param name
	 * @return the binding
	 */
	public WsBinding getBinding(String name)
	{
		return (WsBinding)getComponent(name, 3);
	}

	/**
	 * @see com.tibco.xml.tns.parse.helpers.TnsFragmentBase#getIdentifier()
	 */
	public String getIdentifier()
	{
		return "WSDL targetNamespace = "+getNamespaceURI();
	}

	/**
	 * @see com.tibco.xml.tns.parse.helpers.TnsFragmentBase#assumeNamespace(java.lang.String, com.tibco.xml.tns.TnsErrorContainer)
	 */
	public void assumeNamespace(String tns, TnsErrorContainer tec)
	{
		// The error goes to the supplied container, not this fragment, and has no line or column
		// (-1, -1).
		tec.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL" , "no_includes_wsdl", (Object[]) null, -1, -1);
	}

	/**
	 * No collision marker is made for WSDL components.
	 */
	protected TnsComponent makeCollisionMarker(TnsComponent oldComp, TnsComponent newComp)
	{
		// Returning null means a name collision between WSDL components leaves no marker.
		return null;
	}

	private WsWsdl wsdl;
}

/*
 * Wraps one input, output or fault element of an operation, taking its kind from the element name
 * and linking to a WSDL message through the message attribute. Only faults carry their own local
 * name. For input and output, getLocalName returns null, setLocalName does nothing, and getName
 * falls back to the referenced message QName. getMessage resolves that QName against the enclosing
 * WSDL.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessage;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;

public class OperationMessage extends ExtensionPoint implements WsMutableOperationMessage {
	protected Iterator getQNameReferences() {
		XiNode attr = getAttributeNode("message");
		// Exposes the message attribute's QName as this element's reference; without that
		// attribute, the base class's references are used.
		if (attr != null) return QNameIterator(attr, WS_NAMESPACE_KIND_CLASS, 1);
		else return super.getQNameReferences();
	}
	
	public String getIdentifier() {
		String type = "fault";
		if (getMessageKind()==WsMessageKind.INPUT) type = "input";
		if (getMessageKind()==WsMessageKind.OUTPUT) type = "output";
		return type + " name = " + getLocalName();
	}

	public ExpandedName getName() {
		// Every input or output, and any fault without a name attribute, is named by its message
		// attribute.
		if (getMessageKind() == WsMessageKind.FAULT) {
			ExpandedName name = super.getName();
			if (name != null) {
				return name;
			}
		}
		
		return getMessageName();
	}

	public String getLocalName() {
		if (getMessageKind() == WsMessageKind.FAULT) {
			return super.getLocalName();
		}
		return null;
	}
	
	public WsMessageKind getMessageKind() {
		WsdlNamespace wsdlNs = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI());
		ExpandedName type = m_node.getName();
		// Any element name other than input or output is treated as a fault.
		if (type.equals(wsdlNs.getName("input"))) return WsMessageKind.INPUT;
		else if (type.equals(wsdlNs.getName("output"))) return WsMessageKind.OUTPUT;
		else return WsMessageKind.FAULT;
	}
	
	public ExpandedName getMessageName() {
		return getAttributeValueExpanded("message");
	}
	
	public WsMessage getMessage() {
		ExpandedName name = getMessageName();
		// Returns null when the attribute is absent; otherwise looks the QName up in the enclosing
		// WSDL.
		if (name == null) return null;
		else return getWsdl().getMessage(name);
	}
	
	public void setMessage(ExpandedName messageName) {
		setAttributeToQualifiedName("message", messageName);
	}
	
	public void setLocalName(String name) {
		if (getMessageKind() == WsMessageKind.FAULT) {
			super.setLocalName(name);
		}
	}
	
	protected void checkAssertions() {
		
	}
	
	protected void nameChanged(WsdlNode node, String localName) {
	}
	
	public OperationMessage(XiNode node, WsMutableComponent parent) {
		super(node, parent);
	}

	public OperationMessage(WsdlNode operation, WsMessageKind messageType, String name) {
		super(operation, 
			messageType == WsMessageKind.INPUT ? WsdlNamespace.getNamespace(operation.getNode().getName().getNamespaceURI()).getName("input") :
			messageType == WsMessageKind.OUTPUT ? WsdlNamespace.getNamespace(operation.getNode().getName().getNamespaceURI()).getName("output") :
			WsdlNamespace.getNamespace(operation.getNode().getName().getNamespaceURI()).getName("fault")
		);
		// Runs after the element is created, so only a fault keeps the name. The message is then
		// appended as the operation's last message.
		setLocalName(name);
		((Operation)operation).addMessage(this, -1);
	}

}

/*
 * Wraps an input, output or fault element inside an operation reference and ties it by position to
 * the matching message of the referenced operation. getMessage walks the operation's messages and
 * the reference's messages side by side and returns the one at this object's index. getName,
 * getLocalName and getIdentifier therefore follow the resolved message unless this is a named
 * fault. The parent must be a WsOperationReference.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessageReference;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;

public class OperationMessageRef extends ExtensionPoint implements WsMutableOperationMessageReference {
	public String getIdentifier() {
		// Falls back to the base identifier when neither the operation nor a positional match can
		// be resolved.
		if (getMessage() != null) {
			return getMessage().getIdentifier();
		} else {
			return super.getIdentifier();
		}
	}
	
	public ExpandedName getName() {
		// A named fault uses its own name; otherwise the resolved message's name is used, or null
		// if nothing resolves.
		if (getMessageKind() == WsMessageKind.FAULT) {
			ExpandedName name = super.getName();
			if (name != null) {
				return name;
			}
		}
		
		if (getMessage() != null) {
			return getMessage().getName();
		} else {
			return null;
		}
	}

	public String getLocalName() {
		// Unlike OperationMessage, input and output here report the local name of the resolved
		// message instead of null.
		if (getMessageKind() == WsMessageKind.FAULT) {
			return super.getLocalName();
		}
		
		if (getMessage() != null) {
			return getMessage().getLocalName();
		} else {
			return null;
		}
	}
	
	public WsMessageKind getMessageKind() {
		WsdlNamespace wsdlNs = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI());
		ExpandedName type = m_node.getName();
		if (type.equals(wsdlNs.getName("input"))) return WsMessageKind.INPUT;
		else if (type.equals(wsdlNs.getName("output"))) return WsMessageKind.OUTPUT;
		else return WsMessageKind.FAULT;
	}
	
	public WsOperationMessage getMessage() {
		// The cast assumes the parent is an operation reference; any other parent throws
		// ClassCastException.
		WsOperationReference opRef = (WsOperationReference) getParent();
		
		// Retrieve corresponding reference in operation
		WsOperation op = opRef.getOperation();
		if (op == null) {
			return null;
		}
		
		Iterator itrOpMsg = op.getMessages();
		Iterator itrRefMsg = opRef.getMessages();
		
		// Pairs by position, not by name or kind. Example: if this is the reference's second
		// message, the operation's second message is returned; if the operation has fewer
		// messages, the loop ends and null is returned.
		while (itrOpMsg.hasNext() && itrRefMsg.hasNext()) {
			WsOperationMessage opMsg = (WsOperationMessage)itrOpMsg.next();			
			WsOperationMessageReference opMsgRef = (WsOperationMessageReference)itrRefMsg.next();
			// Identity check, so only this exact wrapper matches.
			if (opMsgRef == this) {
				return opMsg;
			}
		}
		return null;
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
	
	public OperationMessageRef(XiNode node, WsMutableComponent parent) {
		super(node, parent);
	}
	
	public OperationMessageRef(WsdlNode operationRef, WsMessageKind messageType, String name) {
		super(operationRef, 
				messageType == WsMessageKind.INPUT ? WsdlNamespace.getNamespace(operationRef.getNode().getName().getNamespaceURI()).getName("input") :
				messageType == WsMessageKind.OUTPUT ? WsdlNamespace.getNamespace(operationRef.getNode().getName().getNamespaceURI()).getName("output") :
				WsdlNamespace.getNamespace(operationRef.getNode().getName().getNamespaceURI()).getName("fault")
		);		
		// Only a fault keeps the name; the new element is then appended to the operation
		// reference.
		setLocalName(name);
		((OperationRef)operationRef).addMessage(this, -1);		
	}

}

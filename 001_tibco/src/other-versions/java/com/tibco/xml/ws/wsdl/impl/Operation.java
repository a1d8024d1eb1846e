/*
 * Wraps a WSDL operation element and exposes its input, output and fault children as a cached list
 * of OperationMessage wrappers in document order. getMessages builds the list on first use through
 * collectMessages, and every query (getPattern, getMessages by kind, getMessage by name or
 * position) walks that iterator. addMessage and removeMessage update both the XML children and the
 * list. checkAssertions validates the sequence of non-fault messages against the allowed patterns,
 * and parameterOrder is read and written as a space-separated attribute.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableOperation;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class Operation extends ExtensionPoint implements WsMutableOperation {
	/**
	 * Message wrappers in child order; this is null until getMessages first runs, so the mutators
	 * call getMessages before touching it.
	 */
	protected List m_messages;
	
	public int getComponentType() { return 6; }
	
	protected Iterator getLocalComponents() {
		return Iterators.combine(getMessages(), super.getLocalComponents());
	}
	
	public String getIdentifier() {
		return "operation name = " + getLocalName();
	}
	
	protected void checkAssertions() {
		WsMessageKind[] pattern = getPattern();
		// Only non-fault kinds count. One message is accepted, and so are two whose kinds differ.
		// Example: [INPUT, INPUT] gives pat_in_in, [OUTPUT, OUTPUT] gives pat_out_out, three or
		// more give pat_many_msgs, and none gives pat_no_msgs.
		if (pattern.length == 0) {
			addError(TnsErrorSeverity.ERROR, "pat_no_msgs", null);
		} else if (pattern.length > 2) {
			addError(TnsErrorSeverity.ERROR, "pat_many_msgs", null);
		} else if (pattern.length > 1) {
			if (pattern[0]==WsMessageKind.INPUT) {
				if (pattern[1] != WsMessageKind.OUTPUT) {
					addError(TnsErrorSeverity.ERROR, "pat_in_in", null);
				}
			} else {
				if (pattern[1] != WsMessageKind.INPUT) {
					addError(TnsErrorSeverity.ERROR, "pat_out_out", null);
				}
			}
		}
	}
	
	public WsMessageKind[] getPattern() {
		List messageKinds = new ArrayList();
		Iterator itr = getMessages();
		
		// For each non-fault message, add its kind to the list
		while (itr.hasNext()) {
			WsOperationMessage msg = (WsOperationMessage) itr.next();
			// Faults are skipped, so an operation that has only faults yields an empty pattern.
			if (msg.getMessageKind() != WsMessageKind.FAULT) {
				messageKinds.add(msg.getMessageKind());
			}
		}
		
		// Copy the matched things into an array of message kinds
		return (WsMessageKind[]) messageKinds.toArray(new WsMessageKind[messageKinds.size()]);
	}

	public Iterator getMessages() {
		// Get the iterator over child messages
		if (m_messages == null) m_messages = collectMessages();
		// Names are recomputed on each call from the node's namespace, so they follow the WSDL
		// namespace the element actually uses.
		ExpandedName[] names = getMessageNames();
		return new WsdlNodeListIterator(m_node, m_messages, names);
	}
	
	public WsOperationMessage[] getMessages(WsMessageKind kind) {
		List messages = new ArrayList();
		Iterator itr = getMessages();
		
		// For each message of the given kind, add it to the list
		while (itr.hasNext()) {
			WsOperationMessage msg = (WsOperationMessage) itr.next();
			// Kinds are compared by identity; the result array is empty when nothing matches.
			if (msg.getMessageKind() == kind) {
				messages.add(msg);
			}
		}
		
		// Copy the matched things into an array of messages
		return (WsOperationMessage[]) messages.toArray(new WsOperationMessage[messages.size()]);
	}
	
	public WsOperationMessage getMessage(ExpandedName name) {
		// Matches on each wrapper's getName, which for input and output is the referenced message
		// QName and for faults is the name attribute if present. The first match in document order
		// wins.
		if (name == null) return null;
		// For each message in the operation, check name
		Iterator itr = getMessages();
		while (itr.hasNext()) {
			WsOperationMessage msg = (WsOperationMessage) itr.next();
			if (name.equals(msg.getName())) {
				return msg;
			}
		}
		return null;
	}
	
	/**
	 * Zero-based position in document order; returns null for a negative index or for any index
	 * past the last message.
	 */
	public WsOperationMessage getMessage(int index) {
		// For each message in the operation, check number
		int count = 0;
		Iterator itr = getMessages();
		while (itr.hasNext()) {
			WsOperationMessage msg = (WsOperationMessage) itr.next();
			if (count == index) {
				return msg;
			}
			count++;
		}
		return null;
	}
	
	public String[] getParameterOrder() {
		String pOrder = getAttributeValue("parameterOrder");
		if (pOrder != null) {
			List args = new ArrayList();
			// StringTokenizer splits on whitespace, so "a  b\tc" gives {a, b, c}. A missing
			// attribute gives an empty array, not null.
			StringTokenizer tok = new StringTokenizer(pOrder);
			while (tok.hasMoreTokens()) {
				args.add(tok.nextToken());
			}
			return (String[]) args.toArray(new String[args.size()]);
		} else return new String[]{};
	}
	
	public void setParameterOrder(String[] params) {
		String pOrder = null;
		// Joins the values with single spaces, e.g. {x, y} gives "x y"; a null or empty array
		// leaves pOrder null.
		if (params != null && params.length >= 1) {
			StringBuffer pOrderBuffer = new StringBuffer(params[0]);
			for (int i = 1; i < params.length; i++) {
				pOrderBuffer.append(" ").append(params[i]);
			}
			pOrder = pOrderBuffer.toString();
		}
		ExpandedName attrName = WsdlNamespace.getNamespace(null).getName("parameterOrder");
		
		XiNode attr = m_node.getAttribute(attrName);
		// An existing attribute is overwritten even when pOrder is null; a new attribute is
		// created only when there is a value to store.
		if (attr != null) {
			attr.setStringValue(pOrder);
		} else 	if (pOrder != null) {
			m_node.setAttribute(m_node.getNodeFactory().createAttribute(attrName, pOrder));
		}
	}
	
	public void addMessage(WsOperationMessage message, int index) {
		if (!(message instanceof WsdlNode)) throw new IllegalArgumentException("Cannot mix implementations");

		// Forces the cached list to exist before it is modified below.
		if (m_messages == null) getMessages();
		if (index < 0) {
			// Append the message
			m_node.appendChild(((OperationMessage)message).getNode());
			m_messages.add(message);
		} else {
			// Try to figure out the node at the index
			int count = -1;
			WsdlNode internalMessage = null;
			Iterator itr = getMessages();
			// Steps forward to the message at index, or stops at the last one if the list is
			// shorter; count ends as the position of internalMessage. Example: with three
			// messages, index 1 ends with count 1 at the second message, and index 5 ends with
			// count 2 at the third.
			while (itr.hasNext() && count < index) {
				internalMessage = (OperationMessage) itr.next();
				count++;
			}
			if (count < 0) {
				// The list was empty. Append the message
				m_node.appendChild(((OperationMessage)message).getNode());
				m_messages.add(message);
			} else {
				// Insert the message before the message at index, or after the last message
				m_node.insertBefore(((OperationMessage)message).getNode(), count == index ? internalMessage.getNode() : internalMessage.getNode().getNextSibling());
				m_messages.add(index, message);
			}
		}
	}
	
	public void removeMessage(WsOperationMessage message) {
		if (m_messages == null) getMessages();
		// Matched by getName, so removal finds the first message with the same name rather than
		// the given object itself.
		OperationMessage internalMessage = (OperationMessage) getMessage(message.getName());
		if (internalMessage != null) {
			// Remove the message node from the operation
			m_node.removeChild(internalMessage.getNode());
			
			// Update the table of messages
			m_messages.remove(internalMessage);			
		}
	}

	protected WsComponent createComponent(XiNode node) {
		String namespace = node.getName().getNamespaceURI();
		if (m_node.getName().getNamespaceURI().equals(namespace)) {
			String localName = node.getName().getLocalName();
			// Only these three local names in the operation's own namespace become
			// OperationMessage; all other children go to the base class.
			if (localName.equals("input") || localName.equals("output") || localName.equals("fault")) return new OperationMessage(node, this);
		}
		return super.createComponent(node);
	}
	
	/**
	 * Messages are held in a list, not a name map, so a rename needs no re-keying.
	 */
	protected void nameChanged(WsdlNode node, String localName) {
	}
	
	private List collectMessages() {
		List arrayList = new ArrayList();
		for (XiNode child = m_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
				ExpandedName[] names = getMessageNames();
				// Children are kept in document order; non-element nodes and other elements are
				// skipped.
				if (child.getName().equals(names[0]) || child.getName().equals(names[1]) || child.getName().equals(names[2])) {
					arrayList.add(createComponent(child));
				}
			}
		}
		return arrayList;
	}
	
	private ExpandedName[] getMessageNames() {
		WsdlNamespace wsdlNs = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI());
		return new ExpandedName[] {
				wsdlNs.getName("input"),
				wsdlNs.getName("output"),
				wsdlNs.getName("fault"),
		};
	}
	
	public Operation(XiNode node, WsMutableComponent parent) {
		super(node, parent);
		addNameListener((WsdlNode) parent);
	}
	
	/**
	 * Creates a new operation element in the port type's namespace, names it, and adds it to the
	 * port type before registering as its name listener.
	 */
	public Operation(WsdlNode portType, String name) {
		super(portType, WsdlNamespace.getNamespace(portType.getNode().getName().getNamespaceURI()).getName("operation"));		
		setLocalName(name);
		((PortType)portType).addOperation(this);		
		addNameListener(portType);
	}

}

/*
 * Wraps a WSDL message element and keeps a lazily built map from part local name to part wrapper;
 * lookups, additions, removals and renames all go through that map. The map is filled on first use
 * by collectNodes, using the part element name taken from the message node's own namespace.
 * Mutators change the XML node first and then the map, so the two stay in step. Part wrappers come
 * from createComponent, and a new message is created and attached to its definitions in the second
 * constructor.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableMessage;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;
import java.util.Map;

public class Message extends ExtensionPoint implements WsMutableMessage {
	protected Map m_partNodes;
	
	public int getComponentType() { return 1; }
	
	protected Iterator getLocalComponents() {
		// Parts come first, followed by whatever the base class reports as local components.
		return Iterators.combine(getMessageParts(), super.getLocalComponents());
	}
	
	public Iterator getMessageParts() {
		ExpandedName partName = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("part");
		// Built once and reused; later additions and removals update this map directly instead of
		// rescanning the node.
		if (m_partNodes == null) m_partNodes = collectNodes(partName);
		return new WsdlNodeIterator(m_node, partName, m_partNodes, getWsdl().getTargetNamespace());
	}
	
	public WsMessagePart getMessagePart(ExpandedName name) {
		if (m_partNodes == null) {
			ExpandedName partName = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("part");
			m_partNodes = collectNodes(partName);
		}
		// The map is built before this check so that later mutators can rely on it. Lookup is
		// keyed by local name only, so a name whose namespace differs from the document's target
		// namespace returns null even when a part with that local name exists.
		if (name == null) return null;
		else if (!SmSupport.equalStrings(name.getNamespaceURI(), getWsdl().getTargetNamespace())) return null;
		return (WsMessagePart) m_partNodes.get(name.getLocalName());
	}
	
	public void addPart(WsMessagePart part) {
		if (!(part instanceof WsdlNode)) throw new IllegalArgumentException("Cannot mix implementations");

		// Get the last part. We want to insert the new part after this.
		WsMessagePart last = null;
		// Walking the full iterator also makes sure m_partNodes is built before the put below.
		Iterator itr = getMessageParts();
		while (itr.hasNext()) {
			last = (WsMessagePart) itr.next();
		}
		
		// Get the next sibling of the last part's node (could be null)
		XiNode after = null;
		// When the message has no parts yet, last stays null and so does after.
		if (last != null) after = ((WsdlNode)last).getNode().getNextSibling();
		
		// Add the part after the last part (could be before a different component's node)
		m_node.insertBefore(((WsdlNode)part).getNode(), after);

		// Update the table of parts
		m_partNodes.put(part.getLocalName(), part);
	}
	
	public void removePart(WsMessagePart part) {
		// Resolves through getMessagePart, so the part's name must carry the target namespace to
		// be found; otherwise nothing is removed.
		Part internalPart = (Part) getMessagePart(part.getName());
		if (internalPart != null) {
			// Remove the part node from the message
			m_node.removeChild(internalPart.getNode());
			
			// Update the table of parts
			m_partNodes.remove(part.getLocalName());
		}
	}
	
	public String getIdentifier() {
		return "message name = " + getLocalName();
	}
	
	protected WsComponent createComponent(XiNode node) {
		String namespace = node.getName().getNamespaceURI();
		if (m_node.getName().getNamespaceURI().equals(namespace)) {
			String localName = node.getName().getLocalName();
			if (localName.equals("part")) return new Part(node, this);
		}
		return super.createComponent(node);
	}
	
	protected void nameChanged(WsdlNode node, String localName) {
		// Only part renames matter. localName is the old name used as the map key, and the node's
		// current local name becomes the new key. Example: renaming part a to b removes key a and
		// adds key b.
		if (node == null || !(node instanceof Part)) return;
		if (localName == null) return;
		
		// Replace the part in the map
		m_partNodes.remove(localName);
		m_partNodes.put(node.getLocalName(), node);
	}
	
	public TnsFragment getContainingFragment() {
		return getWsdl().getSingleFragment();
	}
	
	public Message(XiNode node, WsMutableComponent parent) {
		super(node, parent);
		addNameListener((WsdlNode) parent);	
	}
	
	/**
	 * Creates a new message element in the definitions' WSDL namespace, names it, and then
	 * attaches it to the definitions through addMessage.
	 */
	public Message(WsdlNode defs, String name) {
		super(defs, WsdlNamespace.getNamespace(defs.getNode().getName().getNamespaceURI()).getName("message"));
		setLocalName(name);
		((Wsdl)defs).addMessage(this);
		addNameListener(defs);
	}

}

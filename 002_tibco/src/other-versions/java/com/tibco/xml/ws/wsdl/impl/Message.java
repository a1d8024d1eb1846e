/*
 * Models a WSDL message element and its part children. Parts are loaded lazily into m_partNodes, a
 * map keyed by local name, on the first call to getMessageParts or getMessagePart. addPart,
 * removePart and nameChanged keep that map and the XML tree in step. Lookups by qualified name
 * succeed only when the namespace equals the enclosing WSDL's target namespace.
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

   /**
    * Part components keyed by local name; null until getMessageParts or getMessagePart first loads
    * them.
    */
   protected Map m_partNodes;
   
   public Message(XiNode node, WsMutableComponent parent) {
      super(node, parent);
      addNameListener((WsdlNode) parent);
   }
   
   /**
    * The parent must be a Wsdl, or the cast fails after the new element has already been named.
    */
   public Message(WsdlNode parent, String name) {
      super(parent, 
            WsdlNamespace.getNamespace(
                  parent.getNode().getName().getNamespaceURI()).getName("message"));
      setLocalName(name);
      ((Wsdl) parent).addMessage(this);
      addNameListener(parent);
   }
   
   public int getComponentType() {
      return 1;
   }
   
   protected Iterator getLocalComponents() {
      return Iterators.combine(getMessageParts(), super.getLocalComponents());
   }
   
   public Iterator getMessageParts() {
      ExpandedName partKind = WsdlNamespace.getNamespace(m_node.getName().
            getNamespaceURI()).getName("part");

      if (m_partNodes == null) {
         m_partNodes = this.collectNodes(partKind);
      }

      return new NamedChildIterator(m_node, partKind, m_partNodes, getWsdl()
            .getTargetNamespace());
   }
   
   /**
    * The map is loaded before the null check, so it exists even when the lookup fails. Example:
    * with target namespace "urn:a", a ref of {urn:a}p finds part p, while {urn:b}p returns null.
    */
   public WsMessagePart getMessagePart(ExpandedName ref) {
      
      if (m_partNodes == null) {
         ExpandedName partKind = WsdlNamespace.getNamespace(m_node.getName().
               getNamespaceURI()).getName("part");
         m_partNodes = this.collectNodes(partKind);
      }
      
      if (ref == null) {
         return null;
      }

      if (!SmSupport.equalStrings(ref.getNamespaceURI(), getWsdl().getTargetNamespace())) {
         return null;
      }

      return (WsMessagePart) m_partNodes.get(ref.getLocalName());
   }
   
   public void addPart(WsMessagePart part) {
      
      if (!(part instanceof WsdlNode)) {
         throw new IllegalArgumentException("Cannot mix implementations");
      }
      
      // Scanning through getMessageParts also makes sure the map is loaded before the put below.
      Iterator iter = getMessageParts();
      WsMessagePart lastPart = null;
      while  (iter.hasNext()) {
         lastPart = (WsMessagePart) iter.next();
      }
      // The new node goes right after the last part's node; when there are no parts, the reference
      // node is null.
      XiNode next = (lastPart != null ? 
                     ((WsdlNode) lastPart).getNode().getNextSibling() : null);
      
      m_node.insertBefore(((WsdlNode) part).getNode(), next);
      // A part whose local name is already present replaces the earlier map entry.
      m_partNodes.put(part.getLocalName(), part);
   }
   
   public void removePart(WsMessagePart part) {
      // The lookup applies the target-namespace check, so a part named in another namespace is not
      // removed.
      Part domPart = (Part) getMessagePart(part.getName());
      if (domPart != null) {
         m_node.removeChild(domPart.getNode());
         m_partNodes.remove(part.getLocalName());
      }
   }
   
   public String getIdentifier() {
      return "message name = " + getLocalName(); 
   }
   
   protected WsComponent createComponent(XiNode node) {
      String nodeNamespaceUri = node.getName().getNamespaceURI();
      String messageNamespaceUri = m_node.getName().getNamespaceURI();
      if (messageNamespaceUri.equals(nodeNamespaceUri)) {
         if (node.getName().getLocalName().equals("part")) {
            return new Part(node, this);
         }
      }
      return super.createComponent(node);
   }
   
   /**
    * Handles only Part renames with a non-null name. The entry is found by value, removed under
    * its old key, and put back under the part's current local name.
    */
   protected void nameChanged(WsdlNode node, String newName) {
      if (node == null || !(node instanceof Part)) {
         return;
      }
      if (newName == null) {
         return;
      }
      
      m_partNodes.values().remove(node);
      m_partNodes.put(node.getLocalName(), node);
   }

   public TnsFragment getContainingFragment() {
      return getWsdl().getSingleFragment();
   }
}

/*
 * Represents one input, output or fault element of an operation. The kind comes from the element's
 * qualified name, and the kind decides naming. Only faults keep a name of their own. Input and
 * output are identified by the QName in their message attribute, which getMessage resolves against
 * the enclosing WSDL.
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

   public OperationMessage(XiNode node, WsMutableComponent parent) {
      super(node, parent);
   }
   
   /**
    * Any kind other than INPUT or OUTPUT produces a fault element, and the new element is appended
    * to the parent, which must be an Operation.
    */
   public OperationMessage(WsdlNode parent, WsMessageKind kind, String name) {
      super(parent, 
            (kind == WsMessageKind.INPUT) ?
                  WsdlNamespace.getNamespace(parent.getNode().
                        getName().getNamespaceURI()).getName("input") :
                  (kind == WsMessageKind.OUTPUT) ?
                        WsdlNamespace.getNamespace(parent.getNode().
                              getName().getNamespaceURI()).getName("output") :
                        WsdlNamespace.getNamespace(parent.getNode().
                              getName().getNamespaceURI()).getName("fault"));
      setLocalName(name);
      ((Operation) parent).addMessage(this, -1);
   }

   /**
    * The message attribute, when present, is reported as the QName reference instead of whatever
    * the base class reports.
    */
   protected Iterator getQNameReferences() {
      XiNode qNameAttributeNode = getAttributeNode("message");
      if (qNameAttributeNode != null) {
         return QNameIterator(qNameAttributeNode, WS_NAMESPACE_KIND_CLASS,
               1);
      } else
         return super.getQNameReferences();

   }
   
   /**
    * Input and output have no local name, so their identifier reads, for example, "input name =
    * null".
    */
   public String getIdentifier() {
      String type = "fault";
      if (getMessageKind() == WsMessageKind.INPUT) {
         type = "input";
      }
      if (getMessageKind() == WsMessageKind.OUTPUT) {
         type = "output";
      }
      return type + " name = " + getLocalName(); 
   }

   protected void checkAssertions() {
   }

   /**
    * A fault without a name of its own falls back to the message attribute as well.
    */
   public ExpandedName getName() {
      if (getMessageKind() == WsMessageKind.FAULT) {
         ExpandedName superName = super.getName();
         if (superName != null) {
            return superName;
         }
      }

      return getMessageName();
   }
   
   public String getLocalName() {
      if (getMessageKind() == WsMessageKind.FAULT ) {
         return super.getLocalName();
      }
      return null;
   }
   
   /**
    * Any element name other than input or output in the element's own namespace counts as FAULT.
    */
   public WsMessageKind getMessageKind() {
      WsdlNamespace ns = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI());
      ExpandedName kind = m_node.getName();
      
      if (kind.equals(ns.getName("input"))) {
         return WsMessageKind.INPUT; 
      } else if (kind.equals(ns.getName("output"))) {
         return WsMessageKind.OUTPUT;
      }
      return WsMessageKind.FAULT;
   }
   
   public ExpandedName getMessageName() {
       return getAttributeValueExpanded("message");
   }
   
   public WsMessage getMessage() {
      ExpandedName ref = getMessageName();
      if (ref == null) {
         return null;
      }
      
      return getWsdl().getMessage(ref);
   }
   
   protected void nameChanged(WsdlNode node, String newName) { 
   }
   
   public void setMessage(ExpandedName qname) {
      setAttributeToQualifiedName("message", qname);
   }
   
   /**
    * Ignored for input and output, which also makes the constructor's setLocalName call do nothing
    * for those kinds.
    */
   public void setLocalName(String name) {
      if (getMessageKind() == WsMessageKind.FAULT) {
         super.setLocalName(name);
      }
   }
}

/*
 * Represents an input, output or fault child of an operation reference. It holds no message
 * definition itself. getMessage finds the matching message of the referenced operation by walking
 * both message lists in step. getName, getLocalName and getIdentifier then answer from that
 * definition, except that a fault with its own name keeps it. Kind is derived from the element
 * name, with anything other than input or output counting as a fault.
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

   public OperationMessageRef(XiNode node, WsMutableComponent parent) {
      super(node, parent);
   }
   
   /**
    * Uses the same element-name choice as OperationMessage, then appends itself to the parent,
    * which must be an OperationRef.
    */
   public OperationMessageRef(WsdlNode parent, WsMessageKind kind, String name) {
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
      ((OperationRef) parent).addMessage(this, -1);
   }

   public String getIdentifier() {
      if (getMessage() != null) {
         return getMessage().getIdentifier();
      }
      return super.getIdentifier();
   }

   protected void checkAssertions() {
   }

   public ExpandedName getName() {
      if (getMessageKind() == WsMessageKind.FAULT) {
         ExpandedName superName = super.getName();
         if (superName != null) {
            return superName;
         }
      }

      if (getMessage() != null) {
         return getMessage().getName();
      }

      return null;
   }
   
   /**
    * Non-fault references borrow the matched definition's local name, which is null when that
    * definition is an input or output OperationMessage.
    */
   public String getLocalName() {
      if (getMessageKind() == WsMessageKind.FAULT ) {
         return super.getLocalName();
      } else if (getMessage() != null) {
         return getMessage().getLocalName();
      }
      return null;
   }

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
   
   /**
    * Returns null when the parent reference resolves to no operation, or when the operation has
    * fewer messages than this element's position.
    */
   public WsOperationMessage getMessage() {
      WsOperationReference opRef = (WsOperationReference) getParent();

      WsOperation op = opRef.getOperation();
      if (op == null) {
         return null;
      }

      // Messages of the operation and of this reference correspond by position
      Iterator defs = op.getMessages();
      Iterator refs = opRef.getMessages();
      // Example: as the third child of the reference, this stops on the third pair and returns the
      // operation's third message; the kinds of the two are never compared.
      while (defs.hasNext() && refs.hasNext()) {
         WsOperationMessage def = (WsOperationMessage) defs.next();
         WsOperationMessageReference ref = (WsOperationMessageReference) refs.next();
         if (ref == this) {
            return def;
         }
      }
      
      return null;
   }
   
   protected void nameChanged(WsdlNode node, String newName) { 
   }
   
   /**
    * Only faults store a name; other kinds take theirs from the matched definition.
    */
   public void setLocalName(String name) {
      if (getMessageKind() == WsMessageKind.FAULT) {
         super.setLocalName(name);
      }
   }
}

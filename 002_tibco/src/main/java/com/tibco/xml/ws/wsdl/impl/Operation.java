/*
 * Models a WSDL operation element and the input, output and fault elements beneath it. The first
 * call to getMessages walks the element's direct children, wraps each matching child through
 * createComponent and caches the results in m_messages. From then on addMessage and removeMessage
 * edit the XML tree and that list together, so both keep the same order. checkAssertions validates
 * the sequence of non-fault kinds that getPattern returns, and the parameter order is kept as one
 * space-separated attribute.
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
    * Null until getMessages first runs; after that it mirrors the message child nodes in document
    * order.
    */
   protected List m_messages;

   public Operation(XiNode node, WsMutableComponent parent) {
      super(node, parent);
      addNameListener((WsdlNode) parent);
   }
   
   /**
    * The parent must be a PortType, or the cast fails after the new element has already been
    * named.
    */
   public Operation(WsdlNode parent, String name) {
      super(parent, 
            WsdlNamespace.getNamespace(
                  parent.getNode().getName().getNamespaceURI()).getName("operation"));
      setLocalName(name);
      ((PortType) parent).addOperation(this);
      addNameListener(parent);
   }
   
   public int getComponentType() {
      return 6;
   }
   
   protected Iterator getLocalComponents() {
      return Iterators.combine(getMessages(), super.getLocalComponents());
   }
   
   public String getIdentifier() {
      return "operation name = " + getLocalName(); 
   }

   /**
    * One or two non-fault messages pass, and two must differ. Example: [INPUT, OUTPUT] passes,
    * while [OUTPUT, OUTPUT] takes the else branch and reports pat_out_out.
    */
   protected void checkAssertions() {
      WsMessageKind[] pattern = getPattern();
      if (pattern.length == 0) {
         addError(TnsErrorSeverity.ERROR, "pat_no_msgs", null);
      } else if (pattern.length > 2) {
         addError(TnsErrorSeverity.ERROR, "pat_many_msgs", null);
      } else if (pattern.length > 1) {
         if (pattern[0] == WsMessageKind.INPUT) {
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

   /**
    * Faults are skipped, so input, fault, output in document order yields [INPUT, OUTPUT].
    */
   public WsMessageKind[] getPattern() {
      List pattern = new ArrayList();
      Iterator messages = getMessages();
      while (messages.hasNext()) {
         WsOperationMessage msg = (WsOperationMessage) messages.next();
         WsMessageKind kind = msg.getMessageKind();
         if (kind != WsMessageKind.FAULT) {
            pattern.add(kind);
         }
      }
      return (WsMessageKind[]) pattern.toArray(new WsMessageKind[pattern.size()]);
   }
   
   public Iterator getMessages() {
      if (m_messages == null) {
         m_messages = this.collectExtensionElements();
      }
      return new WsdlNodeListIterator(m_node, m_messages, collectExtensionAttributes());
   }

   public WsOperationMessage[] getMessages(WsMessageKind kind) {
      List msgs = new ArrayList();
      Iterator iter = getMessages();
      while (iter.hasNext()) {
         WsOperationMessage msg = (WsOperationMessage) iter.next();
         if (msg.getMessageKind() == kind) {
            msgs.add(msg);
         }
      }
      return (WsOperationMessage[]) msgs.toArray(new WsOperationMessage[msgs.size()]);
   }
   
   /**
    * For input and output messages the compared name comes from their message attribute, so when
    * several entries name the same message the first one wins.
    */
   public WsOperationMessage getMessage(ExpandedName ref) {
      if (ref == null) {
         return null;
      }

      for (Iterator it = getMessages(); it.hasNext();) {
         WsOperationMessage message = (WsOperationMessage) it.next();
         if (ref.equals(message.getName())) {
            return message;
         }
      }

      return null;
   }
   
   /**
    * A negative index, or one at or past the message count, yields null.
    */
   public WsOperationMessage getMessage(int index) {
      Iterator it = getMessages();
      int i = 0;
      while (it.hasNext()) {
         WsOperationMessage msg = (WsOperationMessage) it.next();
         if (i == index) {
            return msg;
         }
         i++;
      }
      return null;
   }
   
   /**
    * An attribute of "a  b\tc" gives three names; a missing attribute gives an empty array, not
    * null.
    */
   public String[] getParameterOrder() {
      String parameterOrder = getAttributeValue("parameterOrder");
      if (parameterOrder != null) {
         List names = new ArrayList();
         StringTokenizer st = new StringTokenizer(parameterOrder);
         while (st.hasMoreTokens()) {
            names.add(st.nextToken());
         }
         return (String[]) names.toArray(new String[names.size()]);
      }
      return new String[0];
   }
   
   /**
    * Example: {"a", "b"} becomes "a b". A null or empty array leaves the value null, which is
    * written to an existing attribute but never creates a new one.
    */
   public void setParameterOrder(String[] parameterOrder) {

      String attributeValue = null;

      if (parameterOrder != null && parameterOrder.length >= 1) {
         StringBuffer buff = new StringBuffer(parameterOrder[0]);
         for (int i = 1; i < parameterOrder.length; i++) {
            buff.append(" ").append(parameterOrder[i]);
         }
         attributeValue = buff.toString();
      }

      ExpandedName attrName = WsdlNamespace.getNamespace(null).getName("parameterOrder");

      XiNode attr = m_node.getAttribute(attrName);
      if (attr != null) {
         attr.setStringValue(attributeValue);
      } else if (attributeValue != null) {
         attr = m_node.getNodeFactory().createAttribute(attrName, attributeValue);
         m_node.setAttribute(attr);
      }
   }

   public void addMessage(WsOperationMessage message, int index) {

      if (!(message instanceof WsdlNode)) {
         throw new IllegalArgumentException("Cannot mix implementations");
      }

      if (m_messages == null) {
         getMessages();
      }

      if (index < 0) {
         m_node.appendChild(((OperationMessage) message).getNode());
         m_messages.add(message);
      } else {
         // Walks at most index+1 messages, leaving j and oldMsg on the last one reached. With
         // messages m0 and m1, index 1 stops at j 1 and inserts before m1, while index 2 runs out
         // at j 1 and inserts right after m1's node. j stays -1 only when there are no messages.
         OperationMessage oldMsg = null;
         int j = -1;
         Iterator it = getMessages();
         while (it.hasNext() && j < index) {
            oldMsg = (OperationMessage) it.next();
            j++;
         }

         if (j < 0) {
            m_node.appendChild(((OperationMessage) message).getNode());
            m_messages.add(message);
         } else {
            m_node.insertBefore(((OperationMessage) message).getNode(), j == index ? oldMsg
                  .getNode() : oldMsg.getNode().getNextSibling());
            m_messages.add(index, message);
         }
      }
   }

   public void removeMessage(WsOperationMessage message) {

      if (m_messages == null) {
         getMessages();
      }

      // A message whose getName is null is never matched, so nothing is removed for it; otherwise
      // the first message with that name is taken out of both the tree and the list.
      OperationMessage oldMsg = (OperationMessage) getMessage(message
            .getName());
      if (oldMsg != null) {
         m_node.removeChild(oldMsg.getNode());
         m_messages.remove(oldMsg);
      }
   }

   /**
    * Messages sit in a positional list, not a name-keyed map, so a rename needs no bookkeeping
    * here.
    */
   protected void nameChanged(WsdlNode node, String newName) {
   }
   
   /**
    * Children in other namespaces, or with other local names, go to the inherited factory.
    */
   protected WsComponent createComponent(XiNode node) {
      String nodeNamespaceUri = node.getName().getNamespaceURI();
      String operationNamespaceUri = m_node.getName().getNamespaceURI();
      if (operationNamespaceUri.equals(nodeNamespaceUri)) {
         String localName = node.getName().getLocalName();
         if (localName.equals("input") || 
             localName.equals("output") ||
             localName.equals("fault")) {
            return new OperationMessage(node, this);
         }         
      }      
      return super.createComponent(node);
   }

   /**
    * Only direct element children are checked, against the input, output and fault names of the
    * operation's own namespace.
    */
   private List collectExtensionElements() {
      
      List list = new ArrayList();
      
      XiNode next = m_node.getFirstChild();
      
      while (next != null) {
         XmlNodeKind nodeKind = next.getNodeKind(); 
         if (nodeKind == XmlNodeKind.ELEMENT) {
            ExpandedName[] names = collectExtensionAttributes(); 
            if (next.getName().equals(names[0]) || 
                next.getName().equals(names[1]) || 
                next.getName().equals(names[2])) {
               list.add(createComponent(next));
            }
         }
         next = next.getNextSibling();
      }
      
      return list;
   }
   
   private ExpandedName[] collectExtensionAttributes() {
      WsdlNamespace msgNs = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI());
      return new ExpandedName[] { msgNs.getName("input"), msgNs.getName("output"),
            msgNs.getName("fault") };
   }
}

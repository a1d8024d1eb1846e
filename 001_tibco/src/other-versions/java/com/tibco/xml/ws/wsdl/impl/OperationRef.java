/*
 * Wraps an operation element inside a binding and exposes its input, output and fault children as
 * OperationMessageRef components. These are held in m_messages, a list built lazily in document
 * order. getMessages fills the list on first use, and addMessage and removeMessage keep the DOM
 * children and the list in step. getOperation finds the referenced operation by this node's local
 * name in the binding's port type. checkAssertions then checks each message's kind, by position,
 * against that operation's exchange pattern.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsMessageExchangePattern;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationReference;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationRef extends ExtensionPoint implements WsMutableOperationReference {

    /**
     * Null until the first getMessages call. Its order follows the child elements, and positional
     * lookups and inserts depend on that order.
     */
    protected List m_messages;
    
    public Iterator getMessages() {
        if (m_messages == null)
            m_messages = collectMessages();

        // The cached list and the three accepted element names are passed to WsdlNodeListIterator
        // along with the operation node.
        return new WsdlNodeListIterator(m_node, m_messages,
                getMessageNames());
    }

    /**
     * A linear scan that matches on the name of the message each reference points to, not on the
     * reference element's own name. It returns null when nothing matches.
     */
    public WsOperationMessageReference getMessage(ExpandedName name) {
        for (Iterator it = getMessages(); it.hasNext();) {
            WsOperationMessageReference message = (WsOperationMessageReference) it
                    .next();
            if (message.getMessage().getMessageName().equals(name))
                return message;
        }
        return null;
    }

    /**
     * Positions are counted in iteration order, so index 0 is the first input, output or fault
     * child. A negative index, or one at or past the count, returns null.
     */
    public WsOperationMessageReference getMessage(int index) {
        
        int current = 0;
        for (Iterator it = getMessages(); it.hasNext();current++) {
            WsOperationMessageReference message = (WsOperationMessageReference) it
                    .next();
            if (current == index) {
                return message;
            }
        }
        return null;
    }

    public WsOperation getOperation() {
        // The parent must be a WsBinding. If it has no port type, the operation cannot be resolved
        // and null is returned.
        WsPortType pt = ((WsBinding) getParent()).getPortType();

        if (pt != null) {
            WsdlNamespace namespace = WsdlNamespace.getNamespace(pt.getName()
                    .getNamespaceURI());

            // The local name is placed in the WSDL namespace of the port type's name, so an
            // operation ref named "getQuote" looks up "getQuote" in that namespace.
            ExpandedName opName = namespace.getName(getLocalName());
            return pt.getOperation(opName);
        } else
            return null;
    }

    public void addMessage(WsOperationMessageReference message, int pos) {
        // Only WsdlNode implementations are accepted, because the node is later cast to
        // OperationMessageRef and spliced into this DOM.
        if (!(message instanceof WsdlNode))
            throw new IllegalArgumentException("Cannot mix implementations");

        if (m_messages == null)
            // fetch the messages to get the proxies initialised
            getMessages();    

        if (pos<0) {
            //assume appending
            m_node.appendChild(((OperationMessageRef) message).getNode());
            m_messages.add(message);
        } else {
            WsdlNode lastMsg = null;
            int current = -1;
            // The loop stops once lastMsg holds the message at index pos. Example: pos 1 with
            // three messages leaves lastMsg = second and current = 1, so the new node goes before
            // the second and into list slot 1. pos 0 with one message leaves current = 0, so the
            // new node is inserted first.
            for (Iterator it = getMessages(); it.hasNext() && current < pos; current++) {
                lastMsg = (OperationMessageRef)it.next();
            }
            // current stays below pos only when there are no more than pos messages, so the node is appended.
            if (current < pos) {
                //assume appending
                m_node.appendChild(((OperationMessageRef) message).getNode());
                m_messages.add(message);
            } else {
                //assume inserting
                XiNode nextSib = lastMsg.getNode();
                m_node.insertBefore(((OperationMessageRef) message).getNode(), nextSib);
                m_messages.add(pos, message);
            }
        }
    }

    public void removeMessage(WsOperationMessageReference message) {
        if (m_messages == null)
                // fetch the messages to get the proxies initialised
            getMessages();

        // If no match is found, nothing changes; otherwise the node leaves both the DOM and the
        // cached list.
        OperationMessageRef impl = (OperationMessageRef) getMessage(message
                .getName());
        if (impl != null) {
            m_node.removeChild(impl.getNode());
            m_messages.remove(impl);
        }
    }

    public String getIdentifier() {
        return "operation name = " + getLocalName();
    }

    protected WsComponent createComponent(XiNode cmpNode) {
        String ns = cmpNode.getName().getNamespaceURI();
        // Only children in this operation's own namespace named input, output or fault become
        // OperationMessageRef; every other child goes to the superclass.
        if (m_node.getName().getNamespaceURI().equals(ns)) {
            String name = cmpNode.getName().getLocalName();
            if (name.equals("input")
                    || name.equals("output")
                    || name.equals("fault")) {
                return new OperationMessageRef(cmpNode, this);
            }
        }
        return super.createComponent(cmpNode);
    }

    private List collectMessages() {
        ArrayList list = new ArrayList();
        // Walks direct children only and skips non-element nodes, so the list order equals
        // document order.
        for (XiNode cmpNode = m_node.getFirstChild(); cmpNode != null; cmpNode = cmpNode
                .getNextSibling()) {
            if (cmpNode.getNodeKind() == XmlNodeKind.ELEMENT) {
                ExpandedName[] names = getMessageNames();
                ExpandedName cmpName = cmpNode.getName();
                if (cmpName.equals(names[0]) || cmpName.equals(names[1])
                        || cmpName.equals(names[2])) {
                    WsComponent component = createComponent(cmpNode);
                    list.add(component);
                }
            }
        }
        return list;
    }

    /**
     * The names are built in this node's own WSDL namespace, in the order input, output, fault;
     * collectMessages compares against all three.
     */
    private ExpandedName[] getMessageNames() {
        WsdlNamespace namespace = WsdlNamespace.getNamespace(m_node.getName()
                .getNamespaceURI());
        return new ExpandedName[] { namespace.getName("input"),
                namespace.getName("output"),
                namespace.getName("fault") };
    }

    protected void nameChanged(WsdlNode child, String oldName) {
    }

    /**
     * A position without a message is skipped. Example: pattern [INPUT, OUTPUT] with children
     * output then input gives msg_dir_match_out for index 0, with the name and 0 as arguments, and
     * msg_dir_match_in for index 1.
     */
    protected void checkAssertions() {
        WsMessageExchangePattern operation = getOperation();
        if (operation != null) {
            WsMessageKind[] pattern = operation.getPattern();
            for (int i=0; i<pattern.length; i++) {
                WsOperationMessageReference msg = getMessage(i);
                if (msg!=null && msg.getMessageKind() != pattern[i]) {
                    if (msg.getMessageKind()==WsMessageKind.INPUT) {
                        addError(TnsErrorSeverity.ERROR, "msg_dir_match_in", null);
                    } else {
                        Object[] args = new Object[] {getLocalName(), new Integer(i)};
                        addError(TnsErrorSeverity.ERROR, "msg_dir_match_out", args);
                    }
                }
            }
        } else {
            // The error arguments are this operation's local name and the port type name declared
            // on the parent binding.
            Object[] args = new Object[] {getLocalName(), ((WsBinding) getParent()).getPortTypeName()};
            addError(TnsErrorSeverity.ERROR, "unrslvd_op", args);
        }
    }

    /*
     * Wrapper constructor.
     */
    public OperationRef(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode)parent);
    }

    /*
     * Wsdl interface constructor.
     */
    public OperationRef(WsdlNode parent, String name) {
        // The new element takes the local name "operation" in the parent's WSDL namespace. It is
        // named before it is added, and the parent must be a Binding.
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName()
                .getNamespaceURI()).getName("operation"));
        
        setLocalName(name);
        ((Binding)parent).addOperation(this);
        addNameListener(parent);
    }

}

package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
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

/**
 * Implementation of a wsdl:operation reference.
 *
 */
public class OperationRef extends ExtensionPoint implements WsMutableOperationReference {
    /**
     * Cache of this operation's input, output and fault children in document order. It is built on
     * the first getMessages call and then changed in place by addMessage and removeMessage, so it
     * must change in step with the XML children.
     */
    protected List m_messages;

    /**
     * Wraps an existing operation element. Registering with the parent makes renames of this node
     * reach the parent's nameChanged.
     */
    public OperationRef(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode) parent);
    }

    /**
     * Creates a new operation element in the parent element's WSDL namespace. The parent must be a
     * Binding, because the cast on the next lines adds this operation to it.
     */
    public OperationRef(WsdlNode parent, String localName) {
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName().getNamespaceURI()).getName("operation"));
        setLocalName(localName);

        ((Binding) parent).addOperation(this);
        addNameListener(parent);
    }

    /**
     * Get all of the messages for this operation.
     *
     * @return an iterator over the WsOperationMessageReference objects that were located.
     */
    public Iterator getMessages() {
        // The cache is built once and reused. Later calls see additions and removals made through
        // this class.
        if (m_messages == null) {
            m_messages = collectExtensionElements();
        }

        // The three message element names are passed with the list so the iterator knows which
        // children count as messages.
        return new WsdlNodeListIterator(m_node, m_messages, collectExtensionAttributes());
    }

    /**
     * Get the message reference with a given message name, if any.
     *
     * @param messageName the message name to return.
     * @return the associated WsOperationMessageReference, if any.
     */
    public WsOperationMessageReference getMessage(ExpandedName messageName) {
        // This is a linear scan that returns the first reference whose referenced message has the
        // given name. It returns null when nothing matches.
        Iterator itr = getMessages();
        while (itr.hasNext()) {
            WsOperationMessageReference msg = (WsOperationMessageReference) itr.next();

            if (msg.getMessage().getMessageName().equals(messageName)) {
                return msg;
            }
        }

        return null;
    }

    /**
     * Get the message reference at a given position, if any.
     *
     * @param direction the position of the message to return
     * @return the associated WsOperationMessageReference, if any.
     */
    public WsOperationMessageReference getMessage(int direction) {
        // The position counts only input, output and fault children, in document order. A negative
        // position, or one at or past the message count, returns null.
        Iterator itr = getMessages();
        int i = 0;

        while (itr.hasNext()) {
            WsOperationMessageReference ref = (WsOperationMessageReference) itr.next();

            if (i == direction) {
                return ref;
            }

            i++;
        }

        return null;
    }

    /**
     * Get the parent operation that corresponds to this operation reference.
     *
     * @return the corresponding operation in the port type referenced by the containing binding.
     */
    public WsOperation getOperation() {
        // The parent is taken to be a WsBinding. The operation is looked up in the binding's port
        // type under this reference's local name. The result is null when the binding has no port
        // type.
        WsBinding binding = (WsBinding) getParent();

        WsPortType portType = binding.getPortType();

        if (portType != null) {
            WsdlNamespace wsdlNs = WsdlNamespace.getNamespace(portType.getName().getNamespaceURI());

            return portType.getOperation(wsdlNs.getName(getLocalName()));
        }

        return null;
    }


    /**
     * Add a new message reference.
     *
     * @param msg      the message to add.
     * @param ordinal  the index into the message children.  A negative value indicates 'append'.
     */
    public void addMessage(WsOperationMessageReference msg, int ordinal) {
        // The message's node is read through OperationMessageRef below, so msg must be one.
        if (!(msg instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }

        // The cache must exist before the list is changed below.
        if (m_messages == null) {
            getMessages();
        }

        // A negative ordinal appends the node as the last child, after any non-message children.
        if (ordinal < 0) {
            m_node.appendChild(((OperationMessageRef) msg).getNode());
            m_messages.add(msg);
        } else {
            OperationMessageRef opMsg = null;
            int j = -1;
            Iterator iter = getMessages();
            // This walks to the message at index ordinal, or to the last one when there are fewer.
            // For example, with three messages and ordinal 1, opMsg is the second message and j is
            // 1.
            while (iter.hasNext() && j < ordinal) {
                opMsg = (OperationMessageRef) iter.next();
                j++;
            }

            // With no more than ordinal messages there is nothing to insert before, so the node is appended.
            if (j < ordinal) {
                m_node.appendChild(((OperationMessageRef) msg).getNode());

                m_messages.add(msg);
            } else {
                // The DOM node goes directly before opMsg's node. The cached list takes it at index
                // ordinal.
                m_node.insertBefore(((OperationMessageRef) msg).getNode(),

                        opMsg.getNode());

                m_messages.add(ordinal, msg);
            }
        }
    }

    /**
     * Remove a message reference.
     *
     * @param msg the message to remove
     */
    public void removeMessage(WsOperationMessageReference msg) {
        if (m_messages == null) {
            getMessages();
        }
        // The match goes through getMessage(ExpandedName) using msg's name. When nothing matches,
        // both the DOM and the cache are left unchanged.
        OperationMessageRef ref = (OperationMessageRef) getMessage(msg.getName());
        if (ref != null) {
            m_node.removeChild(ref.getNode());
            m_messages.remove(ref);
        }
    }
    public String getIdentifier() {
        // For example, an operation named op1 yields "operation name = op1".
        return new StringBuilder().append("operation name = ").append(getLocalName()).toString();
    }


    /**
     * Create a component instance.
     *
     * @param currentNode the current node within the XML infoset tree.
     * @return the newly created component.
     */
    protected WsComponent createComponent(XiNode currentNode) {
        String ns = currentNode.getName().getNamespaceURI();
        // Only input, output and fault in this element's own namespace become OperationMessageRef.
        // Every other child is handled by the superclass.
        if (m_node.getName().getNamespaceURI().equals(ns)) {
            String name = currentNode.getName().getLocalName();

            if (name.equals("input") || name.equals("output") || name.equals("fault")) {
                return new OperationMessageRef(currentNode, this);
            }
        }

        return super.createComponent(currentNode);
    }

    /**
     * Returns the input, output and fault child elements in document order. Text and other
     * non-element nodes are skipped.
     */
    private List collectExtensionElements() {
        List elements = new ArrayList();
        for (XiNode node = m_node.getFirstChild(); node != null;

             node = node.getNextSibling()) {
            if (node.getNodeKind() == XmlNodeKind.ELEMENT) {
                ExpandedName[] specifics = collectExtensionAttributes();
                if (node.getName().equals(specifics[0]) ||

                        node.getName().equals(specifics[1]) ||

                        node.getName().equals(specifics[2])) {
                    elements.add(createComponent(node));
                }
            }
        }

        return elements;
    }

    /**
     * Index 0 is input, 1 is output and 2 is fault, all in this element's namespace.
     */
    private ExpandedName[] collectExtensionAttributes() {
        WsdlNamespace wsdlNs = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI());

        ExpandedName[] attrs = new ExpandedName[3];
        attrs[0] = wsdlNs.getName("input");
        attrs[1] = wsdlNs.getName("output");
        attrs[2] = wsdlNs.getName("fault");

        return attrs;
    }

    /**
     * Messages are kept in a list rather than a name-keyed map, so child renames need no
     * bookkeeping here.
     */
    protected void nameChanged(WsdlNode sender, String oldName) {
    }

    /**
     * Each position of the operation's pattern is checked against the message at the same
     * position. Missing messages are not reported. A misplaced input reports msg_dir_match_in. Any
     * other kind reports msg_dir_match_out with the operation name and position. An unresolved
     * operation reports unrslvd_op.
     */
    protected void checkAssertions() {
        WsOperation op = getOperation();

        if (op != null) {
            WsMessageKind[] pattern = op.getPattern();

            for (int i = 0; i < pattern.length; i++) {
                WsOperationMessageReference msg = getMessage(i);

                if ((msg != null) && (msg.getMessageKind() != pattern[i])) {
                    if (msg.getMessageKind() == WsMessageKind.INPUT) {
                        addError(TnsErrorSeverity.ERROR, "msg_dir_match_in", null);
                    } else {
                        Object[] params = new Object[]{

                                getLocalName(),

                                new Integer(i)};

                        addError(TnsErrorSeverity.ERROR, "msg_dir_match_out", params);
                    }
                }
            }
        } else {
            Object[] params = {getLocalName(), ((WsBinding) getParent()).getPortTypeName()};

            addError(TnsErrorSeverity.ERROR, "unrslvd_op", params);
        }
    }


}

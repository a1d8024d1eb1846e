/*
 * Static helpers for working with XmlTreeNode trees: they replay a node and its subtree as events
 * into an XmlContentHandler, find the parent, root and document element, look up an element by an
 * ID-typed attribute, and build axis results. deepCopy creates one TreeNodeLocator, hands it to
 * the handler, then recurses through emitNode, which points the locator at each node just before
 * reporting it. The navigation and axis helpers use the direct methods of XmlTreeNode2 when a node
 * implements it and otherwise filter the generic axis iterators. Axis results come back as the
 * single node itself, a NodeSequence for two or more, or NodeSequence.EMPTY.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentHandlerEx;
import com.tibco.xml.channel.infoset.helpers.EmptyTextNodeHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.datamodel.nodes.XiDefaultNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.SAXException;

/**
 * This class implements some useful features of XmlTreeNode
 * as static functions to assist with the coding of 
 * different platform specific implementations of XmlTreeNode
 * implementations.
 */
public class XmlTreeNodeSupport {

    /**
     * Full copy: namespace declarations and schema annotations included, and no node test, so
     * every node of the subtree is emitted.
     */
    public static void serialize(XmlTreeNode n, XmlContentHandler h) throws SAXException {
        deepCopy(n, true, null, true, h);
    }

    /**
     * The locator is registered before the first event and shared by the whole recursion, so the
     * handler can ask it which node produced the current event.
     */
    public static void deepCopy(XmlTreeNode n, boolean copyNamespaceDecls, XmlNodeTest xnt, boolean copyAnnotations, XmlContentHandler h) throws SAXException {
        TreeNodeLocator locator = new TreeNodeLocator();
        locator.setNode(n);

        h.setDocumentLocator(locator);
        emitNode(n, copyNamespaceDecls, xnt, copyAnnotations, h, locator);
    }

    private static void emitNode(XmlTreeNode n, boolean copyNamespaceDecls, XmlNodeTest xnt, boolean copyAnnotations, XmlContentHandler h, TreeNodeLocator locator) throws SAXException {

        // A node that fails the test is dropped together with its entire subtree, because the
        // recursion stops here. The top node passed to deepCopy is tested as well.
        if (xnt != null && !xnt.matches(n)) return; //not copying for test

        XmlNodeKind kind = n.getNodeKind();
        if (kind == XmlNodeKind.ELEMENT) {
            // Element implementations are walked through hasNamespaces/hasAttributes guards and
            // first-child/next-sibling links cast to XiDefaultNode. Any other element node goes
            // through the generic iterators in the else branch, which emits the same sequence of
            // events.
            if (n instanceof Element) {
                //emit all namespaces first
                Element e = (Element) n;
                // prefixMapping events go out before startElement. The same namespaces are
                // iterated a second time after startElement, to send namespace() events to
                // XmlContentHandlerEx handlers only.
                if (copyNamespaceDecls && e.hasNamespaces())
                    for (Iterator i = e.getNamespaces(); i.hasNext();) {
                        XmlTreeNode nsNode = (XmlTreeNode) i.next();
                        locator.setNode(nsNode);
                        h.prefixMapping(nsNode.getPrefix(), nsNode.getStringValue());
                    }

                //emit the element node including any attributes and children
                ExpandedName tn = e.getName();
                // Declaration and type are looked up only when annotations are copied; the
                // declaration must be an SmElement or the cast throws.
                SmElement xs_decl = copyAnnotations ? (SmElement) e.getDeclaration() : null;
                SmType xs_type_decl = copyAnnotations ? e.getType() : null;
                // Reset needed because the namespace loop left the locator on the last namespace
                // node.
                locator.setNode(n);
                if (copyAnnotations) {
                    h.startElement(tn, xs_decl, xs_type_decl);
                } else
                    h.startElement(tn, null, null);

                // The finally block makes sure endElement is sent even when emitting a child
                // throws, so the handler's start/end pairs stay balanced before the exception
                // propagates.
                try {
                    //handle namespace declarations
                    if (copyNamespaceDecls && e.hasNamespaces())
                        for (Iterator i = e.getNamespaces(); i.hasNext();) {
                            XmlTreeNode nsNode = (XmlTreeNode) i.next();
                            if (h instanceof XmlContentHandlerEx) {
                                XmlContentHandlerEx xh = (XmlContentHandlerEx) h;
                                locator.setNode(nsNode);
                                xh.namespace(nsNode.getPrefix(), nsNode.getStringValue());
                            }
                        }
                    if ( e.hasAttributes()) {
                        for (Iterator i = e.getAttributes(); i.hasNext();) {
                            XmlTreeNode attNode = (XmlTreeNode) i.next();
                            locator.setNode(attNode);
                            if (copyAnnotations) {
                                h.attribute(attNode.getName(), attNode.getTypedValue(), (SmAttribute) attNode.getDeclaration());
                            } else
                                h.attribute(attNode.getName(), attNode.getTypedValue(), null);
                        }
                    }
                    // Children are not pre-filtered here. Each child is checked against xnt at the
                    // top of the recursive call.
                    for (XiDefaultNode child = (XiDefaultNode) e.getFirstChild(); child != null; child = (XiDefaultNode) child.getNextSibling()) {
                        emitNode(child, copyNamespaceDecls, xnt, copyAnnotations, h, locator);
                    }

                } finally {
                    // Children moved the locator, so it is pointed back at this element before
                    // endElement.
                    locator.setNode(n);
                    if (copyAnnotations) {
                        h.endElement(tn, xs_decl, xs_type_decl);
                    } else
                        h.endElement(tn, null, null);
                }
            } else {
                //emit all namespaces first
                if (copyNamespaceDecls)
                    for (Iterator i = n.getNamespaces(); i.hasNext();) {
                        XmlTreeNode nsNode = (XmlTreeNode) i.next();
                        locator.setNode(nsNode);
                        h.prefixMapping(nsNode.getPrefix(), nsNode.getStringValue());
                    }

                //emit the element node including any attributes and children
                ExpandedName tn = n.getName();
                SmElement xs_decl = copyAnnotations ? (SmElement) n.getDeclaration() : null;
                SmType xs_type_decl = copyAnnotations ? n.getType() : null;
                locator.setNode(n);
                if (copyAnnotations) {
                    h.startElement(tn, xs_decl, xs_type_decl);
                } else
                    h.startElement(tn, null, null);

                try {
                    //handle namespace declarations
                    if (copyNamespaceDecls)
                        for (Iterator i = n.getNamespaces(); i.hasNext();) {
                            XmlTreeNode nsNode = (XmlTreeNode) i.next();
                            if (h instanceof XmlContentHandlerEx) {
                                XmlContentHandlerEx xh = (XmlContentHandlerEx) h;
                                locator.setNode(nsNode);
                                xh.namespace(nsNode.getPrefix(), nsNode.getStringValue());
                            }
                        }

                    // No hasAttributes guard here, so getAttributes is expected to return an empty
                    // iterator, not null, when the node has no attributes.
                    for (Iterator i = n.getAttributes(); i.hasNext();) {
                        XmlTreeNode attNode = (XmlTreeNode) i.next();
                        locator.setNode(attNode);
                        if (copyAnnotations) {
                            h.attribute(attNode.getName(), attNode.getTypedValue(), (SmAttribute) attNode.getDeclaration());
                        } else
                            h.attribute(attNode.getName(), attNode.getTypedValue(), null);
                    }
                    // Children are filtered by getChildren(xnt) and then tested again by the
                    // recursive call, so a child passes only if the test accepts it in both
                    // places.
                    for (Iterator i = n.getChildren(xnt); i.hasNext();) {
                        emitNode((XmlTreeNode) i.next(), copyNamespaceDecls, xnt, copyAnnotations, h, locator);
                    }
                } finally {
                    locator.setNode(n);
                    if (copyAnnotations) {
                        h.endElement(tn, xs_decl, xs_type_decl);
                    } else
                        h.endElement(tn, null, null);
                }
            }
        } else if (kind == XmlNodeKind.ATTRIBUTE) {
            // A stand-alone attribute node produces a single attribute event with no surrounding
            // element events.
            locator.setNode(n);
            if (copyAnnotations) {
                h.attribute(n.getName(), n.getTypedValue(), (SmAttribute) n.getDeclaration());
            } else
                h.attribute(n.getName(), n.getTypedValue(), null);
        } else if (kind == XmlNodeKind.TEXT) {
            locator.setNode(n);
            // The typed value, not the string value, is handed on for the text event.
            EmptyTextNodeHelper.text(n.getTypedValue(), false, h);
        } else if (kind == XmlNodeKind.DOCUMENT) {
            // Children of a document are wrapped in startDocument/endDocument; the finally block
            // sends endDocument even if a child fails.
            locator.setNode(n);
            h.startDocument();
            try {
                for (Iterator i = n.getChildren(); i.hasNext();) {
                    emitNode((XmlTreeNode) i.next(), copyNamespaceDecls, xnt, copyAnnotations, h, locator);
                }
            } finally {
                locator.setNode(n);
                h.endDocument();
            }
        } else if (kind == XmlNodeKind.FRAGMENT) {
            // A fragment produces no events of its own; only its children are emitted, each
            // subject to the node test.
            for (Iterator i = n.getChildren(); i.hasNext();) {
                emitNode((XmlTreeNode) i.next(), copyNamespaceDecls, xnt, copyAnnotations, h, locator);
            }
        } else if (kind == XmlNodeKind.NAMESPACE) {
            // With a plain XmlContentHandler a namespace node is skipped and produces no event.
            if (h instanceof XmlContentHandlerEx) {
                XmlContentHandlerEx xh = (XmlContentHandlerEx) h;
                locator.setNode(n);
                xh.namespace(n.getPrefix(), n.getStringValue());
            }
        } else if (kind == XmlNodeKind.COMMENT) {
            locator.setNode(n);
            h.comment(n.getStringValue());
        } else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            locator.setNode(n);
            // The target of the processing instruction is the local part of the node's name; its
            // data is the string value.
            h.processingInstruction(n.getName().localName, n.getStringValue());
        } else {
            // Any other node kind aborts the copy, with the kind's text as the exception message.
            throw new RuntimeException(kind.toString());
        }
    }

    public static XmlTreeNode getParentTreeNode(XmlTreeNode node) {
        // For other implementations, the first item of the parent axis is the parent; an empty
        // axis, as at a root, yields null.
        if (node instanceof XmlTreeNode2) return ((XmlTreeNode2) node).getParentTreeNode();

        for (Iterator i = node.getParentAxis(); i.hasNext();) {
            return (XmlTreeNode) i.next();
        }
        return null;

    }

    /**
     * The ancestor-or-self axis ends at the topmost node, so its last item is the root. If the
     * axis yields nothing, a RuntimeException is thrown instead of returning null.
     */
    public static XmlTreeNode getRoot(XmlTreeNode node) {
        XmlTreeNode temp = null;
        for (Iterator i = node.getAncestorOrSelfAxis(); i.hasNext();) {
            temp = (XmlTreeNode) i.next();
        }
        if (temp == null) throw new RuntimeException();
        return temp;
    }

    /**
     * Returns the first child of kind ELEMENT, or null if there is none. Called on a document
     * node, this yields its document element.
     */
    public static XmlTreeNode getDocumentElement(XmlTreeNode node) {
        for (Iterator i = node.getChildren(); i.hasNext();) {
            XmlTreeNode x = (XmlTreeNode) i.next();
            if (x.getNodeKind() == XmlNodeKind.ELEMENT)
                return x;
        }
        return null;
    }

    /**
     * Searches depth-first, using the list as a stack, from the first element child of the given
     * node (normally a document node). Children are pushed in order, so later siblings come off
     * first: with children A, B and C, C's subtree is searched before B's. With duplicate IDs, the
     * element returned is therefore not necessarily the first one in document order. Returns null
     * if there is no element child or no match.
     */
    public static XmlTreeNode getElementByID(String id, XmlTreeNode node) {
        LinkedList nodesToCheck = new LinkedList();
        XmlTreeNode de = getDocumentElement(node);
        if (de == null) {
            return null;
        } else {
            nodesToCheck.addFirst(de);
        }
        while (!nodesToCheck.isEmpty()) {
            XmlTreeNode n = (XmlTreeNode) nodesToCheck.removeFirst();
            for (Iterator i = n.getAttributes(); i.hasNext();) {
                XmlTreeNode att = (XmlTreeNode) i.next();
                XmlTypedValue tv = att.getTypedValue();
                // A match needs a typed value of exactly one atom, of type ID, whose string form
                // equals id. Multi-atom (list) values are never matched.
                if (tv.size() == 1 && tv.getAtom(0).isA(UT.ID) && tv.getAtom(0).castAsString().equals(id)) {
                    return n;
                }
            }
            for (Iterator i = n.getChildren(); i.hasNext();) {
                XmlTreeNode c = (XmlTreeNode) i.next();
                nodesToCheck.addFirst(c);
            }
        }
        return null;
    }


    /**
     * With trueStringSemantics, an XmlTreeNode2 answers through its legacy string value. Every
     * other case calls the ordinary getStringValue. In each case a null test selects the overload
     * without a test.
     */
    public static String getStringValue(final XmlTreeNode n, final XmlNodeTest test, boolean trueStringSemantics) {
        if (trueStringSemantics) {
            if (n instanceof XmlTreeNode2) {
                if (test != null) return ((XmlTreeNode2) n).getLegacyStringValue(test);
                else return ((XmlTreeNode2) n).getLegacyStringValue();
            } else {
                if (test != null) return n.getStringValue(test);
                else return n.getStringValue();
            }
        } else {
            if (test != null) return n.getStringValue(test);
            else return n.getStringValue();
        }
    }

    /**
     * The test is used only when it is non-null, not a no-op, and the node is an XmlTreeNode2. In
     * every other case it is ignored and the node's whole typed value is returned.
     */
    public static XmlTypedValue getTypedValue(final XmlTreeNode n, final XmlNodeTest test) {
        if (test != null && !test.isNoOp()) {
            if (n instanceof XmlTreeNode2) {
                return ((XmlTreeNode2) n).getTypedValue(test);
            } else {
                return n.getTypedValue();
            }
        } else {
            return n.getTypedValue();
        }
    }

    /**
     * The expression is built by XPathExpressionBuilder from the node and the context node.
     */
    public static XmlAtomicValue getXPath(XmlTreeNode xtn, XmlTreeNode contextNode) {
        return XPathExpressionBuilder.buildExpression(xtn, contextNode);
    }

    /**
     * XmlTreeNode2 supplies the filtered list directly. Otherwise children are scanned with
     * iterate, which needs a non-null nameMatch.
     */
    public static XmlNodeList childAxis(final XmlTreeNode xtn, final ExpandedName nameMatch) {
        if (xtn instanceof XmlTreeNode2) {
            return ((XmlTreeNode2) xtn).getChildNodeList(nameMatch);
        } else {
            return iterate(xtn.getChildren(), nameMatch);
        }
    }

    /**
     * Same choice as childAxis, applied to the siblings after xtn.
     */
    public static XmlNodeList followingSiblingAxis(final XmlTreeNode xtn, final ExpandedName nameMatch) {
        if (xtn instanceof XmlTreeNode2) {
            return ((XmlTreeNode2) xtn).getFollowingSiblingNodeList(nameMatch);
        } else {
            return iterate(xtn.getFollowingSiblingAxis(), nameMatch);
        }
    }

    /**
     * Same choice as childAxis, applied to the siblings before xtn, in the order the axis iterator
     * yields them.
     */
    public static XmlNodeList precedingSiblingAxis(final XmlTreeNode xtn, final ExpandedName nameMatch) {
        if (xtn instanceof XmlTreeNode2) {
            return ((XmlTreeNode2) xtn).getPrecedingSiblingNodeList(nameMatch);
        } else {
            return iterate(xtn.getPrecedingSiblingAxis(), nameMatch);
        }
    }


    /**
     * No XmlTreeNode2 shortcut exists for descendants, so the full descendant axis is always
     * scanned and filtered by name.
     */
    public static XmlNodeList descendantAxis(final XmlTreeNode xtn, final ExpandedName nameMatch) {
        return iterate(xtn.getDescendantAxis(), nameMatch);
    }

    public static XmlNodeList descendantAxis(final XmlTreeNode xtn) {
        return collectNodes(xtn.getDescendantAxis());
    }

    /**
     * Unlike the name-matching overload, filtering is done by the axis iterator using the node
     * test.
     */
    public static XmlNodeList descendantOrSelfAxis(final XmlTreeNode xtn, final XmlNodeTest nt) {
        return collectNodes(xtn.getDescendantOrSelfAxis(nt));
    }

    /**
     * Avoids allocating a NodeSequence for zero or one result. No nodes gives EMPTY and one node
     * gives the node itself. Two nodes x and y: x is held in first, y triggers creation of a
     * sequence, which receives x and then y.
     */
    private static XmlNodeList collectNodes(Iterator i) {
        XmlTreeNode first = null;
        NodeSequence multiple = null;
        while (i.hasNext()) {
            XmlTreeNode foo = (XmlTreeNode) i.next();
            if (first == null) {
                first = foo;
            } else {
                if (multiple == null) {
                    multiple = new NodeSequence();
                    multiple.add(first);
                }
                multiple.add(foo);
            }
        }
        if (multiple != null) return multiple;
        if (first != null) return first;
        return NodeSequence.EMPTY;
    }


    /**
     * Names match only when localName and namespace URI are the same String instances (==
     * comparison), so nameMatch must hold the very instances the nodes use. Nodes with a null name
     * never match. Results are collected the same way as in collectNodes.
     */
    public static XmlNodeList iterate(Iterator i, final ExpandedName nameMatch) {
        XmlTreeNode first = null;
        NodeSequence multiple = null;
        while (i.hasNext()) {
            XmlTreeNode foo = (XmlTreeNode) i.next();
            ExpandedName name = foo.getName();
            if (name != null && name.localName == nameMatch.localName && name.getNamespaceURI() == nameMatch.getNamespaceURI()) {
                if (first == null) {
                    first = foo;
                } else {
                    if (multiple == null) {
                        multiple = new NodeSequence();
                        multiple.add(first);
                    }
                    multiple.add(foo);
                }
            }
        }
        if (multiple != null) return multiple;
        if (first != null) return first;
        return NodeSequence.EMPTY;
    }

    /**
     * For XmlTreeNode2 the parent is checked against nt when nt is given; a missing or rejected
     * parent gives EMPTY. For other nodes, the first item of getParentAxis(nt) is returned, or
     * EMPTY if the axis is empty.
     */
    public static XmlNodeList parentAxis(final XmlTreeNode xtn, XmlNodeTest nt) {
        if (xtn instanceof XmlTreeNode2) {
            XmlTreeNode p = ((XmlTreeNode2) xtn).getParentTreeNode();
            if (p != null) {
                if (nt != null)
                    return (nt.matches(p)) ? p : NodeSequence.EMPTY;
                else
                    return p;
            } else {
                return NodeSequence.EMPTY;
            }
        } else {
            Iterator i = xtn.getParentAxis(nt);
            while (i.hasNext()) {
                return (XmlTreeNode) i.next();
            }
            return NodeSequence.EMPTY;
        }
    }

}

package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A collection of helper methods for working with namespaces on an
 * {@link com.tibco.xml.datamodel.XiNode XiNode} document.
 */
public class XiNamespace {


    /**
     * Cannot instantiate
     */
    private XiNamespace() { }


    /**
     * Local utility to collect the sibling-line of inherited namespaces, that
     * are in scope and not locally declared.
     *
     * @param startNode The node from which to collect child namespaces.
     * @param createIn A pointer to a fragment that will contain all the
     *   namespace definitions.
     * @param declaredPrefixes A set of prefixes keyed off in a hash, which will
     *   filter out nodes not in scope.
     */
    public static void collectNamespaces(XiNode startNode, XiNode createIn, Set declaredPrefixes) {
        // The walk goes from startNode up through its parents. A null start adds nothing to
        // createIn.
        XiNode namespaced = startNode;

        while (namespaced != null) {

            XmlNodeKind nodeKind = namespaced.getNodeKind();

            // only elements and fragments may possess namespaces
            if(
                    XmlNodeKind.ELEMENT != nodeKind &&
                    XmlNodeKind.FRAGMENT != nodeKind
            ) {

               // The walk stops at the first node that is neither an element nor a fragment, such
               // as a document. Declarations above that node are never collected.
               break;
            }


            XiNode namespace = namespaced.getFirstNamespace();
            for(; namespace != null; namespace = namespace.getNextSibling()) {

                String prefix = namespace.getName().getLocalName();
                // A prefix already in the set is skipped. Every other namespace node is copied
                // into createIn, and the source tree is not changed.
                if (!declaredPrefixes.contains(prefix)) {
                    createIn.setNamespace(
                            createIn.getNodeFactory().copyNode(namespace)
                    );
                    declaredPrefixes.add(prefix);
                }
            }

            namespaced = namespaced.getParentNode();
        }

    }


    /**
     * Create a map of all namespaces in scope on the node supplied.  The keys
     * will be the prefixes.  In the event a prefix is bound to different
     * namespaces the closer ancestor to the initial node will be bound.
     *
     * @param supplyNode An origin node.  This node must be of type
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT ELEMENT} or
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT fragment}.
     * @return A map whose keys are the prefixes as <String> and whose values
     * are the namespace URIs bound to them.
     */
    public static Map getNamespaceMap(XiNode supplyNode) {
        // The namespace map collected
        Map namespaceMap = new HashMap();

        // Advance to an ancestor able to carry namespace declarations:
        XiNode wandererUp = supplyNode;
        // This climbs from nodes such as attributes or text to the nearest element or fragment. If
        // there is none, the map comes back empty.
        while((wandererUp != null)
              && (XmlNodeKind.ELEMENT != wandererUp.getNodeKind())
              && (XmlNodeKind.FRAGMENT != wandererUp.getNodeKind())) {
            wandererUp = wandererUp.getParentNode();
        }

        while (wandererUp != null) {

            XmlNodeKind wanderingNodeKind = wandererUp.getNodeKind();
            if(
                    XmlNodeKind.ELEMENT == wanderingNodeKind ||
                    XmlNodeKind.FRAGMENT == wanderingNodeKind
            ) {

                // Ascend the sibling-line on each step
                for(XiNode namespace = wandererUp.getFirstNamespace();
                    namespace != null;
                    namespace = namespace.getNextSibling()) {
                    String prefix = namespace.getName().getLocalName();
                    // Nodes are visited closest first, so the first binding for a prefix wins. For
                    // example, p bound to A on the node and to B on its parent yields p -> A.
                    if(!namespaceMap.containsKey(prefix)) {
                        namespaceMap.put(prefix, namespace.getStringValue());
                    }
                }
            } else {
                // A document or any other kind of node ends the walk with what has been gathered
                // so far.
                return namespaceMap;
            }
            wandererUp = wandererUp.getParentNode();
        }
        return namespaceMap;
    }


    /**
     * Set a namespace declaration on an element.  If the namespace already
     * exists, its declaration is modified.
     *
     * @param element An element of
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT ELEMENT} type on which
     * to place the namespace.
     * @param prefix The prefix to bind: for default namespace this should be
     * the empty string, not null.
     * @param uri The value of the namespace to bind to the prefix.  This should
     * be a namespace URI of non-zero length.
     * @return A namespace node inserted into the element (of
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#NAMESPACE NAMESPACE} type).
     */
    public static XiNode setNamespace(XiNode element, String prefix, String uri) {

        // A null element is rejected with the same exception as a non-element.
        if(element == null || element.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Invalid node for setting namespace");
        }
        XiNode namespaceNode = element.getNamespace(prefix);
        if (namespaceNode != null) {
            // An existing declaration is updated in place and then returned. If it is already
            // bound to the same URI, nothing changes.
            if (!namespaceNode.getStringValue().equals(uri)) {
                namespaceNode.setStringValue(uri);
            }
        } else {
            namespaceNode = element.getNodeFactory().createNamespace(prefix, uri);
            element.setNamespace(namespaceNode);
        }
        return namespaceNode;
    }


}

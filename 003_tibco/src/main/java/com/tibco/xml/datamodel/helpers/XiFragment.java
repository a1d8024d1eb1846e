package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A collection of helper methods for working with {@link com.tibco.xml.datamodel.XiNode XiNode} fragments.
 * XML fragments is a nile term.  In this API it will refer to nodes of type
 * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT FRAGMENT} whose parents
 * are of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT ELEMENT}
 * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT DOCUMENT}.
 * This API provides a rapid mechanism for taking an arbitrary selection of
 * children and namespaces from another strictly defined node, without having
 * to create a new elemental type.
 */
public class XiFragment {


    /**
     * Cannot instantiate
     */
    private XiFragment() { }


    /**
     * Cut the children of a node into a fragment.  All namespaces in scope,
     * even those inherited from ancestors, are referenced by the new fragment.
     * The children are removed from the original node.
     *
     * @param supplyNode An {@link com.tibco.xml.datamodel.XiNode XiNode} of
     *   type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT ELEMENT}
     *   or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT DOCUMENT}.
     * @return An XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT FRAGMENT}.
     */
    public static XiNode cutFragment(XiNode supplyNode) {

        // Only elements and documents have children to move. Any other kind is rejected before a
        // fragment is created, so a failed call leaves the supplied node untouched.
        XmlNodeKind nodeKind = supplyNode.getNodeKind();

        if (nodeKind != XmlNodeKind.ELEMENT && nodeKind != XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException(
                    "Fragments may only be extracted from elements and documents"
            );
        }

        XiNode fragment = supplyNode.getNodeFactory().createFragment();

        // A document carries no namespace declarations, so only an element gathers its in-scope
        // namespaces. The empty set filters out no prefix.
        if (nodeKind == XmlNodeKind.ELEMENT) {
            // Supplied in copy order, this includes local and inherited
            collectNamespaces(supplyNode, fragment, new HashSet());

        }


        // move all the children of the supplied node into the fragment
        XiNode nextChild = supplyNode.getFirstChild();
        while (nextChild != null) {
            // obtain the next child first, since child's parent will change
            XiNode nodeToBeCut = nextChild;
            // removeChild takes the node out of its sibling chain, so the next sibling must be
            // read before the move. Otherwise the loop would stop after the first child.
            nextChild = nextChild.getNextSibling();

            // take the node out of its original tree and move it into the fragment
            supplyNode.removeChild(nodeToBeCut);
            // Appending in the original order keeps document order in the fragment. When the loop
            // ends the supplied node has no children left.
            fragment.appendChild(nodeToBeCut);
        }

        return fragment;

    }


    /**
     * Copy the children of a node into a fragment.  All namespaces in scope,
     * even those inherited from ancestors, are referenced by the new fragment.
     * The children are copied into the fragment as a deep copy.
     *
     * @param supplyNode An {@link com.tibco.xml.datamodel.XiNode XiNode} of
     *   type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT ELEMENT}
     *   or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT DOCUMENT}.
     * @return An XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT FRAGMENT}.
     */
    public static XiNode copyFragment(XiNode supplyNode) {

        // This is the same kind check as cutFragment. Here the supplied node is only read and
        // never modified.
        XmlNodeKind nodeKind = supplyNode.getNodeKind();

        if (nodeKind != XmlNodeKind.ELEMENT && nodeKind != XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException(
                    "Fragments may only be extracted from elements and documents"
            );
        }

        XiNode fragment = supplyNode.getNodeFactory().createFragment();

        if (nodeKind == XmlNodeKind.ELEMENT) {
            // Supplied in copy order, this includes local and inherited
            collectNamespaces(supplyNode, fragment, new HashSet());

        }


        // copy all the children of the supplied node into the fragment
        XiNode nextChild = supplyNode.getFirstChild();
        // Each child is copied by the fragment's own factory and the original stays in place. That
        // is why the next sibling can be read after the copy.
        while (nextChild != null) {
            fragment.appendChild(fragment.getNodeFactory().copyNode(nextChild));
            nextChild = nextChild.getNextSibling();
        }

        return fragment;
    }



    /**
     * Create a fragment to represent a snippet of XML.  All namespaces
     * required to represent the element correctly are included in the fragment.
     * The node provided is copied, and made the one and only child of the
     * new fragment.
     *
     * @param supplyElement An element of
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT ELEMENT} type.
     * @return A fragemnt of
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT FRAGMENT} type.
     */
    public static XiNode copyAsFragment(XiNode supplyElement) {
        // Unlike copyFragment, a document is rejected here, because the result holds the element
        // itself rather than its children.
        if (supplyElement.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Only elements may be extracted as fragments.");
        }

        XiNode fragment = supplyElement.getNodeFactory().createFragment();

        // These are the prefixes declared on the element itself. The copied element already
        // carries them, so the set keeps inherited bindings for the same prefixes out of the
        // fragment.
        Set declaredNames = new HashSet();

        // record the prefixes declared locally on the element
        XiNode namespace = supplyElement.getFirstNamespace();
        // The walk starts at the element's parent. A parentless element reaches a null start, so
        // the fragment then holds no inherited namespaces.
        for (; namespace != null; namespace = namespace.getNextSibling()) {

            // Add the namespace first.  Then if it matches an matches
            // an inherited name, it will override it.
            declaredNames.add(namespace.getName().getLocalName());
        }

        // Collect inherited namespaces that are in scope.
        collectNamespaces(supplyElement.getParentNode(), fragment, declaredNames);


        // Finally copy the element into the fragment.
        fragment.appendChild(supplyElement.getNodeFactory().copyNode(supplyElement));


        return fragment;
    }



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
        // This delegates to XiNamespace, where the walk and the filtering rules are defined.
        XiNamespace.collectNamespaces(startNode, createIn, declaredPrefixes);
    }


    /**
     * Create a map of all namespaces in scope on the node supplied.  The keys
     * will be the prefixes.  In the event a prefix is bound to different
     * namespaces the closer ancestor to the initial node will be bound.
     *
     * @param node An origin node.  This node must be of type
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT ELEMENT} or
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT fragment}.
     * @return A map whose keys are the prefixes as <String> and whose values
     * are the namespace URIs bound to them.
     */
    public static Map getNamespaceMap(XiNode node) {
        // This delegates to XiNamespace.getNamespaceMap.
        return XiNamespace.getNamespaceMap(node);
    }


}

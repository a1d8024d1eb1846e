package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A utility class dealing with fragments.
 */
public class XiFragment {

    /**
     * Move all of the nodes contained by a node into a fragment.
     *
     * @param container
     *            An element or document node
     * @return The resultant fragment.
     */
    public static XiNode cutFragment(XiNode container) {
        // Container is dereferenced without a null check, so null throws NullPointerException.
        if (container.getNodeKind() != XmlNodeKind.ELEMENT &&
                container.getNodeKind() != XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("Fragments may only be extracted from elements and documents");
        }
        XiNode fragment = container.getNodeFactory().createFragment();
        // For an element container, namespaces in scope there, including those declared on its
        // ancestors, are copied onto the fragment so moved children keep their prefix bindings. A
        // document container contributes none.
        if (container.getNodeKind() == XmlNodeKind.ELEMENT) {
            Set namespacesCollected = new HashSet();
            collectNamespaces(container, fragment, namespacesCollected);
        }
        XiNode child = container.getFirstChild();
        while (child != null) {
            // The sibling is read before the move because removeChild detaches child. The
            // container ends with no children but keeps its own attributes and namespace
            // declarations.
            XiNode nextSibling = child.getNextSibling();
            container.removeChild(child);
            fragment.appendChild(child);
            child = nextSibling;
        }
        return fragment;
    }

    /**
     * Take a copy of all of the nodes contained by the given node.
     *
     * @param container
     *            An element or document node
     * @return The resultant fragment.
     */
    public static XiNode copyFragment(XiNode container) {
        if (container.getNodeKind() != XmlNodeKind.ELEMENT &&
                container.getNodeKind() != XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("Fragments may only be extracted from elements and documents");
        }
        XiNode fragment = container.getNodeFactory().createFragment();
        if (container.getNodeKind() == XmlNodeKind.ELEMENT) {
            Set namespacesCollected = new HashSet();
            collectNamespaces(container, fragment, namespacesCollected);
        }
        XiNode child = container.getFirstChild();
        while (child != null) {
            // Each child is copied with the fragment's node factory and the original's sibling
            // link is followed, so the container itself is not modified.
            fragment.appendChild(fragment.getNodeFactory().copyNode(child));
            child = child.getNextSibling();
        }
        return fragment;
    }

    /**
     * Takes a copy of an element into a fragment node. Any in-scope namespace
     * declarations are propogated down on to the new copy node.
     *
     * @param element
     *            An element node.
     * @return The resultant fragment.
     */
    public static XiNode copyAsFragment(XiNode element) {
        if (element.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Only elements may be extracted as fragments.");
        }
        XiNode fragment = element.getNodeFactory().createFragment();
        // Prefixes the element declares itself are marked as collected, so the parent's
        // declarations for those prefixes are not copied onto the fragment. The element's own
        // declarations travel on the copy itself.
        Set namespacesCollected = new HashSet();
        // Don't collect namespaces from current node yet.
        XiNode namespace = element.getFirstNamespace();
        while (namespace != null) {
            namespacesCollected.add(namespace.getName().getLocalName());
            namespace = namespace.getNextSibling();
        }
        // collect namespaces for the current node's parent
        collectNamespaces(element.getParentNode(), fragment,
                namespacesCollected);

        // The fragment ends with exactly one child, the copy. A parent that is null or a document
        // adds no declarations.
        fragment.appendChild(element.getNodeFactory().copyNode(element));
        return fragment;
    }

    /**
     * Copies the namespace declarations in scope at the given node onto the fragment.
     *
     * @param current
     *            The node whose in-scope namespaces are collected.
     * @param fragment
     *            The node receiving the namespace declarations.
     * @param namespacesCollected
     *            Prefixes that are not to be copied.
     */
    public static void collectNamespaces(XiNode current, XiNode fragment,
            Set namespacesCollected) {
        // The caller's set is updated in place with every prefix copied.
        XiNamespace.collectNamespaces(current, fragment, namespacesCollected);
    }

    public static Map getNamespaceMap(XiNode current) {
        return XiNamespace.getNamespaceMap(current);
    }

    private XiFragment() {
        //prevent instantiation
    }
}

package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

public class XiElement {

    /**
     * Replaces the old element node by the new one, at the same position
     * within the old element's parent.
     *
     * @param old
     *            The element node to be replaced.
     * @param newElem
     *            The new element node to replace the old one.
     */
    public static void replaceElement(XiNode old, XiNode newElem) {
        // Both nodes must be non-null elements and old must have a parent. Each failure throws
        // IllegalArgumentException before the tree is touched.
        if (old == null || newElem == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        if (old.getNodeKind() != XmlNodeKind.ELEMENT ||
                newElem.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Both node parameters must be elements");
        }
        XiNode parent = old.getParentNode();
        if (parent == null) {
            throw new IllegalArgumentException("oldElement parameter supplied does not have a parent");
        }
        // The sibling is captured before removal so the insertion point survives old being
        // detached. When old is the last child it is null, and insertBefore must then place
        // newElem at the end.
        XiNode nextSibling = old.getNextSibling();
        parent.removeChild(old);
        parent.insertBefore(newElem, nextSibling);
    }

    /**
     * Mutate target by moving all attributes, namespaces and children from
     * source to target.
     *
     * @param source
     *            The element whose content is moved.
     * @param target
     *            The element receiving the content.
     */
    public static void moveContent(XiNode source, XiNode target) {
        if (source == null || target == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        if (source.getNodeKind() != XmlNodeKind.ELEMENT ||
                target.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Both node parameters must be elements");
        }
        XiNode attr = source.getFirstAttribute();
        XiNode nextAttr;
        while (attr != null) {
            // The next sibling is read before the node is detached, because removal may clear its
            // sibling link. Namespaces and children below follow the same pattern.
            nextAttr = attr.getNextSibling();
            source.removeAttribute(attr.getName());
            target.setAttribute(attr);
            attr = nextAttr;
        }

        XiNode namespace = source.getFirstNamespace();
        XiNode nextNamespace;
        while (namespace != null) {
            nextNamespace = namespace.getNextSibling();
            // Namespace nodes are removed by prefix, which is the local name of their name.
            source.removeNamespace(namespace.getName().getLocalName());
            target.setNamespace(namespace);
            namespace = nextNamespace;
        }

        XiNode child = source.getFirstChild();
        XiNode nextChild;
        while (child != null) {
            nextChild = child.getNextSibling();
            source.removeChild(child);
            // Children keep their original order and land after any children target already has.
            target.appendChild(child);
            child = nextChild;
        }
    }

    private XiElement() {
        //prevent instantiation
    }

}

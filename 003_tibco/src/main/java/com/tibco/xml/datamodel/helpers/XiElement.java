package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

/**
 * Utility methods that may be generally useful for manipulating XiElements.
 */
public class XiElement {

    private XiElement() {
        super();
    }

    /**
     * <p>Replace an element in a tree with another.
     * This behaves 'almost' like (but works only for elements):
     *
     * <pre>
     *         parent.insertBefore(newElement,oldElement);
     *         parent.removeChild(oldElement);
     * </pre>
     *
     * @param oldElement must not be null, and must be an element with a parent element.
     * @param newElement must not be null, and must be an element.
     * @throws IllegalArgumentException if either parameter is null, if one or more
     * parameters was not of type ELEMENT, or if the oldElement element did not
     * have a parent element.
     */
    public static void replaceElement(final XiNode oldElement, final XiNode newElement) {
        if (oldElement == null || newElement == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        if (oldElement.getNodeKind() != XmlNodeKind.ELEMENT ||
            newElement.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Both node parameters must be elements");
        }
        // Only the presence of a parent is checked, not its node kind.
        XiNode parent = oldElement.getParentNode();
        if (parent == null) {
            throw new IllegalArgumentException("oldElement parameter supplied does not have a parent");
        } else {
            // The following sibling is taken before removal, so the replacement returns to the
            // same position. next is null when oldElement was the last child.
            XiNode next = oldElement.getNextSibling();
            parent.removeChild(oldElement);
            parent.insertBefore(newElement,next);
        }
    }


        /**
     * Moves all the content of node <code>from</code> to target node <code>to</code>:
     * attributes, namespace declarations and children. Attributes and namespaces
     * named in <code>from</code> replace those in <code>to</code>; children are appended.
     * After this call <code>from</code> will be empty.
     * <p>
     * This moves content, not name, so really it works on element content, not elements.
     * @param from the old element containing the detail to be moved.
     * @param to the new element to receive the detail.
     * @throws IllegalArgumentException if the constraints are violates, or either input parameter is null
     */
    public static void moveContent (XiNode from, XiNode to) {
        if (from == null || to == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        if (from.getNodeKind() != XmlNodeKind.ELEMENT ||
            to.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Both node parameters must be elements");
        }

        // move the details from the old one to the new
        XiNode x = from.getFirstAttribute();
        while (x != null) {
            // The next sibling is read before x is detached, because once x is moved its sibling
            // link no longer runs through from.
            XiNode nextX = x.getNextSibling();
            from.removeAttribute(x.getName());
            to.setAttribute(x);
            x = nextX;
        }

        x = from.getFirstNamespace();
        while (x != null) {
            XiNode nextX = x.getNextSibling();
            // Namespace nodes are removed by prefix, which is held as the local part of their
            // name.
            from.removeNamespace(x.getName().getLocalName());
            to.setNamespace(x);
            x = nextX;
        }
        x = from.getFirstChild();
        while (x != null) {
            XiNode nextX = x.getNextSibling();
            from.removeChild(x);
            to.appendChild(x);
            x = nextX;
        }
    }
}

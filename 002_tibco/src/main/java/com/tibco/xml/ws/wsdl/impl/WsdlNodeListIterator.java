package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterator over the contents of a WSDL element. It returns the WSDL object
 * wrappers for the actual underlying child elements.
 *
 */
public class WsdlNodeListIterator implements Iterator {
    private XiNode parent;
    private XiNode nextNode;
    private XiNode lastNode;
    private List elements;
    private ExpandedName[] names;
    private int index;

    /**
     * This iterator works by looking for underlying XML elements which
     * match the element names provided in the <code>names</code> parameter.
     * The object wrappers for those nodes occur in the <code>elements</code>
     * list which this iterator wraps.
     *
     * @param parent
     * @param elements
     * @param names
     */
    public WsdlNodeListIterator(XiNode parent, List elements, ExpandedName[] names) {
        // An empty names array is rejected because no child could ever match it.
        if (parent == null || elements == null || names == null || names.length < 1) {
            throw new IllegalArgumentException(
                    "All parameters must be provided.");
        }
        this.parent = parent;
        this.elements = elements;
        this.names = names;

        // Looks ahead to the first matching child so hasNext() is correct before any call to
        // next().
        nextNode = this.parent.getFirstChild();
        skipToMatch();
        index = 0;
    }

    public boolean hasNext() {
        if (nextNode != null) {
            return true;
        }
        return false;
    }

    public Object next() {
        if (nextNode == null) {
            throw new NoSuchElementException();
        }
        lastNode = nextNode;
        nextNode = lastNode.getNextSibling();
        skipToMatch();
        return getOrRemoveElement(lastNode, false);
    }

    public void remove() {
        if (lastNode == null) {
            throw new IllegalStateException();
        }
        parent.removeChild(lastNode);
        getOrRemoveElement(lastNode, true); // drop the matching wrapper from the list
        // Cleared so that a second remove() without another next() throws IllegalStateException.
        lastNode = null;
    }

    private void skipToMatch() {
        while (nextNode != null) {
            if (nextNode.getNodeKind() == XmlNodeKind.ELEMENT) {
                ExpandedName en = nextNode.getName();
                if (en != null) {
                    // A child matches if its name equals any entry; text, comments and unnamed
                    // elements are always skipped.
                    for (int i=0; i<names.length; i++) {
                        if (names[i].equals(en)) {
                            return;
                        }
                    }
                }
            }
            nextNode = nextNode.getNextSibling();
        }
    }

    private Object getOrRemoveElement(XiNode argNode, boolean remove) {
        // Wrappers line up by position: the n-th matching child belongs to elements.get(n), and
        // index counts the children returned so far.
        int argIndex = index;
        if (!remove) {
            index++;
            return elements.get(argIndex);
        }
        else {
            // next() has already moved index past lastNode, so its wrapper sits at index - 1. For
            // example, after two next() calls index is 2, so elements[1] is removed and index
            // drops to 1. The following next() then returns the wrapper that shifted into slot 1.
            argIndex--;
            Object retVal = elements.remove(argIndex);
            index--;
            return retVal;
        }
    }

}

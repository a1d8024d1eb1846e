/*
 * Walks the element children of a parent whose names appear in a given array and pairs them by
 * position with a list, returning list item n for the n-th matching element. The constructor and
 * next both call advanceToMatch, so nextNode is always null or a matching element. remove detaches
 * the node last returned and removes its list item.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class WsdlNodeListIterator implements Iterator {
    public boolean hasNext() {
        return nextNode != null;
    }

    public Object next() {
        if (nextNode == null) {
            throw new NoSuchElementException();
        }

        currentNode = nextNode;
        // Starting from the current node's next sibling lets the search resume right after it.
        nextNode = currentNode.getNextSibling();
        advanceToMatch();
        return getOrRemove(currentNode, false);
    }

    public void remove() {
        if (currentNode == null) {
            throw new IllegalStateException();
        }
        parent.removeChild(currentNode);
        getOrRemove(currentNode, true);
        /*
         * Don't try to remove again!
         */
        currentNode = null;
    }

    private void advanceToMatch() {
        while (nextNode != null) {
            // Text, comments and other non-element children are skipped, as are elements without a
            // name.
            if (nextNode.getNodeKind() == XmlNodeKind.ELEMENT) {
                ExpandedName name = nextNode.getName();
                if (name != null) {
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equals(name)) {
                            return;
                        }
                    }

                }
            }
            nextNode = nextNode.getNextSibling();
        }
    }

    /**
     * index counts the items already returned: after the first next it is 1, so a remove then
     * deletes list item 0 and sets index back to 0, keeping the next get aligned with the next
     * matching element.
     */
    private Object getOrRemove(XiNode node, boolean remove) {
        Object result;

        // Position of the current node in the list.
        int i = index;

        if (!remove) {
            index++;
            result = list.get(i);
        } else {
            result = list.remove(i - 1);
            index--;
        }
        return result;
    }
    
    public WsdlNodeListIterator(XiNode parent, List list, ExpandedName[] names) {
        // An empty names array would match nothing, so it is rejected along with null arguments.
        if (parent == null || list == null || names == null || names.length < 1) {
            throw new IllegalArgumentException("All parameters must be provided.");
        }

        this.parent = parent;
        this.list = list;
        this.names = names;
        nextNode = this.parent.getFirstChild();
        advanceToMatch();
        index = 0;
    }

    private XiNode parent;

    private XiNode nextNode;

    private XiNode currentNode;

    private List list;

    private ExpandedName[] names;

    private int index;
}

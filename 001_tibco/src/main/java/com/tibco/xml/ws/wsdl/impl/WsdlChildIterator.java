package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.BasicIterator;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Iterates the map's components and keeps lastMatch on the XiNode of the item last read, which
 * BasicIterator reads one ahead of the item it returns, and returned on the XiNode of the item
 * returned, so removeItem can detach that node from the tree as well.
 */
class WsdlChildIterator extends BasicIterator {
    /**
     * @see com.tibco.util.coll.BasicIterator#getNext()
     */
    protected Object getNext() {
        returned = lastMatch;
        // First check we have a list iterator
        if (iterator.hasNext()) {
            // After the first item, the node search resumes after the previous match. When a
            // namespace filter is set, it skips nodes whose "namespace" attribute differs.
            if (lastMatch != null) {
                XiNode result = lastMatch;

                doOne: do {
                    // Get the next sibling
                    result = XiChild.getChildAfter(parent, result, name);
                    // Check we have something 
                    if (result == null) {
                        // The map and the tree must hold matching children in the same order. If
                        // the nodes run out while the map still has items, the two have diverged.
                        throw new ConcurrentModificationException(
                            "Can't find XiNode for " + iterator.next());
                    }
                    // Then check for a matching namespace
                    if (namespace == null) {
                        // If we don't care about the namespace just say go
                        break doOne;
                    } else {
                        String ns = result.getAttributeStringValue(ExpandedName.makeName("namespace"));
                        // Now do the check
                        if (namespace.equals(ns)) {
                            break doOne;
                        }
                    }
                    // If we get here then we need to keep checking
                } while (true);

                /*
                 * Found a real match, if we get here.
                 */
                lastMatch = result;

            } else {
                /*
                 * No last match, so finding the next (first) child is easy.
                 */
                lastMatch = XiChild.getChild(parent, name);
                while (namespace != null && lastMatch != null
                        && !namespace.equals(lastMatch.getAttributeStringValue(ExpandedName.makeName("namespace")))) {
                    lastMatch = XiChild.getChildAfter(parent, lastMatch, name);
                }
            }
            return iterator.next();
        } else {
            return null;
        }
    }

    /**
     * @see com.tibco.util.coll.BasicIterator#removeItem(java.lang.Object)
     */
    protected void removeItem(Object object) {
        // Remove the asociated component
        if (returned != lastMatch && iterator instanceof ListIterator) {
            // the next item is already read: step back over it to the item returned
            ListIterator items = (ListIterator) iterator;
            items.previous();
            items.previous();
            items.remove();
            items.next();
        } else {
            iterator.remove();
        }

        // The map entry is removed first, then the node for the item last returned.
        parent.removeChild(returned);
    }

    WsdlChildIterator(XiNode parent, ExpandedName name, ListHashMap map, String namespace) {
        super();
        this.parent = parent;
        this.name = name;
        this.namespace = namespace;
        // Get the iterator for the namespace
        if (namespace == null) {
            // Get ALL elements
            iterator = map.listElements();
        } else {
            // With a namespace given, only that namespace's list is iterated, matching the
            // attribute filter in getNext.
            iterator = map.getList(namespace).listIterator();
        }

    }

    private final Iterator iterator;

    private final XiNode parent;

    private final ExpandedName name;

    private final String namespace;

    private XiNode lastMatch;

    private XiNode returned;
}

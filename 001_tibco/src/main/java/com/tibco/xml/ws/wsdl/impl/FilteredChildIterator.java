package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.BasicIterator;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * This iterator walks the entries of a ListHashMap (all of them, or only those of one namespace)
 * while tracking the matching named child elements of a parent node, so that removing an entry
 * also removes its element. It returns null once the entries are exhausted.
 */
class FilteredChildIterator extends BasicIterator {


	private final XiNode parent;
    private final ExpandedName childName;
    private final String namespace;
    private final Iterator elements;
    private XiNode lastChild;

    FilteredChildIterator(XiNode parentNode, ExpandedName childName, ListHashMap entries, String impNamespace){
        this.parent = parentNode;
        this.childName = childName;
        this.namespace = impNamespace;
        if (impNamespace == null){
            this.elements = entries.listElements();
        }
        else{
            this.elements = entries.getList(impNamespace).iterator();
        }
    }

    /**
     * Entries and elements are taken to be in the same order. Each call scans forward from the
     * last returned element to the next one that has the name and, when a namespace is given, a
     * matching 'namespace' attribute.
     */
    protected Object getNext(){
        Object object = null;
        if (this.elements.hasNext()){
            if (lastChild != null){
                // Find the element for the next entry, after the last one returned
                XiNode element = lastChild;
                do{
                    element = XiChild.getChildAfter(parent, element, childName);
                    // Running out of elements while entries remain means the list and the children
                    // no longer match.
                    if (element == null){
                        // no more elements in list with that name
                        throw new ConcurrentModificationException("Can't find XiNode for " + elements.next());
                    }
                    if (namespace == null){
                        lastChild = element;
                        object = elements.next();
                        break;
                    }
                    else{
                        String nextNamespace = element.getAttributeStringValue(ExpandedName.makeName("namespace"));
                        if (namespace.equals(nextNamespace)){
                            lastChild = element;
                            object = elements.next();
                            break;
                        }
                    }
                } while(true);
            }
            else{
                // select the first child with the name (and namespace, when given)
                lastChild = XiChild.getChild(parent, childName);
                while (namespace != null && lastChild != null
                        && !namespace.equals(lastChild.getAttributeStringValue(ExpandedName.makeName("namespace")))){
                    lastChild = XiChild.getChildAfter(parent, lastChild, childName);
                }
                object = elements.next();
            }
        }
        // Null once the entries are exhausted.
        return object;
    }

    /**
     * Keeps the map and the child elements in step by removing both the entry and the last
     * returned element.
     */
    protected void removeItem(Object item){
        elements.remove(); // remove the corresponding item
        parent.removeChild(lastChild); // remove the corresponding element
    }
}

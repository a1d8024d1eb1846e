/*
 * Streams a deep copy of an item into a sequence handler, choosing the copier by the item's
 * concrete type. Tree handles are split into handle and tree and passed on, atomic values go out
 * as a single atom event, and tree nodes go to the node copier.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeHandle;
import com.tibco.xml.data.primitive.XmlTreeNode;

import org.xml.sax.SAXException;

/**
 * A collection of static helper methods for <code>XmlItem</code>s.
 * 
 */
public class XmlItemSupport {

    public static void deepCopy(XmlItem item, boolean includeThis, XmlNodeTest filter, boolean copyNamespacesById, XmlSequenceHandler h) throws SAXException {
        // The handle test comes first, so an item that is both a tree handle and a tree node is
        // copied through its handle and tree.
        if (item instanceof XmlTreeHandle) {
            XmlTreeHandle handle = (XmlTreeHandle) item;
            XmlTreeHandleSupport.deepCopy(handle.getHandle(), handle.getTree(), includeThis, filter, copyNamespacesById, h);
        } else if (item instanceof XmlAtomicValue) {
            h.atom((XmlAtomicValue) item);
        } else if (item instanceof XmlTreeNode) {
            XmlTreeNodeSupport.deepCopy((XmlTreeNode) item, includeThis, filter, copyNamespacesById, h);
        } else {
            // Any other item kind is rejected with a RuntimeException whose message is the item's
            // class name.
            throw new RuntimeException(item.getClass().getName());
        }
    }

}

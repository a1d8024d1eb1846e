/*
 * Lets node collections be walked with the typed YapTreeNodeIterator.
 */
package com.tibco.yap;

/**
 * Nodes that can be iterated.
 */
public interface YapTreeNodeIterable {
    YapTreeNodeIterator iterator();
}

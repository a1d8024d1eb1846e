/*
 * Sized, clearable node collections that copy out to arrays.
 */
package com.tibco.yap;

/**
 * A collection of tree nodes.
 */
public interface YapTreeNodeCollection extends YapTreeNodeIterable {
    int size();

    void clear();

    YapTreeNode[] toArray(YapTreeNode[] a);
}

/*
 * Adds push, peek and pop to node collections, so the same interface serves as either a stack or a
 * queue.
 */
package com.tibco.yap;

/**
 * Nodes taken out in the order the implementation defines (stack or queue).
 */
public interface YapTreeNodePipe extends YapTreeNodeCollection {
    void push(YapTreeNode item);

    YapTreeNode peek();

    YapTreeNode pop();
}

/*
 * A read-only view of a parse-tree node: its symbol, its children, its text and its source range.
 */
package com.tibco.yap;

/**
 * A node of the tree built by a YapParser: a grammar symbol with its children and source range.
 */
public interface YapTreeNode {
    int getSymbolCode();

    YapTreeNode[] getChildren();

    /**
     * The source text of the node: the token text, or the children's text joined.
     */
    String getStringValue();

    TextRange getTextRange();
}

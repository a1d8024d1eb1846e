/*
 * A leaf tree node that carries a string and its text range. It has no children, and every
 * instance reports the same symbol code.
 */
package com.tibco.xml.xquery.model;

import com.tibco.yap.TextRange;
import com.tibco.yap.YapTreeNode;

class StringTreeNode implements YapTreeNode
{
    private final String stringValue;
    private final TextRange textRange;

    public StringTreeNode(String stringValue, TextRange textRange)
    {
        this.stringValue = stringValue;
        this.textRange = textRange;
    }

    public int getSymbolCode()
    {
        // fixed symbol code of this leaf node
        return 6;
    }

    /**
     * Builds a new zero-length array on each call, so callers never receive null.
     */
    public YapTreeNode[] getChildren()
    {
        return new YapTreeNode[0];
    }

    public String getStringValue()
    {
        return stringValue;
    }

    public TextRange getTextRange()
    {
        return textRange;
    }
}

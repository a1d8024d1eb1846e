/*
 * Leaf parse-tree node holding a fixed string and its text range, reporting symbol code 6 and no
 * children.
 */
package com.tibco.xml.schema.xtype.helpers;

import com.tibco.yap.TextRange;
import com.tibco.yap.YapTreeNode;

/**
 * A very basic YapTreeNode implementation that can hold a string value.
 * 
 */
class TextYapTreeNode implements YapTreeNode {
    private final String text;

    private final TextRange range;

    public TextYapTreeNode(String text, TextRange range) {
        this.text = text;
        this.range = range;
    }

    public int getSymbolCode() {
        return 6;
    }

    public YapTreeNode[] getChildren() {
        // A new empty array is returned on each call, so callers iterating children see none.
        return new YapTreeNode[] {};
    }

    public String getStringValue() {
        return text;
    }

    public TextRange getTextRange() {
        return range;
    }

}

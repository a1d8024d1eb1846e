/*
 * Placeholder node that marks a boundary on the tree builder's stack. It carries only a symbol
 * code and a label, and it prints as M or M:label.
 */
package com.tibco.yap;

/**
 * Boundary node used only on YapTreeBuilder's stack. It has no children or range, so both getters
 * throw UnsupportedOperationException.
 */
class YapMarkerNode implements YapTreeNode {

    /**
     * text is used by toString without a null check, so it must not be null.
     */
    public YapMarkerNode(int symbolCode, String text) {
        this.symbolCode = symbolCode;
        this.text = text;
    }

    public int getSymbolCode() {
        return symbolCode;
    }

    public YapTreeNode[] getChildren() {
        throw new UnsupportedOperationException();
    }

    public String getStringValue() {
        // Gives the printed form, so a marker with text "(" yields "M:(".
        return toString();
    }

    public TextRange getTextRange() {
        throw new UnsupportedOperationException();
    }

    /**
     * Text must be non-null; empty text prints as "M".
     */
    public String toString() {
        if (text.length() > 0) {
            return "M:" + text;
        } else {
            return "M";
        }
    }

    private final int symbolCode;
    private final String text;
}

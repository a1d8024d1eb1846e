/*
 * Tree node for a single token: holds its symbol code, its text and its begin/end text range, and
 * never has children.
 */
package com.tibco.yap;

class LeafNode implements YapTreeNode {

    public LeafNode(int symbolCode, String text, final YapGrammarDecoder mapper, final int beginIndex, final int endIndex) {
        this.symbolCode = symbolCode;
        this.text = text;

        grammar = mapper;

        range = new TextRange(beginIndex, endIndex);
    }

    public int getSymbolCode() {
        return symbolCode;
    }

    public YapTreeNode[] getChildren() {
        return NO_CHILDREN;
    }

    public String getStringValue() {
        return text;
    }

    public TextRange getTextRange() {
        return range;
    }

    public String toString() {
        // Prints as [name: "text"] using the decoder passed in as mapper, e.g. a symbol whose
        // grammar name is NUM with text 42 gives [NUM: "42"].
        return "[" + grammar.grammar(symbolCode) + ": \"" + text + "\"]";
    }

    private final int symbolCode;
    private final String text;

    /**
     * One shared zero-length array, returned by every leaf.
     */
    private final static YapTreeNode[] NO_CHILDREN = new YapTreeNode[] {
    };

    private final YapGrammarDecoder grammar;
    private final TextRange range;
}

/*
 * Operator entry for the engine's operator stack: it carries only a symbol code and prints as its
 * grammar name from the language.
 */
package com.tibco.yap;

class OperatorNode implements YapTreeNode {

    public OperatorNode(int symbolCode, final YapLanguage language) {
        this.symbolCode = symbolCode;
        this.language = language;
    }

    public int getSymbolCode() {
        return symbolCode;
    }

    public YapTreeNode[] getChildren() {
        // An operator node has no children or text range, so this and getTextRange always throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public String getStringValue() {
        return toString();
    }

    public TextRange getTextRange() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return language.grammar(symbolCode);
    }

    private final int symbolCode;
    private final YapLanguage language;
}

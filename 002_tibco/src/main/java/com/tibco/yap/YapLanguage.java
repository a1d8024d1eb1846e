/*
 * Describes a language to a YapParser through symbol codes. It gives the text of each symbol, the
 * grammar names it inherits from YapGrammarDecoder, and hooks that decide which nodes are dropped,
 * replaced or skipped. It also resolves operator precedence with the sentinel and the end marker.
 * language(), majorVersion() and minorVersion() return plain integers.
 */
package com.tibco.yap;

/**
 * The symbols of a language and the rules by which a YapParser builds its tree.
 */
public interface YapLanguage extends YapGrammarDecoder {
    int language();

    int majorVersion();

    int minorVersion();

    /**
     * The number of tokens of lookahead the parser needs.
     */
    int lookahead();

    /**
     * True when a construct with no children is left out of the tree.
     */
    boolean collapse(int symbolCode);

    /**
     * True when the symbol is an expression.
     */
    boolean expression(int symbolCode);

    /**
     * True when the symbol (whitespace, comments) carries no meaning.
     */
    boolean ignorable(int symbolCode);

    /**
     * True when a construct with this single child is replaced by the child.
     */
    boolean passthru(int symbolCode, int childSymbolCode);

    /**
     * The symbol of the end of input.
     */
    int getEndMarker();

    /**
     * Operator precedence: positive when operator a is reduced before operator b is pushed.
     */
    int compare(int a, int b);

    /**
     * The symbol that marks the bottom of an operator group.
     */
    int getSentinel();

    /**
     * The text of the symbol, as written in the source.
     */
    String lexical(int symbolCode);
}

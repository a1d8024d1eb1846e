/*
 * Maps an integer symbol code to the name of its grammar.
 */
package com.tibco.yap;

/**
 * Gives the grammar name of a symbol code.
 */
public interface YapGrammarDecoder {
    String grammar(int symbolCode);
}

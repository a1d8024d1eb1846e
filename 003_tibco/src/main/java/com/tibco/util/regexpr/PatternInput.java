package com.tibco.util.regexpr;

import java.util.List;

/**
 * <B>INTERNAL ONLY.</B>
 *
 * <P>Implement this interface to provide an alternative
 * source of input to feed to the pattern.</P>
 */
public interface PatternInput {

    /**
     * Peek but don't advance to the next symbol.
     *
     * @return the next available symbol
     */
    Object peekNext();

    /**
     * Advance to the next available symbol.
     *
     * @return the next available symbol
     */
    Object next();

    /**
     * @return true iff there are further available symbols.
     */
    boolean hasNext();

    /**
     * Receives the set of terms matched by the peeked symbol.
     *
     * @param matchedTerms the terms matched by PatternInput symbols
     */
    void matchedPeek(List matchedTerms);

}

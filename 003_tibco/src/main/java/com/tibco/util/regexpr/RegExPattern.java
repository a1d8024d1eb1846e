package com.tibco.util.regexpr;

import com.tibco.util.Pair;

import java.util.List;

public interface RegExPattern {

    /**
     * Returns Pair of entities intersecting or null.  If null then isDeterministic is true.
     *
     * @return Pair of entities intersecting or null.  If null then isDeterministic is true.
     */
    Pair isDeterministicPair();

    /**
     * Perform the match
     *
     * @param inputStream the input string
     * @return true iff the symbols in inputStream match the pattern
     */
    boolean matches(String inputStream);

    /**
     * In Pattern, a non-null potentialFollowers list is cleared at each step and refilled with the
     * terms that could continue the input.
     */
    RegExMachine createRegExMachine(List potentialFollowers);

    /**
     * Set the error.
     */
    void setError(String errorMessage);

    /**
     * In Pattern, this returns whatever setError last stored, and null before any call.
     */
    String getError();
}

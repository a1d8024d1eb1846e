package com.tibco.util.regexpr.b;

import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;

import java.util.List;

/**
 * Factory for creating matchers for sequences with each member having minOccurs and maxOccurs equal to 1.
 *
 */
public class SequenceMatcherFactory extends AbstractMatcher implements RegExpr2 {
    private Object[] terms;

    public RegExMachine createRegExMachine(List rejectedTerms) {
        return new SequenceMachine(terms, rejectedTerms);
    }

    /**
     * Constructor.
     *
     * @param terms List
     */
    public SequenceMatcherFactory(List terms) {
        // Copies the list into an array, so later changes to the list do not reach the machines
        // built here.
        this.terms = terms.toArray();
    }

}

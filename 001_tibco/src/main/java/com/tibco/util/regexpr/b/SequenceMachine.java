package com.tibco.util.regexpr.b;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

/**
 * Matching machine for sequence terms with each member having minOccurs and maxOccurs equal to 1.
 *
 */
public class SequenceMachine implements RegExMachine {
    private List rejected;
    private Object[] terms;
    private int index;

    /**
     * Input i must match term i, one input per term. After the last term only end of input (null)
     * succeeds, so extra input fails.
     */
    public boolean step(Object obj, List matchedTerms) {
        if (index >= terms.length) {
            return obj == null;
        }

        // The index advances before the test. After a failure, another call tests the next term,
        // and only the one expected term is recorded as rejected.
        PatternTerm term = (PatternTerm) terms[index++];

        if (obj != null && term.matches(obj)) {
            matchedTerms.add(term);
            return true;
        } else {
            if (rejected != null) {
                rejected.add(term);                  //Collect all rejected terms.
            }

            return false;
        }
    }

    /**
     * Constructor.
     *
     * @param terms Object[]
     * @param rejectedTerms List
     */
    public SequenceMachine(Object[] terms, List rejectedTerms) {
        this.terms = terms;
        index = 0;
        rejected = rejectedTerms;
    }

}

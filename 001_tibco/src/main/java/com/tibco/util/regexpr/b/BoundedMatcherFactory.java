package com.tibco.util.regexpr.b;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;

import java.util.List;

/**
 * Matcher Factory for terms with minimum and maximum occurrences.
 *
 */
public class BoundedMatcherFactory extends AbstractMatcher implements RegExpr2 {
    private int minCount;
    private int maxCount;
    private PatternTerm term;

    /**
     * A new machine is built on each call because BoundedMachine uses up its counts. rejectedTerms
     * is not used here.
     */
    public RegExMachine createRegExMachine(List rejectedTerms) {
        return new BoundedMachine(term, minCount, maxCount);
    }

    /**
     * Constructor.
     *
     * @param term PatternTerm
     * @param minCount int
     * @param maxCount int
     */
    public BoundedMatcherFactory(PatternTerm term, int minCount, int maxCount) {
        this.term = term;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

}

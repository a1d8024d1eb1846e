package com.tibco.util.regexpr.b;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;

import java.util.List;

/**
 * Matcher Factory for terms with minimum occurrence only.
 *
 */
public class MinCountMatcherFactory extends AbstractMatcher implements RegExpr2 {
    private int minCount;
    private PatternTerm term;

    /**
     * A new machine is built on each call because MinCountMachine decrements its count while it
     * runs. rejectedTerms is ignored.
     */
    public RegExMachine createRegExMachine(List rejectedTerms) {
        return new MinCountMachine(term, minCount);
    }

    /**
     * Constructor.
     *
     * @param term PatternTerm
     * @param minCount int
     */
    public MinCountMatcherFactory(PatternTerm term, int minCount) {
        this.term = term;
        this.minCount = minCount;
    }

}

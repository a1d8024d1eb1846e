/*
 * Picks a matcher for a PatternTerm, handling simple cases here and passing the rest to a delegate
 * RegExBuilder. A non-compound term becomes a counted repetition matcher, and a sequence that
 * occurs once and whose members are all plain single terms becomes a SequenceMatcherFactory.
 * Anything else, including such a sequence with one unsuitable member, is built by the delegate.
 */
package com.tibco.util.regexpr.b;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.util.regexpr.RegExpr2;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Compiler for PatternTerms which delegates more complex compilation tasks.
 *
 */
public class TermCompiler implements RegExBuilder {
    private RegExBuilder delegate;

    public RegExpr2 createRegEx(PatternTerm patternTerm) {
        // A null term gives a sequence with no members, whose machine accepts only the
        // end-of-input step, so any input item is rejected.
        if (patternTerm == null) {
            return new SequenceMatcherFactory(new LinkedList());
        }

        if (!isCompound(patternTerm)) {
            int minCount = patternTerm.getMinOccurrence();
            int maxCount = patternTerm.getMaxOccurrence();

            // Integer.MAX_VALUE as the maximum marks an unbounded count, so only the minimum is
            // tracked.
            if (maxCount == Integer.MAX_VALUE) {
                return new MinCountMatcherFactory(patternTerm, minCount);
            } else {
                return new BoundedMatcherFactory(patternTerm, minCount, maxCount);
            }
        } else if (patternTerm.isSeq() && patternTerm.getMinOccurrence() == 1 && patternTerm.getMaxOccurrence() == 1) {
            return compileSequence(patternTerm);
        } else {
            return delegate.createRegEx(patternTerm);
        }
    }


    private boolean isCompound(PatternTerm patternTerm) {
        return (patternTerm.isSeq() || patternTerm.isChoice() || patternTerm.isAll()) ? true : false;
    }

    /**
     * Sub-divide sequence into member terms.
     *
     * @param patternTerm PatternTerm
     * @return RegExpr2
     */
    private RegExpr2 compileSequence(PatternTerm patternTerm) {
        LinkedList sequenceTerms = new LinkedList();

        Iterator iter = patternTerm.getPatternTerms();

        while (iter.hasNext()) {
            PatternTerm term = (PatternTerm) iter.next();

            // Every member must be plain and occur exactly once. Example: seq(a, b{0,1}) stops at
            // b and goes to the delegate.
            if (!isCompound(term) && term.getMinOccurrence() == 1 && term.getMaxOccurrence() == 1) {
                sequenceTerms.add(term);
            } else {
                // The whole sequence is delegated, not just the failing member, and the members
                // gathered so far are dropped.
                return delegate.createRegEx(patternTerm);
            }
        }

        return new SequenceMatcherFactory(sequenceTerms);
    }

    /**
     * Constructor.
     *
     * @param builder RegExBuilder
     */
    public TermCompiler(RegExBuilder builder) {
        delegate = builder;
    }
}

/*
 * Picks the cheapest matcher for a term. A simple term, meaning not a sequence, choice or all,
 * becomes an unbounded or bounded repetition pattern. A once-only sequence of once-only simple
 * terms becomes a sequence pattern. Anything else goes to the fallback factory given at
 * construction. A null term yields an empty sequence, which accepts only empty input.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.RegExPattern;

import java.util.Iterator;
import java.util.LinkedList;

public class RestrictedFactory implements RegExFactory {
    private RegExFactory fallbackFactory;

    public RestrictedFactory (RegExFactory fallbackFactory)
    {
        this.fallbackFactory = fallbackFactory;
    }

    public RegExPattern newPattern (PatternTerm term)
    {
        if (term == null) {
            return new SequenceOfSimplePattern (new LinkedList());
        }

        if (isSimpleTerm(term)) {
            int minOccurrence = term.getMinOccurrence();
            int maxOccurrence = term.getMaxOccurrence();
            // Integer.MAX_VALUE as the maximum means unbounded. For example, 0..MAX_VALUE gives a
            // Kleene pattern, while 2..5 gives a finite repetition pattern.
            if (maxOccurrence == Integer.MAX_VALUE) {
                return new KleenePattern(term, minOccurrence);
            }
            else {
                return new FiniteRepetitionPattern
                    (term, minOccurrence, maxOccurrence);
            }
        }
        else if (term.isSeq() &&
                 term.getMinOccurrence() == 1 &&
                 term.getMaxOccurrence() == 1)
        {
            return newSequencePattern(term);
        }
        else {
            return fallbackFactory.newPattern(term);
        }
    }

    private boolean isSimpleTerm (PatternTerm term)
    {
        return !(term.isSeq() || term.isChoice() || term.isAll());
    }

    private RegExPattern newSequencePattern (PatternTerm seqTerm)
    {
        LinkedList simpleTerms = new LinkedList();
        Iterator i = seqTerm.getPatternTerms();
        while (i.hasNext()) {
            PatternTerm term = (PatternTerm)i.next();
            // A single child that is complex or repeated, such as one occurring 0..1, sends the
            // whole sequence to the fallback, not just that child.
            if (!isSimpleTerm(term) || (term.getMinOccurrence() != 1 ||
                                        term.getMaxOccurrence() != 1))
            {
                return fallbackFactory.newPattern(seqTerm);
            }
            else {
                simpleTerms.add(term);
            }
        }
        return new SequenceOfSimplePattern(simpleTerms);
    }
}

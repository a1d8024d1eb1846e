package com.tibco.util.regexpr.derivative;

import com.tibco.util.Pair;
import com.tibco.util.regexpr.CharPatternInput;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr2.HashCodeGenerator;
import com.tibco.util.regexpr2.Leaf;
import com.tibco.util.regexpr2.LeafResultHandler;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermFactory;
import com.tibco.util.regexpr2.TermProcessor;
import com.tibco.util.regexpr2.base.BaseMatcher;
import com.tibco.util.regexpr2.base.NullLeafResultHandler;

import java.util.List;

/**
 * Represents an entire pattern tree as a single derivative.
 */
public class DerivativePattern implements RegExPattern 
{
    private TermFactory termFactory;
    private HashCodeGenerator hashCodeGenerator;
    private int cacheSize;
    private TermProcessor termProcessor;
    private Term term;
    private Pair deterministicPair;
    private String errorMessage;

    /**
     * Constructs a new pattern with the specified components
     * and root pattern term.
     *
     * @param rootTerm The pattern term describing the entire
     *        pattern tree.
     * @param termFactory The factory to use for constructing
     *        terms.
     * @param patternCompiler The compiler to use for constructing
     *        terms from pattern terms.
     * @param termProcessor The object used to perform terms derivatives.
     */
    public DerivativePattern(PatternTerm rootTerm,
                             TermFactory termFactory,
                             PatternTermCompiler patternCompiler,
                             TermProcessor termProcessor)
    {
        this.termFactory = termFactory;
        this.termProcessor = termProcessor;

        NullLeafResultHandler nullHandler = new NullLeafResultHandler();

        // If compilation throws, the trace is printed and term keeps its previous value.
        try {
            Term onePTerm = patternCompiler.toTerm(rootTerm);
            term = onePTerm;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Inherited javadoc.
    public Pair isDeterministicPair()
    {
        return deterministicPair;
    }

    // Inherited javadoc.
    public boolean matches(String subject)
    {
        BaseMatcher m = new BaseMatcher(termProcessor);
        PatternInputTokenStream tokenStream =
            new PatternInputTokenStream(new CharPatternInput(subject));

        // match reports failure by throwing, so any exception means no match and a normal return
        // means a match.
        try {
            m.match(tokenStream, term);
            return true;
        }
        catch (Exception e) {
            return false;
        } 
    }

    // Inherited javadoc.
    public void setError(String message)
    {
        errorMessage = message;
    }

    // Inherited javadoc.
    public String getError()
    {
        return errorMessage;
    }

    // Inherited javadoc.
    public RegExMachine createRegExMachine(List terms)
    {
        // Each machine holds its own current term and collector, so machines from one pattern
        // advance independently.
        return new DerivativeMachine(term, termFactory, terms, termProcessor);
    }

    /**
     * Collects unique pattern terms for processing by the derivative
     * machine.
     */
    private class TermCollector implements LeafResultHandler
    {
        private List terms;

        /**
         * Constructs a collector that will save unique terms
         * to the specified list.
         */
        public TermCollector(List terms)
        {
            this.terms = terms;
        }

        /**
         * Changes the list used by this object to receive the
         * primitive terms for the next step.
         *
         * @param newList The new list to use for collecting terms.
         */
        public void setTerms(List newList)
        {
            this.terms = newList;
        }

        // Inherited javadoc.
        public void handleMatch(Object token, Leaf leaf)
        {
            // Every leaf reaching this handler must carry a PatternTermPredicate, or the cast
            // throws ClassCastException.
            PatternTerm pTerm =
                ((PatternTermPredicate) leaf.getPredicate()).getPatternTerm();
            // indexOf compares with equals, so a pattern term matched by several leaves is added
            // once; each check scans the whole list.
            if (terms.indexOf(pTerm) < 0) {
                terms.add(pTerm);
            }
        }

        // Inherited javadoc.
        public void handleFailure(Object token)
        {
        }
    }

    /**
     * Implements a RegExMachine for a derivative pattern.
     */
    private class DerivativeMachine implements RegExMachine
    {
        private Term term;
        private TermCollector collector;
        private TermProcessor termProcessor;

        /**
         * Constructs a machine starting from the specified term.
         *
         * @param term The term describing the entire pattern.
         * @param termFactory The term factory to use to locate or
         *        create terms.
         * @param terms The list of terms to receive the unique
         *        primitive terms after each step.
         * @param termProcessor The object used to perform a term
         *        derivative.
         */
        public DerivativeMachine(Term term, TermFactory termFactory,
                                 List terms, TermProcessor termProcessor)
        {
            this.term = term;
            collector = new TermCollector(terms);
            this.termProcessor = termProcessor;
        }

        // Inherited javadoc.
        public boolean step(Object step, List newStates)
        {
            // A null step marks end of input: it reports whether the current term accepts the
            // empty string and leaves the term unchanged.
            if (step == null) {
                return term.matchesEmpty();
            }
            else {
                // Point the collector at this step's list before deriving, so leaves matched by
                // step land in newStates.
                collector.setTerms(newStates);
                term = termProcessor.derivative(term, step, collector);
                // True when the list ends up non-empty, which also holds if the caller passed in a
                // list that already had entries.
                return newStates.size() != 0;
            }
        }
    }
}

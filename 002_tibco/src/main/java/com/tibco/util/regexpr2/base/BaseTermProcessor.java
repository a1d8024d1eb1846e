package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Fail;
import com.tibco.util.regexpr2.LeafResultHandler;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermFactory;
import com.tibco.util.regexpr2.TermProcessor;

/**
 *  The standard implementation of TermProcessor.
 */
public class BaseTermProcessor implements TermProcessor
{
    /**
     * Every derivative is built through this factory, so any simplification it performs is applied
     * at each derivation step.
     */
    private TermFactory termFactory;

    public BaseTermProcessor (TermFactory termFactory)
    {
        this.termFactory = termFactory;
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermProcessor#derivative(com.tibco.util.regexpr2.Term, java.lang.Object, com.tibco.util.regexpr2.LeafResultHandler)
     */
    public Term derivative (Term term, Object token, LeafResultHandler leafResultHandler)
    {
        // The interesting bit to note about this class is that it relies
        // on the fact that Differentiator is a TermHandler implementation
        // that returns instances of type Term.
        return (Term) term.handleWith(new Differentiator(token, termFactory, leafResultHandler));
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermProcessor#isFailure(com.tibco.util.regexpr2.Term)
     */
    public boolean isFailure (Term term)
    {
        // Only a term that is itself a Fail counts as failure. With BaseTermFactory, a sequence
        // containing fail is not collapsed, so it returns false here even though it can match
        // nothing.
        return term instanceof Fail;
    }
}

package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Alternative;
import com.tibco.util.regexpr2.Empty;
import com.tibco.util.regexpr2.Fail;
import com.tibco.util.regexpr2.FiniteRepetition;
import com.tibco.util.regexpr2.Interleave;
import com.tibco.util.regexpr2.Kleene;
import com.tibco.util.regexpr2.Leaf;
import com.tibco.util.regexpr2.LeafResultHandler;
import com.tibco.util.regexpr2.Sequence;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermFactory;
import com.tibco.util.regexpr2.TermHandler;

/**
 *  The  class which performs the actual differentiation 
 *  of the given regular expression Term instance.
 *  @see TermFactory
 *  @see TermHandler
 */
public class Differentiator implements TermHandler
{
    /**
     * Every handler method returns a Term, which is why callers can cast the result of handleWith.
     */
    private Object              token;
    private TermFactory         factory;
    private LeafResultHandler   resultHandler;
    
    /**
     *  Create a new differentiator instance
     *  which operates on terms using
     *  the given token and leaf result handler.
     *  The given term factory is used to create
     *  new derivative term instances.
     *  
     * @param token the token to derive by
     * @param factory the factory for new term instances
     * @param resultHandler an instance of LeafResultHandler
     */
    public Differentiator (Object token, TermFactory factory, LeafResultHandler resultHandler)
    {
        this.token = token;
        this.factory = factory;
        this.resultHandler = resultHandler;
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermHandler#fail(com.tibco.util.regexpr2.Fail)
     */
    public Object fail (Fail fail)
    {
        // Fail is just a constant
        return fail;
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermHandler#empty(com.tibco.util.regexpr2.Empty)
     */
    public Object empty (Empty empty)
    {
        // Derivative of empty matches nothing - so it is a failure
        return factory.fail();
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermHandler#leaf(com.tibco.util.regexpr2.Leaf)
     */
    public Object leaf (Leaf leaf)
    {
        // The result handler is called once for each leaf reached while differentiating. Inside an
        // alternative, one token can therefore report both matches and failures.
        if (leaf.getPredicate().matches(token))
        {
            // This is actually quite simple - if
            // we get a match at a leaf with our derivative
            // token then that's that and we return the
            // empty term as its meaning there's no more
            // term left.
            // However, this does mean we can call the
            // handle match for this leaf with our
            // result handler so that the user-defined
            // processing of leaf values can occur.
            resultHandler.handleMatch(token, leaf);
            return factory.empty();
        }
        else
        {
            // Again, this is quite simple - failure all
            // the way here ...
            resultHandler.handleFailure(token);
            return factory.fail();
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermHandler#alternative(com.tibco.util.regexpr2.Alternative)
     */
    public Object alternative (Alternative alternative)
    {
        // The derivative of an alternative is the derivative
        // of each subterm alternated together.
        return
            factory.alternative(
                differentiateSubterm(alternative.getSubterm1()),
                differentiateSubterm(alternative.getSubterm2()));
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermHandler#sequence(com.tibco.util.regexpr2.Sequence)
     */
    public Object sequence (Sequence sequence)
    {
        // The sequence is a little more complex to derive. Remember,
        // for each matching sequence you need to add on the remainder
        // of the sequence to the derivative. Then you also need to
        // handle the case where subterm1 literally matches the null sequence.
        Term subterm1 = sequence.getSubterm1();
        Term subterm2 = sequence.getSubterm2();

        // The derivative of subterm1 followed by subterm2 is always built, even when subterm1 can
        // match empty.
        Term firstDerivative = factory.sequence(
            differentiateSubterm(subterm1),
            subterm2);
        // Example: for (a?;b) and token b, the result is (d(a?);b)|d(b). With a simplifying
        // factory this reduces to the empty term.
        if (subterm1.matchesEmpty())
        {
            return factory.alternative(
                firstDerivative,
                differentiateSubterm(subterm2));
        }
        else
            return firstDerivative;
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermHandler#kleene(com.tibco.util.regexpr2.Kleene)
     */
    public Object kleene (Kleene kleene)
    {
        // The derivative of a kleene closure is just:
        // {d(subterm) . subterm *}
        Term subterm = kleene.getSubterm();
        // The kleene instance itself is reused as the tail, so the remainder after one match is t*
        // again.
        return factory.sequence(
            differentiateSubterm(subterm),
            kleene);
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermHandler#finiteRepetition(com.tibco.util.regexpr2.FiniteRepetition)
     */
    public Object finiteRepetition (FiniteRepetition finiteRepetition)
    {
        // The derivative of a finite repetition {n, m} is the
        // derivative of the subterm followed by the remaining
        // repetitions {n-1, m-1}. If the repetition matches
        // empty, the lower bound of the remainder becomes 0.
        Term subterm = finiteRepetition.getSubterm();
        int minimum = finiteRepetition.getMinimum();
        // A repetition {0, 0} or one with maximum below minimum yields fail.
        int maximum = finiteRepetition.getMaximum();
        
        // Firstly, we detect the error cases.
        if ((minimum == 0 && maximum == 0) || maximum < minimum)
            return factory.fail();

        // Example: {2, 5} leaves {1, 4} to match after the first repetition.
        int minimumResult = minimum - 1;
        // When the repetition can match empty, the remainder's lower bound becomes 0. This also
        // covers minimum 0, where minimum - 1 would give -1. Example: {0, 3} leaves {0, 2}.
        if (finiteRepetition.matchesEmpty())
        {
            minimumResult = 0;
        }

        // deriative_of_subterm . (remaining_repetitions)
        return factory.sequence(
            differentiateSubterm(finiteRepetition.getSubterm()),
            factory.finiteRepetition(
                subterm,
                minimumResult,
                maximum-1 ));
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermHandler#interleave(com.tibco.util.regexpr2.Interleave)
     */
    public Object interleave (Interleave interleave)
    {
        // For interleaves we add both subterm orders to the
        // derivative!
        // ((t1^d(t2))|(d(t1)^t2))
        Term subterm1 = interleave.getSubterm1();
        Term subterm2 = interleave.getSubterm2();
        // Both choices of which side consumes the token are kept, so each step produces two new
        // interleaves before simplification.
        return factory.alternative(
                factory.interleave(subterm1, differentiateSubterm(subterm2)),
                factory.interleave(differentiateSubterm(subterm1), subterm2));
    }
    
    /**
     * Recursion reuses this handler, so the same token, factory and result handler apply at every
     * depth.
     */
    private Term differentiateSubterm (Term term)
    {
        // Each term instance implements handleWith(TermHandler)
        // and calls the correct method on the handler.
        // So by calling this method for each subterm
        // no instanceof and no downcasting is required
        // to handle each type of term instance.
        return (Term) term.handleWith(this);
    }
}

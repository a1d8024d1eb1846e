package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Alternative;
import com.tibco.util.regexpr2.Empty;
import com.tibco.util.regexpr2.Fail;
import com.tibco.util.regexpr2.FiniteRepetition;
import com.tibco.util.regexpr2.Interleave;
import com.tibco.util.regexpr2.Kleene;
import com.tibco.util.regexpr2.Sequence;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermFactory;
import com.tibco.util.regexpr2.TokenPredicate;

/**
 *  An implementation of TermFactory which wraps another
 *  TermFactory and simplifies the terms before passing
 *  them on to it. The fail and empty terms are cached.
 */
public class SimplifyingTermFactory implements TermFactory
{
    // The concrete factory implementation
    private TermFactory delegate;
    // Cached fail and empty terms
    private Term failTerm;
    private Term emptyTerm;

    public SimplifyingTermFactory (TermFactory delegate)
    {
        this.delegate = delegate;

        // Cache these instances to minimise memory usage - in
        // intermediate terms fail & empty can be very frequent.
        this.failTerm = delegate.fail();
        // Built once, so fail() and empty() always return these same two instances.
        this.emptyTerm = delegate.empty();
    }

    public Term fail ()
    {
        return failTerm;
    }

    public Term empty ()
    {
        return emptyTerm;
    }

    public Term leaf (TokenPredicate predicate)
    {
        return delegate.leaf(predicate);
    }

    public Term sequence (Term subterm1, Term subterm2) 
    {
        // Sequences are associative:
        //     sequence(t1, sequence(t2, t3)) == 
        //             sequence(sequence(t1, t2), t3)
        // So nested sequences on the left are shifted
        // to the right.

        // Firstly check for ultimate failure  
        if (subterm1 instanceof Fail || subterm2 instanceof Fail)
            return failTerm;

        // Empty in a sequence can be dropped
        if (subterm1 instanceof Empty) return subterm2;
        // Fail is checked before empty, so sequence(empty, fail) gives fail.
        if (subterm2 instanceof Empty) return subterm1;

        // A left-nested ((a;b);c) becomes (a;(b;c)). The recursive call simplifies (b;c) as well.
        if (subterm1 instanceof Sequence)
        {
            Sequence s1 = (Sequence) subterm1;
            return
                delegate.sequence(
                    s1.getSubterm1(),
                    sequence(s1.getSubterm2(), subterm2));
        }
        else
        {
            // In all other cases just pass on a simple
            // junction of the instances.
            return delegate.sequence(subterm1, subterm2);
        }
    }

    public Term alternative (Term subterm1, Term subterm2)
    {
        // Firstly, we minimise the "fails" as much as possible
        // by noting that 
        //      alternative(fail, t) = alternative(t, fail) = t
        if (subterm1 instanceof Fail) return subterm2;
        if (subterm2 instanceof Fail) return subterm1;
        
        // Alternatives are kept as right-nested chains
        // ordered by identity hash code:
        //  (0 | (1 | (2 | ...)))
        // Both chains are merged head by head and equal
        // heads are only kept once.
        Term left = subterm1, right = subterm2;
        
        // These hold the tail of each chain after its head is taken.
        Term leftLeft;
        Term rightLeft;

        // Split the left chain into its head and the rest
        if (left instanceof Alternative)
        {
            Alternative lalt = (Alternative) left;
            left = lalt.getSubterm1();
            leftLeft = lalt.getSubterm2();
        }
        else
        {
            // A non-alternative operand is treated as a one-element chain whose tail is fail. The
            // recursive alternative call drops that fail again.
            leftLeft = delegate.fail();
        }

        // Split the right chain into its head and the rest
        if (right instanceof Alternative)
        {
            Alternative alt2 = (Alternative) right;
            right = alt2.getSubterm1();
            rightLeft = alt2.getSubterm2();
        }
        else
        {
            rightLeft = delegate.fail();
        }

        Term result;
        
        // Equal heads are merged, so x|x yields x. Equality here is equals, not identity.
        if (left.equals(right))
        {
            result =
                alternativeSkippingFail(
                    left,
                    alternative(leftLeft, rightLeft)
                    );
        }
        else
        {
            // Each recursive call removes one head, so recursion depth is bounded by the combined
            // chain length.
            if (precedes(left, right))
            {
                result =
                    alternativeSkippingFail(
                        left,
                        alternative(leftLeft, subterm2)
                        );
            }
            else
            {
                result =
                    alternativeSkippingFail(
                        right,
                        alternative(subterm1, rightLeft)
                        );
            }
        }
        
        return result;
    }
    
    /**
     * This prevents a fail tail from remaining inside the chain, for example x|fail.
     */
    private Term alternativeSkippingFail (Term left, Term right)
    {
        if (left instanceof Fail) return right;
        if (right instanceof Fail) return left;
        return delegate.alternative(left, right); 
    }

    public Term kleene (Term subterm)
    {
        // Kleene closure simplifications
        if (subterm instanceof Fail || 
            subterm instanceof Empty)
        {
            // fail and empty are returned unchanged
            return subterm;
        }
        
        // kleene_closure(kleene_closure(t)) ==  kleene_closure(t)
        if (subterm instanceof Kleene)
        {
            // (t*)* is returned as t*.
            return subterm;
        }

        // kleene_closure(finite_repetition(min,max,t)) ==  kleene_closure(t) when min <= 1
        if (subterm instanceof FiniteRepetition &&
            ((FiniteRepetition) subterm).getMinimum() <= 1)
        {
            // (t{n, m})* with n <= 1 becomes t*. The bounds are dropped.
            return delegate.kleene(((FiniteRepetition) subterm).getSubterm());
        }

        else
        {
            return delegate.kleene(subterm); 
        }
    }
    
       
    public Term finiteRepetition (Term subterm, int minimum, int maximum)
    {
        if (subterm instanceof Fail || 
            subterm instanceof Empty)
        {
            // fail and empty are returned unchanged
            return subterm;
        }
        
        // A kleene subterm is returned unchanged, whatever minimum and maximum are.
        if (subterm instanceof Kleene)
        {
            return subterm;
        }
        
        // This test runs only after the fail, empty and kleene cases have returned.
        if (minimum == 0 && maximum == 0)
        {
            // t{0, 0} == eps
            return delegate.empty();
        }

        if (subterm instanceof FiniteRepetition &&
            (minimum == maximum ||
             (minimum + 1) * ((FiniteRepetition) subterm).getMinimum()
                 <= minimum * ((FiniteRepetition) subterm).getMaximum() + 1))
        {
            FiniteRepetition subt = (FiniteRepetition) subterm;
            // Nested bounds are multiplied when the counts leave no gaps. Example: (t{2, 3}){1, 2} becomes t{2, 6}.
            return
                delegate.finiteRepetition(
                    subt.getSubterm(), 
                    minimum * subt.getMinimum(), 
                    maximum * subt.getMaximum());
        }
        
        return delegate.finiteRepetition(subterm, minimum, maximum);
    }
    
    public Term interleave (Term subterm1, Term subterm2)
    {
        // Interleaves are associative:
        //  ((t1 ^ t2) ^ t3) == (t1 ^ (t2 ^ t3))
        // so nested interleaves on the left are shifted
        // to the right. Since interleaving is commutative,
        // the two operands are also ordered by identity
        // hash code.
        
        // Check the product is nothing
        if (subterm1 instanceof Fail || subterm2 instanceof Fail)
            return failTerm;
        
        if (subterm1 instanceof Empty) return subterm2;
        if (subterm2 instanceof Empty) return subterm1;

        // (a^b)^c becomes a^(b^c). Each pair is ordered by orderedInterleave.
        if (subterm1 instanceof Interleave)
        {
            Interleave i2 = (Interleave) subterm1;
            return
                orderedInterleave(
                    i2.getSubterm1(),
                    interleave(i2.getSubterm2(), subterm2));
        }
        else
        {
            return orderedInterleave(subterm1, subterm2);
        }
    }
    
    private Term orderedInterleave (Term subterm1, Term subterm2)
    {
        // The term with the lower identity hash code comes first
        if (precedes(subterm1, subterm2))
        {
            return delegate.interleave(subterm1, subterm2);
        }
        else
        {
            return delegate.interleave(subterm2, subterm1);
        }
    }

    private boolean precedes (Term term1, Term term2)
    {
        // These are identity hash codes, not hashCode(). The resulting order can differ between
        // runs.
        long hc1 = System.identityHashCode(term1);
        long hc2 = System.identityHashCode(term2);
        
        if (hc1 < hc2)
        {
            return true;
        }
        
        // Equal identity hashes return false, so orderedInterleave then puts subterm2 first.
        return false;
    }
}

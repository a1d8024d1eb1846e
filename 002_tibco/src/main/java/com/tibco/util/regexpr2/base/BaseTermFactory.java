package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.HashCodeGenerator;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermFactory;
import com.tibco.util.regexpr2.TokenPredicate;

/**
 *  A term factory class which implements the TermFactory interface and
 *  provides all basic methods for managing instances of Term.
 *  This class is only responsible for encapsulating the details
 *  of the intepretation of the instances of Term and doesn't have
 *  any logic relating to simplifiying and optimising term instances.
 *
 */
public class BaseTermFactory implements TermFactory
{
    /**
     * Every term's hash code is computed here from its subterms' hashCode values and passed to the
     * term's constructor.
     */
    private HashCodeGenerator hashCodeGenerator; 

    public BaseTermFactory ()
    {
        // The default generator is BaseHashCodeGenerator.
        this(new BaseHashCodeGenerator());
    }

    public BaseTermFactory (HashCodeGenerator hashCodeGenerator)
    {
        this.hashCodeGenerator = hashCodeGenerator;
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermFactory#fail()
     */
    public Term fail ()
    {
        // A new instance is returned on every call. SimplifyingTermFactory caches the result when
        // wrapping this factory.
        return new BaseFail();
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermFactory#empty()
     */
    public Term empty ()
    {
        return new BaseEmpty();
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermFactory#leaf(com.tibco.util.regexpr2.TokenPredicate)
     */
    public Term leaf (TokenPredicate predicate)
    {
        // The leaf hash is derived from the predicate alone. For CharacterMatchPredicate, the
        // predicate's hashCode is its character code.
        return new BaseLeaf(predicate, hashCodeGenerator.leaf(predicate));
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermFactory#sequence(com.tibco.util.regexpr2.Term, com.tibco.util.regexpr2.Term)
     */
    public Term sequence (Term subterm1, Term subterm2)
    {
        // Sequence, alternative and interleave pass the same arguments to binary, so for the same
        // two subterms their hash values are equal. The hash alone does not tell these term kinds
        // apart.
        return new BaseSequence(
            subterm1,
            subterm2,
            hashCodeGenerator.binary(subterm1.hashCode(), subterm2.hashCode()));
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermFactory#alternative(com.tibco.util.regexpr2.Term, com.tibco.util.regexpr2.Term)
     */
    public Term alternative (Term subterm1, Term subterm2)
    {
        return new BaseAlternative(
            subterm1,
            subterm2,
            hashCodeGenerator.binary(subterm1.hashCode(), subterm2.hashCode()));
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermFactory#kleene(com.tibco.util.regexpr2.Term)
     */
    public Term kleene (Term subterm)
    {
        return new BaseKleene(subterm, hashCodeGenerator.unary(subterm.hashCode()));
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermFactory#finiteRepetition(com.tibco.util.regexpr2.Term, int, int)
     */
    public Term finiteRepetition (Term subterm, int minimum, int maximum)
    {
        // Only the subterm's hash is used. Repetitions of one subterm share a hash whatever their
        // minimum and maximum.
        return new BaseFiniteRepetition(subterm, minimum, maximum, hashCodeGenerator.unary(subterm.hashCode()));
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.TermFactory#interleave(com.tibco.util.regexpr2.Term, com.tibco.util.regexpr2.Term)
     */
    public Term interleave (Term subterm1, Term subterm2)
    {
        return new BaseInterleave(
            subterm1,
            subterm2,
            hashCodeGenerator.binary(subterm1.hashCode(), subterm2.hashCode()));
    }
}

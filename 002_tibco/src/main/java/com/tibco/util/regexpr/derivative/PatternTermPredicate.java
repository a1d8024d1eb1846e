package com.tibco.util.regexpr.derivative;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr2.TokenPredicate;

/**
 * Associates a pattern term with a token predicate.
 */
public class PatternTermPredicate implements TokenPredicate
{
    private PatternTerm patternTerm;

    /**
     * Constructs a new token predicate for the specified
     * pattern term.
     */
    public PatternTermPredicate(PatternTerm patternTerm)
    {
        this.patternTerm = patternTerm;
    }

    // Inherited javadoc.
    public boolean matches(Object token)
    {
        // Matching is delegated to the pattern term, so a leaf built on this predicate accepts
        // exactly the tokens that term accepts.
        return patternTerm.matches(token);
    }

    /**
     * Retrieves the pattern term associated with this predicate.
     */
    public PatternTerm getPatternTerm()
    {
        return patternTerm;
    }
    
    // Inherited javadoc.
    public String toString() 
    {
        // For a term whose string form is "a", this yields "<prim a>".
        StringBuilder b = new StringBuilder().append("<prim ");
        b.append(patternTerm.toString());
        b.append(">");
        return b.toString();
    }
}

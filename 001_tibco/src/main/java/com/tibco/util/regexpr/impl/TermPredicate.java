/*
 * Wraps a PatternTerm as a Predicate, so filter nodes test input items with the term's matches,
 * and exposes the term so that handlers can report which term fired.
 */
package com.tibco.util.regexpr.impl;

import com.tibco.util.regex.Predicate;
import com.tibco.util.regexpr.PatternTerm;

public class TermPredicate implements Predicate {
    private PatternTerm term;
        
    public boolean test(Object arg0){
        return term.matches(arg0);        
    }
    
    public PatternTerm getTerm() { return term; }
    
    public String toString() {
        return "<prim " + term.toString() + ">";
    }
    
        /**
     *Constructor.
     */
    public TermPredicate(PatternTerm term){
        super();
        this.term = term;
    }
    
}

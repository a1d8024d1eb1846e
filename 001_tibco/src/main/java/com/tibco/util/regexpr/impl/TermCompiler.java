/*
 * Turns a PatternTerm tree into a Node2 expression through mutual recursion between buildMachine,
 * which applies the term's occurrence bounds, and buildTermMachine, which builds the body from the
 * term's kind. Sequences, choices and all-groups fold their child terms from left to right into
 * one node, and a leaf becomes a filter node that tests input with a TermPredicate.
 */
package com.tibco.util.regexpr.impl;

import com.tibco.util.Pair;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.e.Automaton;

import java.util.Iterator;

/**
 * Compiles patterns into simple search machines.
 */
class TermCompiler {
    private NodeFactory builder;
    
    /**
     * Takes a pattern and returns a node that when pushed
     * through a stepper, will transition appropriately.
     */
    public Node2 buildMachine(PatternTerm pattern){
        // A null pattern yields a plain root node.
        if ( pattern == null )
            return builder.newRoot();
       int min = pattern.getMinOccurrence();
       int max = pattern.getMaxOccurrence();
       Node2 simple = buildTermMachine(pattern);
       // Integer.MAX_VALUE marks an unbounded maximum: with min 2 the result is
       // sequence(repeat(body,2,2), wrap(body)), so exactly the minimum number of copies is
       // followed by the wrap node; any other maximum gives repeat(body,min,max) directly.
       if ( max == Integer.MAX_VALUE ){
           Node2 first = builder.newRepeat(simple,min,min);
           Node2 second = builder.newWrap(simple);
           return builder.newSequence(first,second);
       } else
           return builder.newRepeat(simple,min,max);
    }
    
    /**
     * A machine which handles the term itself.
     */
    private Node2 buildTermMachine(PatternTerm pattern){
        Node2 result = null;
        // Sequence and all-groups start from newRoot and a choice starts from newEmpty; for
        // children a and b a sequence folds to sequence(sequence(root,a),b), and a choice with no
        // children stays the empty node.
        if ( pattern.isSeq() ){
            result = builder.newRoot();
            Iterator iter = pattern.getPatternTerms();
            while ( iter.hasNext() ){
                PatternTerm t = (PatternTerm)iter.next();
                result = builder.newSequence(result,buildMachine(t));
            }
            return result;
        } else if ( pattern.isChoice() ){
           result = builder.newEmpty();
           Iterator iter = pattern.getPatternTerms();
           while ( iter.hasNext() ){
               PatternTerm t = (PatternTerm)iter.next();
               result = builder.newChoice(result,buildMachine(t));
           }
           return result;
        } else if ( pattern.isAll() ){
           result = builder.newRoot(); 
           Iterator iter = pattern.getPatternTerms();
           while ( iter.hasNext() ){
               PatternTerm t = (PatternTerm)iter.next();
               result = builder.newConcat(result,buildMachine(t));
           }
           return result;      
        } else
           return builder.newFilter(new TermPredicate(pattern));
    }
    
    /**
     * Builds an Automaton from the term and returns its pair unchanged.
     */
    public Pair getDeterministicPair(PatternTerm term){
        return new Automaton(term).isDeterministicPair();
    }
    
    /**
     * constructor
     */
    public TermCompiler(NodeFactory builder){
        super();
        this.builder = builder;
    }
    
}

/*
 * Holds a pattern compiled into a start node and runs input against it in two ways. The
 * constructor asks a TermCompiler for the start node; if compilation throws, the exception text is
 * kept as the error and the start node stays null. matches wraps a string in an InputAdapter and
 * lets a GrammarRunner drive the shared stepper from the start node, treating any exception as a
 * failed match. createRegExMachine instead returns an incremental MatchMachine that rewrites its
 * own current node one input item at a time and gathers the pattern terms whose predicates fired
 * into a list the caller supplies.
 */
package com.tibco.util.regexpr.impl;

import com.tibco.util.Pair;
import com.tibco.util.regex.Counter;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regex.NodeHandler2;
import com.tibco.util.regex.PredicateNode;
import com.tibco.util.regex.Transformer2;
import com.tibco.util.regex.ast.GrammarRunner;
import com.tibco.util.regex.ast.NullListener;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.StringPatternInput;

import java.util.List;

public class CompiledPattern implements RegExpr2 {
    private Transformer2 stepper;
    private Node2 startState;
    private int limit;
    private Counter cache;
    private Pair deterministicPair;
    private String error;
    private NodeFactory builder;
    
   public Pair isDeterministicPair() { return deterministicPair; }
   
    /**
     * Returns true exactly when execute completes without throwing; no result from the runner is
     * consulted, so a mismatch has to surface as an exception for this to return false.
     */
    public boolean matches( String text ) {
        GrammarRunner runner = new GrammarRunner(stepper);
        InputAdapter input = new InputAdapter( new StringPatternInput(text) );
        try {
            runner.execute(input,startState);
        } catch (Exception e){
            return false;
        }
        return true;        
    }
    
    public void setError(String s) { this.error = s; }
    public String getError() { return error; }
    
    private class TermCollector implements NodeHandler2 {
        private List terms;
        
        public void setTerms(List t){ this.terms = t; }
        
        /**
         * Receives predicate nodes from the stepper's rewrite; the predicate must be a
         * TermPredicate or the cast throws ClassCastException, and its term is added only if the
         * list does not already hold an equal one, so a term reached twice appears once.
         */
        public void handle(Object arg, PredicateNode p) {
            PatternTerm term = ((TermPredicate)p.getPredicate()).getTerm();
            if ( this.terms.indexOf(term) < 0 )
                this.terms.add(term);
        }
        
        /**
         * Nodes without a predicate add nothing to the list.
         */
        public void handle(Object node){}
        
        public TermCollector(List terms){
            super();
            this.terms = terms;
        }
    }
    
    private class MatchMachine implements RegExMachine {
        private Node2 state;
        private TermCollector collector;
        private Transformer2 stepper;
                    
        /**
         * A null input marks end of input: the answer is whether the current node is terminal, and
         * the state is left as it was. Otherwise the collector is pointed at the caller's list
         * before the rewrite, the state moves to the rewritten node, and the step succeeds when
         * the list is non-empty afterwards; the list is not cleared here, so terms left by an
         * earlier step also count.
         */
        public boolean step(Object input, List collector){
            if ( input == null )
                return this.state.isTerminal();
            
            this.collector.setTerms(collector);
            this.state = stepper.rewrite(this.state,input,this.collector);
            return collector.size() != 0;
        }
        
        public MatchMachine(Node2 state,
                             NodeFactory builder,
                             List list,
                             Transformer2 stepper) {
            super();
            this.state = state;
            this.collector = new TermCollector(list);
            this.stepper = stepper;
        }
    }
    
    /**
     * Each call builds a fresh machine starting at startState, so machines do not share progress,
     * though all of them use the one stepper.
     */
    public RegExMachine createRegExMachine(List terms){
        return new MatchMachine(startState,builder,terms,stepper);
    }
    
    public CompiledPattern(PatternTerm pattern,
                           NodeFactory builder,
                           TermCompiler compiler,
                           Transformer2 stepper){
        super();
       
        this.builder = builder;
        this.stepper = stepper;
       
            NullListener nullListener = new NullListener();
            
            // On failure the stack trace is printed and the message is stored through setError,
            // leaving startState null; getError is then the way to tell that compilation failed.
            try {
                startState = compiler.buildMachine(pattern);
            } catch ( Exception e ){
                e.printStackTrace();
                setError(e.toString());
            }
    }
    
}

/*
 * Builds CompiledPattern instances that share the one node factory, TermCompiler and memoizing
 * derivative stepper created when the factory is constructed. The three-argument constructor takes
 * the node factory, hasher and size limit from the caller. The no-argument one creates a
 * DefaultHasher, a limit of 1000 and a caching node factory wrapped in a NodeSimplifier, and hands
 * the same hasher and limit to the MemoizingParser.
 */
package com.tibco.util.regexpr.impl;

import com.tibco.util.regex.Counter;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regex.Transformer2;
import com.tibco.util.regex.ast.DefaultHasher;
import com.tibco.util.regex.ast.DerivativeParser;
import com.tibco.util.regex.ast.NodeSimplifier;
import com.tibco.util.regex.memo.MemoizingParser;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.util.regexpr.RegExpr2;

/**
 * Creates a regular expression from a pattern term.
 */
public class MatcherFactory implements RegExBuilder {
    private Transformer2 stepper;
    private NodeFactory builder;
    private Counter hasher;
    private TermCompiler compiler;
    private int limit;
     
    /**
     * Each call compiles the pattern afresh, while the same stepper instance serves every pattern
     * this factory produces.
     */
    public RegExpr2 createRegEx(PatternTerm pattern){
        return new CompiledPattern(pattern,builder,compiler,stepper);
    }
         
    public MatcherFactory(NodeFactory builder, Counter hasher, int limit){
        super();
        this.builder = builder;
        this.compiler = new TermCompiler(builder);
        this.hasher  = hasher;
        this.limit  = limit;
        this.stepper = new MemoizingParser(new DerivativeParser(builder), hasher, limit);
    }
    
    public MatcherFactory(){
        super();
        this.hasher    = new DefaultHasher();
        this.limit     =  1000;
        this.builder   = new NodeSimplifier(new com.tibco.util.regex.memo.CachingNodeFactory(this.hasher,this.limit));
        this.compiler  = new TermCompiler(this.builder);
        
        DerivativeParser parser = new DerivativeParser(builder);
        this.stepper  = new MemoizingParser(parser, hasher, limit);
    }
}

package com.tibco.util.regexpr.e;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.util.regexpr.RegExpr2;

/**
 * Compiler that converts PatternTerm into an Automaton object directly.
 *
 */
public class NodeCompiler implements RegExBuilder {

    public RegExpr2 createRegEx(PatternTerm term) {
        // Every term, simple or compound, becomes a full automaton graph.
        return new Automaton(term);
    }
}

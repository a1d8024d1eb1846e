/*
 * Node of the Automaton graph, holding an optional PatternTerm and an ordered list of successor
 * nodes. A null term marks an epsilon link, and a node with no children is treated by the
 * Automaton as accepting.
 */
package com.tibco.util.regexpr.e;

import com.tibco.util.regexpr.PatternTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * GraphNode of the Automaton for a PatternTerm.
 *
 */
class GraphNode {
    protected PatternTerm term;
    protected List children;
    private String name;

    PatternTerm getTerm() {
        return term;
    }

    void addChild(GraphNode state) {

        children.add(state);
    }

    List getChildren() {
        return children;
    }

    /**
     * True when nothing follows the node, which the matching machine reads as the accepting end.
     */
    boolean isEmpty() {
        return children.isEmpty();
    }

    boolean isComposite() {
        return false;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String n) {
        name = n;
    }

    /** Create a simple node, either epsilon or other. */
    GraphNode(PatternTerm patternTerm) {
        term = patternTerm;
        children = new ArrayList(23);
    }
}

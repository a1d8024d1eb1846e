/*
 * Graph node for an all-term, holding its members split into required and optional lists instead
 * of as edges. collectTerms flattens nested all-terms into this node, and addTerm files each other
 * member. AutomatonMachine copies these lists and consumes members from the copies as input
 * arrives.
 */
package com.tibco.util.regexpr.e;

import com.tibco.util.regexpr.PatternTerm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Composite node for PatternTerms.
 *
 */
class CompositeNode extends GraphNode {
    protected List requiredTerms = new ArrayList(23);
    protected List optionalTerms = new ArrayList(23);

    boolean isComposite() {
        return true;
    }

    void addTerm(PatternTerm patternTerm) {
        PatternTerm term = patternTerm;
        boolean isOptional = false;

        // A sequence or choice is reduced to its first member, repeatedly, and marked optional if
        // any level along the way has minimum 0. Example: a seq with min 0 holding x and y files
        // only x, as optional; an empty one adds nothing.
        while (term != null && (term.isSeq() || term.isChoice())) {
            if (term.getMinOccurrence() == 0) {
                isOptional = true;
            }

            Iterator iter = term.getPatternTerms();

            if (iter == null || !iter.hasNext()) {
                term = null;
            } else {
                term = (PatternTerm) iter.next();
            }
        }

        if (term != null) {
            if (term.getMinOccurrence() == 0) {
                isOptional = true;
            }

            if (isOptional) {
                optionalTerms.add(term);
            } else {
                requiredTerms.add(term);
            }
        }
    }

    /**
     * Nested all-terms add their members directly, so they share the same two lists.
     */
    void collectTerms(PatternTerm term) {
        Iterator iter = term.getPatternTerms();

        while (iter.hasNext()) {
            PatternTerm t = (PatternTerm) iter.next();

            if (t.isAll()) {
                collectTerms(t);
            } else {
                addTerm(t);
            }
        }
    }

    List getRequiredTerms() {
        return requiredTerms;
    }

    List getOptionalTerms() {
        return optionalTerms;
    }

    /**
     * Default Constructor.
     */
    CompositeNode() {
        super(null);
    }
}

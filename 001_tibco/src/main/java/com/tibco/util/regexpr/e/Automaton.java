/*
 * Compiles a PatternTerm into a graph of GraphNodes and runs it as a nondeterministic automaton.
 * Nodes with a null term are epsilon links, a node with no children is the accepting end, and an
 * all-term becomes one CompositeNode. build, buildRepeat and buildFrom recurse over the term tree
 * once in the constructor; runMatch, matchingTerms, isDeterministicPair and toString then only
 * read the graph from start. Each AutomatonMachine keeps its own queue and composite state, so
 * several machines can walk the same graph.
 */
package com.tibco.util.regexpr.e;

import com.tibco.util.Pair;
import com.tibco.util.coll.Deque;
import com.tibco.util.regexpr.PatternInput;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.StringPatternInput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Automaton built from a PatternTerm.
 *
 */
public class Automaton implements RegExpr2 {
    /** The start GraphNode of this object. */
    protected GraphNode start;
    private String errorMessage = null;

    /**
     * Build a node from the pattern term.
     *
     * @param patternTerm PatternTerm
     * @return GraphNode
     */
    private GraphNode build(PatternTerm patternTerm) {
        //Create the first node.
        GraphNode firstNode = new GraphNode(null);
        GraphNode lastNode = firstNode;

        if (patternTerm != null) {
            lastNode = buildRepeat(patternTerm, firstNode);

            // A term or composite end gets an empty successor so that acceptance is always a
            // childless node; an epsilon end is left to serve as that node. With a null pattern
            // the start itself is childless, so only empty input is accepted.
            if (lastNode.getTerm() != null || lastNode.isComposite()) {
                lastNode.addChild(new GraphNode(null)); //Append last node.
            }
        }

        return firstNode;
    }

    /**
     * Start a GraphNode from the given term and start GraphNode.
     *
     * @param patternTerm PatternTerm
     * @param startNode GraphNode
     * @return GraphNode
     */
    private GraphNode buildFrom(PatternTerm patternTerm, GraphNode startNode) {
        GraphNode lastNode;

        // A sequence chains its members, each expanded for its own repeat counts, and ends at the
        // last member's end node.
        if (patternTerm.isSeq()) {
            lastNode = startNode;

            Iterator iter = patternTerm.getPatternTerms();

            while (iter.hasNext()) {
                PatternTerm term = (PatternTerm) iter.next();
                lastNode = buildRepeat(term, lastNode);
            }
        } else if (patternTerm.isChoice()) { // Choice: all branches join at a new empty node
            // Every branch starts at startNode and links its end to this shared epsilon node,
            // which becomes the end of the whole choice.
            lastNode = new GraphNode(null);

            Iterator iter = patternTerm.getPatternTerms();

            while (iter.hasNext()) {
                PatternTerm term = (PatternTerm) iter.next();
                GraphNode last = buildRepeat(term, startNode);
                last.addChild(lastNode);
            }
        } else if (patternTerm.isAll()) {
            //Composite child node is created here.
            CompositeNode compositeNode = new CompositeNode();
            // The members are matched later as an unordered set by AutomatonMachine.matchComposite
            // rather than as graph edges.
            compositeNode.collectTerms(patternTerm);
            startNode.addChild(compositeNode);
            lastNode = compositeNode;
        } else {
            GraphNode child = new GraphNode(patternTerm); //Add the child node.
            startNode.addChild(child);
            lastNode = child;
        }

        return lastNode;
    }

    /**
     * Repeat chained GraphNodes.
     *
     * @param patternTerm PatternTerm
     * @param firstNode GraphNode
     * @return GraphNode
     */
    private GraphNode buildRepeat(PatternTerm patternTerm, GraphNode firstNode) {
        int minOccurs = patternTerm.getMinOccurrence();
        int maxOccurs = patternTerm.getMaxOccurrence();
        GraphNode lastNode = firstNode;

        // Counts above 1000 are treated as unbounded, so the graph gets a loop instead of that
        // many copies.
        if (maxOccurs > 1000) {
            maxOccurs = Integer.MAX_VALUE;
        }

        //Minimum occurrence.
        while (minOccurs > 0) {
            // Required copies are chained in order, and each also uses up one of a finite maximum.
            // Example: min 2, max 3 builds two copies and leaves maxOccurs at 1.
            lastNode = buildFrom(patternTerm, lastNode);
            minOccurs--;

            if (maxOccurs != Integer.MAX_VALUE) {
                maxOccurs--;
            }
        }

        // Unbounded part: an epsilon loop node leads either into one copy, whose end links back to
        // it, or out to the exit node, allowing zero or more further occurrences.
        if (maxOccurs == Integer.MAX_VALUE) {
            GraphNode loopNode = new GraphNode(null);
            GraphNode lastLoopNode = new GraphNode(null);
            lastNode.addChild(loopNode);
            lastNode = buildFrom(patternTerm, loopNode);
            lastNode.addChild(loopNode);
            loopNode.addChild(lastLoopNode);

            return lastLoopNode;
        } else if (maxOccurs > 0) {
            // Each optional copy is chained after the previous one, and both the point before the
            // first copy and every copy's end link to one shared exit. Example: min 1, max 3 lets
            // the exit be reached after 1, 2 or 3 occurrences.
            GraphNode lastNodeHolder = new GraphNode(null);
            lastNode.addChild(lastNodeHolder);

            while (maxOccurs > 0) {
                lastNode = buildFrom(patternTerm, lastNode);
                lastNode.addChild(lastNodeHolder);
                maxOccurs--;
            }

            return lastNodeHolder;
        } else {
            // No room is left above the minimum; with min 0 and max 0 the term adds nothing and
            // the given node is returned.
            return lastNode;
        }
    }


    /*            =========================================
    *            Protected utility methods
    *              =========================================
    */

    protected static void collectFromQueue(Deque pending, List matchedTerms) {
        // Drains the queue up to the null marker, adding to matchedTerms every term reachable
        // through epsilon links from the nodes still waiting, so the caller learns what else was
        // expected.
        if (matchedTerms != null) {
            while (pending.size() != 0) {
                GraphNode st = (GraphNode) pending.removeHead();

                if (st == null) {
                    break;
                }

                collectTerms(st, matchedTerms, new ArrayList(23));
            }
        }
    }


    /*            =========================================
    *            Implementation RegExpr2
    *              =========================================
    */

    public boolean matches(String s) {
        return runMatch(new StringPatternInput(s), null);
    }

    public boolean accepts(PatternInput input) {
        return runMatch(input, null);
    }

    /**
     * Runs the automaton over the whole input.
     *
     * @param input PatternInput
     * @param terms List
     * @return boolean
     */
    public boolean runMatch(PatternInput input, List terms) {
        // terms is the rejected-term list given to the machine; matchedTerms is reused and cleared
        // for each item.
        AutomatonMachine m = new AutomatonMachine(start, terms);
        int expected = 23;
        List matchedTerms = new ArrayList(expected);

        while (input.hasNext()) {
            matchedTerms.clear();

            if (m.step(input.peekNext(), matchedTerms)) {
                input.matchedPeek(matchedTerms);
                input.next();
            } else {
                return false;
            }
        }

        // The null step reports whether an accepting node is reachable after the last item.
        return m.step(null, null);
    }

    /**
     * If the list passed is non-null, the rejected terms will be added to this list.
     *
     * @param terms List
     * @return AutomatonMachine
     */
    public AutomatonMachine newMachine(List terms) {
        return new AutomatonMachine(start, terms);
    }

    public RegExMachine createRegExMachine(List terms) {
        return new AutomatonMachine(start, terms);
    }

    /**
     * Return terms which match to the input obj.
     *
     * @param obj Object
     * @return List
     */
    public List matchingTerms(Object obj) {
        int expected = 23;
        List terms = new ArrayList(expected);

        // For an item, the result is every term that could come right after some term node
        // matching it, gathered through epsilon links; for null it is the terms that can come
        // first.
        if (obj != null) {
            List states = new ArrayList(expected);
            collectStates(start, states);

            for (int i = 0; i < states.size(); i++) {
                GraphNode st = (GraphNode) states.get(i);

                if (st.getTerm() != null && st.getTerm().matches(obj)) {
                    List childStates = st.getChildren();
                    int len = childStates.size();

                    for (int j = 0; j < len; j++) {
                        GraphNode successorState = (GraphNode) childStates.get(j);
                        collectTerms(successorState, terms, new ArrayList(expected));
                    }
                }
            }
        } else {
            collectTerms(start, terms, new ArrayList(expected));
        }

        return terms;
    }

    protected static void collectTerms(GraphNode state, List terms, List visited) {
        // Epsilon and composite nodes have no term, so they are walked through to their children;
        // visited stops cycles in epsilon loops.
        if (state.getTerm() == null) {
            if (visited.indexOf(state) == -1) {
                visited.add(state);

                List children = state.getChildren();
                int len = children.size();

                for (int i = 0; i < len; i++) {
                    GraphNode childState = (GraphNode) children.get(i);
                    collectTerms(childState, terms, visited);
                }
            }
        } else if (terms.indexOf(state.getTerm()) == -1 && state.getTerm().toString() != null) {
            // Terms are gathered once each, compared with indexOf, and a term whose toString is
            // null is left out.
            terms.add(state.getTerm());
        }
    }

    public boolean isDeterministic() {
        return (isDeterministicPair() == null);
    }

    /**
     * Returns two distinct terms that can both follow the same node and can both match some
     * input. Returns null if there is no such pair.
     */
    public Pair isDeterministicPair() {
        // For every node, the terms reachable next through epsilon links are compared pairwise;
        // the first two distinct objects whose intersects is true are returned. Terms equal by
        // equals are already merged by collectTerms, so they are never compared.
        List states = new ArrayList(23);
        collectStates(start, states);
        ArrayList visited = new ArrayList(23);

        for (int i = 0; i < states.size(); i++) {
            GraphNode st = (GraphNode) states.get(i);

            { // Any node, epsilon or term: compare the terms that can follow it
                ArrayList terms = new ArrayList(23);
                // visited is reset per node but shared across that node's children, so a node
                // reached from two children is walked once.
                visited.clear();
                List children = st.getChildren();
                for (int c = 0; c < children.size(); c++) {
                    collectTerms((GraphNode) children.get(c), terms, visited);
                }

                for (int j = 0; j < terms.size() - 1; j++) { // Compare the terms
                    PatternTerm t0 = (PatternTerm) terms.get(j);

                    for (int k = j + 1; k < terms.size(); k++) {
                        PatternTerm t1 = (PatternTerm) terms.get(k);

                        if (t0 != t1 && t0.intersects(t1)) {
                            return new Pair(t0, t1);
                        }
                    }
                }
            }
        }

        return null;
    }

    public String toString() {
        // Nodes are numbered in collectStates order, one line each with the term and successor
        // numbers; a start node linked to node 1 prints "#0  ==>  1".
        StringBuffer buf = new StringBuffer();
        List states = new ArrayList(23);
        collectStates(start, states);

        for (int i = 0; i < states.size(); i++) {
            buf.append(new StringBuffer().append("#").append(i).append(" ").toString());

            GraphNode st = (GraphNode) states.get(i);

            if (st.getTerm() != null) {
                buf.append(st.getTerm().toString());
            }

            buf.append(" ==> ");

            List childStates = st.getChildren();
            int len = childStates.size();

            for (int j = 0; j < len; j++) {
                GraphNode succState = (GraphNode) childStates.get(j);
                buf.append(new StringBuffer(" ").append(states.indexOf(succState)).toString());
            }

            buf.append('\n');
        }

        return buf.toString();
    }

    protected void dump(String name) {
        System.out.print(new StringBuffer().append("Name = ").append(name).append(toString()).toString());
    }

    protected void collectStates(GraphNode node, List states) {
        // Depth-first walk in visiting order; the indexOf check keeps each node once and stops
        // cycles from loops.
        if (states.indexOf(node) >= 0) {
            return;
        }

        states.add(node);

        List children = node.getChildren();
        int len = children.size();

        for (int i = 0; i < len; i++) {
            collectStates((GraphNode) children.get(i), states);
        }
    }

    public final String getError() {
        return errorMessage;
    }

    public final void setError(String m) {
        errorMessage = m;
    }


    /*
    ====================================================
     Object management
    ====================================================
    */

    /**
     * Constructor.
     *
     * @param patternTerm PatternTerm
     */
    public Automaton(PatternTerm patternTerm) {
        start = build(patternTerm);
    }


    //=======================================================================
    //								Inner class
    //=======================================================================
    public static class AutomatonMachine implements RegExMachine {
        /**
         * Holds the nodes live for the current item, then a null marker, then those queued for the
         * next item.
         */
        private Deque pending;
        private List matchedTerms; //Terms which have rejected input chars.
        /**
         * Set once a composite node is reached; from then on every step goes to matchComposite,
         * with requiredLeft and optionalLeft the members not yet consumed.
         */
        private CompositeNode composite;
        private List requiredLeft;
        private List optionalLeft;
        /**
         * Epsilon nodes already expanded in this step, so epsilon cycles are not followed twice.
         */
        private List visited;

        public boolean step(Object obj, List chosenTerms) {
            // The rejected list describes only the latest step, so it is emptied first.
            if (matchedTerms != null) {
                matchedTerms.clear();
            }

            if (composite != null) {
                return matchComposite(obj, chosenTerms);
            } else {
                visited.clear();
                // The marker splits this step's nodes from successors added at the tail for the
                // next step.
                pending.addTail(null);

                while (true) {
                    GraphNode st = (GraphNode) pending.removeHead();

                    if (st == null) {
                        // Reaching the marker with nothing behind it means no node accepted the
                        // item, so the path is dead.
                        if (pending.size() == 0) {
                            return false;
                        }

                        // At end of input no final node was found before the marker, so input is
                        // rejected and remaining expectations recorded.
                        if (obj == null) { // All states collected
                            collectFromQueue(pending, matchedTerms);

                            return false;
                        }

                        // Some node accepted the item; its successors now wait at the head for the
                        // next step.
                        return true;
                    }

                    if (st.isEmpty()) { // Final node reached
                        // A childless node accepts only at end of input; other items cannot be
                        // consumed by it.
                        if (obj == null) {
                            collectFromQueue(pending, matchedTerms);

                            return true;
                        }

                        continue;
                    }

                    if (st.isComposite()) { // Composite node
                        // The first composite reached starts set matching with copies of its
                        // lists, so the node's own lists stay untouched for other machines.
                        if (composite == null) { // Init the composite node
                            composite = (CompositeNode) st;
                            optionalLeft = new ArrayList(composite.getOptionalTerms());
                            requiredLeft = new ArrayList(composite.getRequiredTerms());

                            return matchComposite(obj, chosenTerms);
                        }

                        continue;
                    }

                    //An epsilon node, no real pattern term is assigned
                    if (st.getTerm() == null) {
                        List successorStates = st.getChildren();
                        int len = successorStates.size();

                        for (int i = 0; i < len; i++) {
                            Object scc = successorStates.get(i);

                            // Epsilon successors go to the head so they are explored within this
                            // step, before the marker.
                            if (visited.indexOf(scc) == -1) {
                                visited.add(scc);
                                pending.addHead(scc);
                            }
                        }

                        continue;
                    }

                    // A term node that cannot take this item, or any item at the end, is recorded
                    // as rejected.
                    if (obj == null || !st.getTerm().matches(obj)) {
                        if (matchedTerms != null) {
                            matchedTerms.add(st.getTerm());
                        }

                        continue;
                    }

                    // The pattern term is matched, this GraphNode should accept
                    // and its successors are queued for the next input.
                    if (chosenTerms != null) {
                        chosenTerms.add(st.getTerm());
                    }

                    List successors = st.getChildren();
                    int len = successors.size();

                    for (int i = 0; i < len; i++) {
                        GraphNode successor = (GraphNode) successors.get(i);
                        // Successors go to the tail behind the marker, so they are tried only with
                        // the next item.
                        pending.addTail(successor);
                    }
                }
            }
        }

        /**
         * At the end, the input is accepted only if every required member was matched, and the
         * leftovers are recorded as rejected. Otherwise the first unused required member matching
         * the item is consumed, else the first unused optional one; each member is used at most
         * once. Example: all(a, b?) accepts "b a" but rejects "a a".
         */
        public boolean matchComposite(Object obj, List chosenTerms) {
            // Normal matching
            if (obj == null) { // End of input. Return verdict

                if (matchedTerms != null) {
                    for (int i = 0; i < requiredLeft.size(); i++) {
                        matchedTerms.add(requiredLeft.get(i));
                    }

                    for (int i = 0; i < optionalLeft.size(); i++) {
                        matchedTerms.add(optionalLeft.get(i));
                    }
                }

                return requiredLeft.size() == 0;
            }

            //Try all required terms first, then the optional ones.
            for (int i = 0; i < requiredLeft.size(); i++) {
                PatternTerm term = (PatternTerm) requiredLeft.get(i);

                if (term.matches(obj)) {
                    if (chosenTerms != null) {
                        chosenTerms.add(term);
                    }

                    // Removing the term stops the same member from matching a later item.
                    requiredLeft.remove(i);

                    return true;
                }
            }

            for (int i = 0; i < optionalLeft.size(); i++) {
                PatternTerm term = (PatternTerm) optionalLeft.get(i);

                if (term.matches(obj)) {
                    if (chosenTerms != null) {
                        chosenTerms.add(term);
                    }

                    optionalLeft.remove(i);

                    return true;
                }
            }

            // Still not matched.
            if (matchedTerms != null) {
                // No unused member took the item, so all of them are reported as rejected.
                for (int i = 0; i < requiredLeft.size(); i++) {
                    matchedTerms.add(requiredLeft.get(i));
                }

                for (int i = 0; i < optionalLeft.size(); i++) {
                    matchedTerms.add(optionalLeft.get(i));
                }

                return false;
            }

            return false;
        }

        /**
         * Constructor.
         *
         * @param startState GraphNode
         * @param rejectedTerms List
         */
        public AutomatonMachine(GraphNode startState, List rejectedTerms) {
            pending = new Deque();
            // The machine starts with only the start node live; the marker is added by the first
            // step.
            pending.addHead(startState);
            matchedTerms = rejectedTerms;
            visited = new ArrayList(23);
        }

    }
}

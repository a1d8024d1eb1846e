package com.tibco.util.regexpr;

import com.tibco.util.Pair;
import com.tibco.util.coll.Deque;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <B>INTERNAL ONLY.</B>
 *
 * The purpose of Pattern is to hide the structure of a regular expression
 * behind a state machine built from its pattern terms.
 */
public class Pattern implements RegExPattern {

    /**
     * The initial state of the state machine that
     * pattern defines.
     */
    protected PatternState initialState;

    /**
     * Construct a pattern from a PatternTerm.
     *
     * @param term the term.
     */
    public Pattern(PatternTerm term) {
        // Fresh state lists are built for each pattern, so two Pattern objects never share states.
        initialState = buildStateMachine(term);
    }

    /**
     * Construct a pattern by parsing a pattern string.
     *
     * @param pattern the string such as "ab;cd"
     */
    public Pattern(String pattern) {
        initialState = buildStateMachine(RegExpr.parse(pattern));
    }

    /**
     * Build the state machine from the pattern term.
     *
     * @param term the PatternTerm
     * @return returns the initial state of the machine
     */
    private PatternState buildStateMachine(PatternTerm term) {
        // The machine starts at a state with no term. States with no term are passed through
        // without consuming any input.
        PatternState initialState = new PatternState(null);

        if (term != null) {
            PatternState endState = appendRepeated(term, initialState);

            // If end state isn't accepting or the term is an
            // all state, then we append a final accepting state.
            //
            if (endState.getTerm() != null || endState.isAllState()) {
                // This ensures the graph ends in a term-less state rather than on a term or an
                // AllState.
                endState.addFollower(new PatternState(null));
            }
        }

        return (initialState);
    }

    /**
     * Append a term to a state in the state machine.
     *
     * @param term  the term to append
     * @param initialState the initial state
     * @return the end state
     */
    private PatternState appendTerm(PatternTerm term, PatternState initialState) {
        PatternState endState;

        // A sequence chains each child from the previous child's end state, and each child keeps
        // its own repetition.
        if (term.isSeq()) {
            endState = initialState;

            for (Iterator i = term.getPatternTerms(); i.hasNext();) {
                endState = appendRepeated((PatternTerm) i.next(), endState);
            }
        } else if (term.isChoice()) {
            // This is a fresh term-less state where all the alternatives rejoin.
            endState = new PatternState(null);

            // Every alternative starts at the same state and joins at endState.
            for (Iterator i = term.getPatternTerms(); i.hasNext();) {
                appendRepeated((PatternTerm) i.next(), initialState).addFollower(endState);
            }
        } else if (term.isAll()) {
            // An all-term becomes one AllState holding the whole term. Its children are matched in
            // any order by Stepper.allStep, not by graph edges.
            AllState ps = new AllState();
            ps.addTerm(term);
            initialState.addFollower(ps);
            endState = ps;
        } else {
            PatternState ps = new PatternState(term);
            initialState.addFollower(ps);
            endState = ps;
        }

        return endState;
    }

    /**
     * Handle repetition {min,max}
     *
     * @param ps initial state to which complexity is to be added
     * @return the end state
     */
    private PatternState appendRepeated(PatternTerm term, PatternState ps) {

        // Worked example, a{2,4}: two copies of a are chained and max drops to 2. Then two
        // optional copies follow, each also linked to a shared end state.
        int min = term.getMinOccurrence();
        int max = term.getMaxOccurrence();

        // Treat very large maxima as unbounded.
        //
        if (max > 1000)
            max = Integer.MAX_VALUE;

        // 1. Handle {min}
        //
        for (; min > 0; min--) {
            ps = appendTerm(term, ps);

            // After the loop, max holds the number of optional copies (max - min). If max < min it
            // ends at zero or below and no optional copies are added.
            if (max != Integer.MAX_VALUE)
                max--;
        }

        // 2. Handle {min,} or {min,max} with min <= max
        //
        {
            if (max == Integer.MAX_VALUE) {
                // 2.1 cases min, min+1, max == *
                //
                PatternState start = new PatternState(null);
                // The term is built from start and links back to start, and start links to end.
                // This gives zero or more extra occurrences.
                PatternState end = new PatternState(null);

                ps.addFollower(start);
                appendTerm(term, start).addFollower(start);
                start.addFollower(end);

                ps = end;

            } else if (max > 0) {
                // 2.2 cases min, min+1, max < inf
                //
                PatternState end = new PatternState(null);
                // Linking to end before each copy lets the match stop after any number of optional
                // copies.
                ps.addFollower(end);

                // Now append max-min times
                //
                for (; max > 0; max--) {
                    ps = appendTerm(term, ps);
                    ps.addFollower(end);
                }

                ps = end;
            }
        }

        // With min 0 and max 0, nothing is appended and ps is returned unchanged.
        return ps;
    }

    /**
     * Drain the workset up to the next null marker and add the terms
     * that can follow each drained state to the follower list.
     *
     * @param workset the set of pending states
     * @param follower   the list receiving the possible continuation terms
     */
    protected static void updateFollowers(Deque workset, List follower) {
        // With a null list the workset is not drained at all. Draining stops at the null marker.
        if (follower != null) {
            while (workset.size() != 0) {
                PatternState state = (PatternState) workset.removeHead();

                if (state == null)
                    break;

                // Each drained state gets a fresh visited list, so duplicate terms are filtered
                // only by the follower list itself.
                addFollowers(state, follower, new ArrayList(23));
            }
        }
    }

    /**
     * Perform the match
     *
     * @param inputStream the input string
     * @return true iff the symbols in inputStream match the pattern
     */
    @Override
    public boolean matches(String inputStream) {
        return matches(new CharPatternInput(inputStream), null);
    }

    /**
     * Perform the match
     *
     * @param inputStream the inputStream implementation
     * @return true iff the symbols in inputStream match the pattern
     */
    public boolean matches(PatternInput inputStream) {
        return matches(inputStream, null);
    }

    /**
     * Perform the match
     *
     * @param i          the inputStream implementation
     * @param followers accumulates followership info during match.
     *                   null means that the pattern terms should not
     *                   be accumulated. If given non-null then this
     *                   list is cleared at every step taken.
     * @return true iff the entire input corresponds
     *         to the termination of the pattern.
     */
    public boolean matches(PatternInput i, List followers) {
        Stepper stepper = new Stepper(initialState, followers);

        List steps = new ArrayList(23);

        // Each symbol is peeked, stepped, reported through matchedPeek, and only then consumed. A
        // failed step leaves the symbol unconsumed.
        for (;i.hasNext();) {
            // The list is cleared so matchedPeek sees only the terms matched by this symbol.
            steps.clear();
            if (!stepper.step(i.peekNext(), steps))
                return false;

            i.matchedPeek(steps);
            i.next();
        }
        // A null symbol marks end of input. It succeeds only at an accepting state or, in
        // all-mode, when no required term remains.
        return stepper.step(null, null);
    }

    /**
     * @return a Stepper permitting the StateMachine to be advanced one
     *         step at a time.
     */
    public Stepper createStepper(List followers) {
        return new Stepper(initialState, followers);
    }

    @Override
    public RegExMachine createRegExMachine(List followers) {
        return new Stepper(initialState, followers);
    }

    /**
     * The Stepper defines an interface for stepping one term at a time
     * through a PatternInput
     */
    public static class Stepper implements RegExMachine {

        /**
         * State to manage workset during matches.
         */
        protected Deque m_work;

        /**
         * This list is cleared at each step and refilled with terms that could have continued the
         * input. Null turns this off.
         */
        protected List m_followers;

        /**
         * Set once an AllState is reached. From then on every step goes to allStep and m_work is
         * no longer read.
         */
        protected AllState allState;

        /**
         * These hold the AllState terms not yet matched. They are copies, so removing from them
         * leaves the AllState's lists unchanged.
         */
        protected List remainingOptional;

        protected List remainingRequired;

        /**
         * Constructor takes the initial state to process.
         */
        public Stepper(PatternState initialState, List followers) {
            // The deque layout is: states of the current step, a null marker, then states for the
            // next step.
            m_work = new Deque();

            // The deque starts with no marker, because step appends one before it processes
            // anything.
            m_work.addHead(initialState);

            this.m_followers = followers;
        }

        /**
         * Advance one term step as indicated by inputSymbol.
         * The steps matched during execution are accumulated
         * into matchedTerms, if non-null.  The return value
         * indicates a successful accepting final state if
         * true is returned..
         *
         * @param inputSymbol  Symbol to match during the step
         * @param matchedTerms a collection of matched pattern symbols
         * @return true if an accepting final state is reached.
         */
        @Override
        public boolean step(Object inputSymbol, List matchedTerms) {
            if (m_followers != null) {
                m_followers.clear();
            }

            if (allState != null) {
                return allStep(inputSymbol, matchedTerms);
            }

            // This per-step list stops term-less states being queued twice, which keeps cycles of
            // term-less states from looping forever.
            List visited = new ArrayList(23);

            // null marks the end of the states belonging to this step
            m_work.addTail(null);

            for (; ; ) {
                PatternState state = (PatternState) m_work.removeHead();

                // Reaching the marker means the current step's states are used up.
                if (state == null) {
                    // If nothing is queued past the marker, no state took the symbol.
                    if (m_work.size() == 0)
                        return false;

                    if (inputSymbol == null) {
                        updateFollowers(m_work, m_followers);
                        return false;
                    }

                    // At least one term consumed the symbol, and its followers wait for the next
                    // step.
                    return true;
                } else if (state.isAccepting()) {
                    // An accepting state counts only at end of input. During input it is dropped.
                    if (inputSymbol == null) {
                        updateFollowers(m_work, m_followers);
                        return true;
                    }
                } else if (state.isAllState()) {
                    // if already visit all state then ignore
                    if (allState == null) {
                        allState = (AllState) state;
                        remainingOptional = new ArrayList(allState.getOptionalTerms());
                        remainingRequired = new ArrayList(allState.getRequiredTerms());
                        return allStep(inputSymbol, matchedTerms);
                    }
                } else if (state.getTerm() == null) {
                    for (Iterator iter = state.getFollowers(); iter.hasNext();) {
                        Object o = iter.next();
                        if (visited.indexOf(o) == -1) {
                            visited.add(o);
                            // These go on the head so term-less successors are expanded within
                            // this step, before the marker.
                            m_work.addHead(o);
                        }
                    }
                } else if (inputSymbol != null && state.getTerm().matches(inputSymbol)) {
                    if (matchedTerms != null) {
                        matchedTerms.add(state.getTerm());
                    }

                    // Followers are queued behind the marker for the next step.
                    for (Iterator iter = state.getFollowers(); iter.hasNext();) {
                        Object o = iter.next();
                        m_work.addTail(o);
                    }
                } else {
                    // If a symbol doesn't match, then note it in a list
                    // of possible continuation terms
                    //
                    if (m_followers != null) {
                        // This branch also runs for every term state when the symbol is null. So
                        // at end of input it lists the expected terms.
                        m_followers.add(state.getTerm());
                    }
                }
            }
        }

        public boolean allStep(Object inputSymbol, List matchedTerms) {
            // At end of input, every unmatched term is reported, and the step succeeds only if
            // every required term was seen.
            if (inputSymbol == null) {
                // we are done; set up followers with the rest of the unvisited
                // optionals and required elements so that we can provide edit suggestions
                if (m_followers != null) {
                    int i = 0;
                    for (; i < remainingRequired.size(); i++) {
                        m_followers.add(remainingRequired.get(i));
                    }
                    for (i = 0; i < remainingOptional.size(); i++) {
                        m_followers.add(remainingOptional.get(i));
                    }
                }
                // if we have no required element left unmatched..
                if (remainingRequired.size() == 0) {
                    return true;
                }
                return false;
            }

            // Logic to resolve any ambiguity between intra-AllState
            // choices.  The logic chooses any mandatory that matches.
            // If not found, any optional that matches is found and
            // removed.
            //
            int i = 0;
            // Each child matches at most once and in any order. A required term wins over an
            // optional one, and the first match in list order is taken.
            for (; i < remainingRequired.size(); i++) {
                PatternTerm term = (PatternTerm) remainingRequired.get(i);
                if (term.matches(inputSymbol)) {

                    if (matchedTerms != null) {
                        matchedTerms.add(term);
                    }
                    remainingRequired.remove(i);

                    return true;
                }
            }
            for (i = 0; i < remainingOptional.size(); i++) {
                PatternTerm term = (PatternTerm) remainingOptional.get(i);
                if (term.matches(inputSymbol)) {

                    if (matchedTerms != null) {
                        matchedTerms.add(term);
                    }
                    remainingOptional.remove(i);

                    return true;
                }
            }
            // No remaining child accepts the symbol.
            if (m_followers != null) {
                for (i = 0; i < remainingRequired.size(); i++) {
                    m_followers.add(remainingRequired.get(i));
                }
                for (i = 0; i < remainingOptional.size(); i++) {
                    m_followers.add(remainingOptional.get(i));
                }
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Given an input symbol, return the set of pattern terms that could
     * be used to continue.
     *
     * @param inputSymbol the input symbol
     * @return the list of pattern term that could follow
     */
    public List getFollowers(Object inputSymbol) {
        // A non-null symbol is checked against every term state in the machine, not against any
        // current position.
        ArrayList followers = new ArrayList(23);

        if (inputSymbol != null) {
            List states = new ArrayList(23);

            addStatesToVector(initialState, states);

            for (int i = 0; i < states.size(); i++) {
                PatternState state = (PatternState) states.get(i);

                if (state.getTerm() == null)
                    continue;

                if (!state.getTerm().matches(inputSymbol))
                    continue;

                for (Iterator iter = state.getFollowers(); iter.hasNext();) {
                    PatternState f = (PatternState) iter.next();
                    addFollowers(f, followers, new ArrayList(23));
                }
            }
        } else {
            // With a null symbol, the result is the terms that can start the pattern.
            addFollowers(initialState, followers, new ArrayList(23));
        }

        return followers;
    }

    /**
     * @param state     traverse followership structures from this state
     * @param followers followership summary
     * @param visited   visited states (anti-cycle)
     */
    protected static void addFollowers(PatternState state, List followers, List visited) {
        // The walk passes through term-less states and stops at term states, whose terms are added
        // once each by equals.
        if (state.getTerm() == null) {
            if (visited.indexOf(state) == -1) {
                visited.add(state);
                for (Iterator iter = state.getFollowers(); iter.hasNext();) {
                    PatternState s = (PatternState) iter.next();
                    addFollowers(s, followers, visited);
                }
            }
        } else {
            // Terms whose toString is null are left out.
            if (followers.indexOf(state.getTerm()) == -1 && state.getTerm().toString() != null) {
                followers.add(state.getTerm());
            }
        }
    }

    /**
     * Calculate whether or not the pattern is deterministic.  The pattern
     * is not deterministic if two different terms that can follow the same
     * state intersect.
     *
     * @return true iff this pattern is deterministic
     */
    public boolean isDeterministic() {
        return isDeterministicPair() == null;
    }

    /**
     * Returns Pair of entities intersecting or null.  If null then isDeterministic is true.
     *
     * @return Pair of entities intersecting or null.  If null then isDeterministic is true.
     */
    @Override
    public Pair isDeterministicPair() {
        List states = new ArrayList(23);

        addStatesToVector(initialState, states);

        ArrayList visited = new ArrayList(23);

        for (int i = 0; i < states.size(); i++) {
            PatternState state = (PatternState) states.get(i);

            {
                List followers = new ArrayList(23);
                visited.clear();
                for (Iterator iter = state.getFollowers(); iter.hasNext();) {
                    addFollowers((PatternState) iter.next(), followers, visited);
                }

                // Pairwise of followers[]
                //
                for (int k = 0; k < followers.size() - 1; k++) {
                    PatternTerm ti = (PatternTerm) followers.get(k);

                    for (int j = k + 1; j < followers.size(); j++) {
                        PatternTerm tj = (PatternTerm) followers.get(j);

                        // A term is deterministic with itself.
                        if (ti != tj && ti.intersects(tj)) {
                            // The first intersecting pair found is returned, following the order
                            // in which states were discovered.
                            return new Pair(ti, tj);
                        }

                    }
                }
            }
        }

        return null;
    }

    /**
     * Return the string of the pattern.
     *
     * @return the string of the pattern
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        // Serialize the state-machine graph.
        //
        List states = new ArrayList(23);

        addStatesToVector(initialState, states);

        // States are numbered in depth-first discovery order from the initial state, and followers
        // are printed by those numbers, e.g. "#0  ==>  1".
        for (int i = 0; i < states.size(); i++) {
            buf.append("#" + i + " ");

            PatternState state = (PatternState) states.get(i);

            if (state.getTerm() != null) {
                buf.append(state.getTerm().toString());
            }

            buf.append(" ==> ");

            for (Iterator iter = state.getFollowers(); iter.hasNext();) {
                PatternState follower = (PatternState) iter.next();

                buf.append(" " + states.indexOf(follower));
            }

            buf.append('\n');
        }

        return buf.toString();
    }

    /**
     * Print the state machine.
     */
    protected void printStateMachine(String name) {
        System.out.print("Name = " + name + toString());

    }

    /**
     * Add all recursive State transitions to Vector. This ensures
     * every state is represented at at least one position in the
     * vector.
     *
     * @param initialState the state to be added
     * @param vec      the vector into which the state will be added
     */
    protected void addStatesToVector(PatternState initialState, List vec) {
        // States already listed stop the recursion, so the cycles from unbounded repeats
        // terminate. Recursion depth grows with chain length.
        if (vec.indexOf(initialState) >= 0)
            return;

        vec.add(initialState);

        for (Iterator iter = initialState.getFollowers(); iter.hasNext();) {
            addStatesToVector((PatternState) iter.next(), vec);
        }
    }

    /**
     * Keeps track of the last error set on this pattern.
     */
    private String errorMessage = null;

    /**
     * @return the last error
     */
    @Override
    public final String getError() {
        // This field is written only by setError.
        return errorMessage;
    }

    /**
     * Set the error.
     */
    @Override
    public final void setError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

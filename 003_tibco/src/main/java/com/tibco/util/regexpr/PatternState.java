/*
 * A node of the pattern's state graph: it holds the term to match and an ordered, duplicate-free
 * list of successor states. A state with a null term and no successors ends a match, except for
 * the all-state subclass.
 */
package com.tibco.util.regexpr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <B>INTERNAL ONLY.</B>
 *
 * A state of the state machine that a {@link Pattern} builds: the term it matches (null for a
 * state that matches nothing and is passed through) and the states that may follow it.
 */
public class PatternState {
    private final PatternTerm term;
    /**
     * Starts with capacity 4, and iteration follows insertion order.
     */
    private final List followers = new ArrayList(4);

    public PatternState(PatternTerm term) {
        this.term = term;
    }

    public PatternTerm getTerm() {
        return term;
    }

    /**
     * Adds a state that may follow this one; a state already added is not added twice.
     */
    public void addFollower(PatternState follower) {
        // Duplicates are found with indexOf, which uses equals and a linear scan.
        if (followers.indexOf(follower) == -1) {
            followers.add(follower);
        }
    }

    public Iterator getFollowers() {
        return followers.iterator();
    }

    /**
     * True for the final state: it matches nothing and nothing follows it.
     */
    public boolean isAccepting() {
        // AllState also has a null term, so isAllState is checked to keep it from being taken as
        // the final state.
        return term == null && followers.isEmpty() && !isAllState();
    }

    public boolean isAllState() {
        return false;
    }
}

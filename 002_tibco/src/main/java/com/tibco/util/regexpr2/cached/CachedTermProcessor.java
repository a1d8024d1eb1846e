/*
 * Memoizes term derivatives by term and input, putting a cache in front of a delegate
 * TermProcessor. On a miss, the delegate runs with a RecordingLeafHandler wrapped around the
 * caller's handler. That recorder passes each leaf match or failure on at once and also logs it,
 * and the derivative and the log are stored together as a DerivativeResult. On a hit, the logged
 * events are replayed to the new caller's handler in their original order, so a handler gets the
 * same callbacks either way. isFailure is passed straight through without caching.
 */
package com.tibco.util.regexpr2.cached;

import com.tibco.util.hashcache.HashCache2;
import com.tibco.util.hashcache.open.OpenHashCache2;
import com.tibco.util.regexpr2.HashCodeGenerator;
import com.tibco.util.regexpr2.Leaf;
import com.tibco.util.regexpr2.LeafResultHandler;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Caches the results of term processing.
 * @notthreadsafe
 */
public class CachedTermProcessor implements TermProcessor {

    private TermProcessor delegate;
    private HashCodeGenerator hashGenerator;
    private HashCache2 cache;

    public CachedTermProcessor(
        TermProcessor delegate,
        HashCodeGenerator hashGenerator,
        int capacity
    ) {
        this.delegate = delegate;
        this.hashGenerator = hashGenerator;
        this.cache = new OpenHashCache2(capacity);
    }

    /**
     * compute the derivative of a term by some input value
     *
     * Implements TermProcessor
     */
    public Term derivative(Term term, Object input, LeafResultHandler handler) {

        // Term and input together form the key; input must be non-null, because its hashCode is
        // called here.
        int hash = hashGenerator.binary(
            term.hashCode(),
            input.hashCode()
        );

        DerivativeResult r = ((DerivativeResult) cache.lookup(hash, term, input));
        if (r != null) {
            hits++;
            // replay the recorded leaf events to the caller's handler
            for (Iterator it = r.getEvents().iterator(); it.hasNext();) {
                MatchRecord m = (MatchRecord) it.next();
                // Failure records carry no leaf, so only the value is passed to handleFailure.
                if (m.isSuccess()) {
                    handler.handleMatch(m.getValue(), m.getLeaf());
                } else {
                    handler.handleFailure(m.getValue());
                }
            }

        } else {
            misses++;
            // The recorder forwards each event to the caller's handler during this call, so on a
            // miss the caller is told live rather than by replay.
            RecordingLeafHandler recorder = new RecordingLeafHandler(handler);
            Term derivative = delegate.derivative(term, input, recorder);
            // The recorder's event list is stored as it is, and every later hit iterates this same
            // list.
            r = new DerivativeResult(term, input, derivative, recorder.getEvents());
            cache.add(hash, term, input, r);
        }

        return r.getResult();
    }

    /**
     * Exposed through getHits and getMisses; each derivative call increments exactly one of them.
     */
    private int hits = 0;
    private int misses = 0;

    /**
     * Implements TermProcessor
     */
    public boolean isFailure(Term t) {
        return delegate.isFailure(t);
    }

    public int getHits() {
        return hits;
    }

    public int getMisses() {
        return misses;
    }

    private class MatchRecord {
        private boolean success;
        private Object value;
        private Leaf leaf;


        public MatchRecord(boolean success, Object value, Leaf leaf) {
            this.success = success;
            this.value = value;
            this.leaf = leaf;
        }

        public boolean isSuccess() {
            return success;
        }

        public Object getValue() {
            return value;
        }

        public Leaf getLeaf() {
            return leaf;
        }

    }

    private class DerivativeResult {
        private Term term;
        private Object input;
        private Term result;
        private List events;

        public DerivativeResult(Term term, Object input, Term result, List events) {
            this.term = term;
            this.input = input;
            this.result = result;
            this.events = events;
        }

        public Term getTerm() {
            return term;
        }

        public Object getInput() {
            return input;
        }

        public Term getResult() {
            return result;
        }

        public List getEvents() {
            return events;
        }
    }

    private class RecordingLeafHandler implements LeafResultHandler {

        /**
         * Events are appended in the order the delegate reports them, which is the order a later
         * replay uses.
         */
        private List events = new ArrayList();
        private LeafResultHandler next;

        public RecordingLeafHandler(LeafResultHandler next) {
            this.next = next;
        }

        public void handleMatch(Object c, Leaf sub) {
            events.add(new MatchRecord(true, c, sub));
            next.handleMatch(c, sub);
        }

        public void handleFailure(Object c) {
            events.add(new MatchRecord(false, c, null));
            next.handleFailure(c);
        }

        public List getEvents() {
            return events;
        }
    }

}

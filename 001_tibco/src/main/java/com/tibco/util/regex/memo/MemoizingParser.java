/*
 * Transformer2 that memoises another transformer's derivatives per node and token pair and counts
 * hits and misses. On a miss it runs the delegate with a recording handler that forwards each
 * report and keeps a copy, then stores the result together with those reports. On a hit it returns
 * the stored node and replays the recorded reports, in their original order, to the handler passed
 * to this call, so that handler sees the same reports either way. matches is passed straight to
 * the delegate.
 */
package com.tibco.util.regex.memo;

import com.tibco.util.cache.TwoKeyStore;
import com.tibco.util.cache.impl.TwoKeyCache;
import com.tibco.util.regex.PredicateNode;
import com.tibco.util.regex.NodeHandler2;
import com.tibco.util.regex.Counter;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.Transformer2;

import java.util.ArrayList;
import java.util.List;

public class MemoizingParser implements Transformer2 {
    private Transformer2 delegate;
    private Counter hasher;
    private TwoKeyStore cache;
    private int hits = 0;
    private int misses = 0;
    public Node2 rewrite(Node2 input, Object token, NodeHandler2 handler) {
        CacheEntry entry;
        // The key is the input node plus the token; with DefaultHasher, node hash 10 and token
        // hash 3 give a hash of 7.
        int hash = hasher.add(input.hashCode(), token.hashCode());
        entry = (CacheEntry) cache.get(hash, input, token);
        if(entry != null) {
            hits ++;
            // replay the handler calls recorded when the entry was built
            for(RecordedMatch record: (List<RecordedMatch>) entry.getRecords()) {
                if(record.isSuccess()) {
                    // Successful tests replay with the leaf that matched; failed ones carry only
                    // the token.
                    handler.handle(record.getValue(), record.getListener());
                } else {
                    handler.handle(record.getValue());
                }
            }
        } else {
            misses ++;
            RecordingSink sink = new RecordingSink(handler);
            // The delegate sees the sink instead of the caller's handler, so every report is
            // captured and still reaches the caller.
            Node2 result = delegate.rewrite(input, token, sink);
            entry = new CacheEntry(input, token, result, sink.getRecords());
            cache.put(hash, input, token, entry);
        }
        return entry.getResult();
    }

    /**
     * Handler that appends a RecordedMatch for each report before forwarding it to the wrapped
     * handler, keeping the reports in call order.
     */
    private class RecordingSink implements NodeHandler2 {
        private List records = new ArrayList();
        private NodeHandler2 delegate;
        public void handle(Object value, PredicateNode listener) {
            records.add(new RecordedMatch(true, value, listener));
            delegate.handle(value, listener);
        }

        public void handle(Object value) {
            records.add(new RecordedMatch(false, value, null));
            delegate.handle(value);
        }

        public List getRecords() {
            return records;
        }

        public RecordingSink(NodeHandler2 handler) {
            delegate = handler;
        }
    }


    public boolean matches(Node2 input) {
        return delegate.matches(input);
    }

    /**
     * hits counts rewrite calls answered from the cache, and misses counts those computed by the
     * delegate.
     */
    public int getHits() {
        return hits;
    }

    public int getMisses() {
        return misses;
    }

    public MemoizingParser(Transformer2 delegate, Counter hasher, int cacheSize) {
        this.delegate = delegate;
        this.hasher = hasher;
        this.cache = new TwoKeyCache(cacheSize);
    }

    /**
     * One handler call: the flag in value tells a match from a failed test, success holds the
     * token, and listener is the matching leaf or null.
     */
    private class RecordedMatch {
        private boolean value;
        private Object success;
        private PredicateNode listener;

        public boolean isSuccess() {
            return value;
        }

        public Object getValue() {
            return success;
        }

        public PredicateNode getListener() {
            return listener;
        }

        public RecordedMatch(boolean matched, Object value, PredicateNode listener) {
            this.value = matched;
            this.success = value;
            this.listener = listener;
        }
    }

    /**
     * Cached result of one rewrite: the derived node plus the handler reports produced while
     * computing it.
     */
    private class CacheEntry  {
        private Node2 input;
        private Object token;
        private Node2 result;
        private List records;

        public Node2 getInput() {
            return input;
        }

        public Object getToken() {
            return token;
        }

        public Node2 getResult() {
            return result;
        }

        public List getRecords() {
            return records;
        }

        public CacheEntry(Node2 input, Object token, Node2 result, List records) {
            this.input = input;
            this.token = token;
            this.result = result;
            this.records = records;
        }
    }

}

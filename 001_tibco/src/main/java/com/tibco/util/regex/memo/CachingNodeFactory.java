/*
 * NodeFactory that shares structurally equal nodes by looking each request up in a bounded cache
 * before building it. Each builder method computes the hash with the Counter, probes a cache with
 * that hash and the node's parts, and on a miss builds the node and stores it, so a later equal
 * request gets the same instance. Filter leaves and stars share one cache, sequences and repeats
 * share another, and choices and interleavings have one each. The fail and empty-input nodes are
 * built once in the constructor and returned on every request.
 */
package com.tibco.util.regex.memo;

import com.tibco.util.Pair;
import com.tibco.util.regex.ast.RepeatTerm;
import com.tibco.util.regex.ast.TokenNode;
import com.tibco.util.regex.ast.SequenceNode;
import com.tibco.util.regex.ast.FailNode;
import com.tibco.util.regex.ast.EmptyNode;
import com.tibco.util.regex.ast.StarNode;
import com.tibco.util.regex.ast.UnionTerm;
import com.tibco.util.regex.ast.ChoiceNode;
import com.tibco.util.regex.Counter;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regex.Predicate;
import com.tibco.util.regex.Node2;
import com.tibco.util.cache.OneKeyStore;
import com.tibco.util.cache.TwoKeyStore;
import com.tibco.util.cache.impl.OneKeyCache;
import com.tibco.util.cache.impl.TwoKeyCache;

public class CachingNodeFactory implements NodeFactory {
    private Counter hasher;
    private OneKeyStore leafCache;
    private TwoKeyStore binaryCache;
    private TwoKeyStore choiceCache;
    private TwoKeyStore concatCache;
    private Node2 emptyNode;
    private Node2 failNode;

    /**
     * Returns the EmptyNode held in failNode, the node matching only empty input, as
     * NodeBuilder.newRoot does; newEmpty in turn returns the FailNode held in emptyNode.
     */
    public Node2 newRoot() {
        return failNode;
    }

    public Node2 newEmpty() {
        return emptyNode;
    }

    public Node2 newFilter(Predicate predicate) {
        Node2 result;
        int hash = hasher.count(predicate);
        result = (Node2) leafCache.get(hash, predicate);
        // A null from the cache is a miss.
        if(result == null) {
            result = new TokenNode(predicate, hash);
            leafCache.put(hash, predicate, result);
        }
        return result;
    }

    public Node2 newSequence(Node2 left, Node2 right) {
        int hash = hasher.add(left.hashCode(), right.hashCode());
        Node2 result =  (Node2) binaryCache.get(hash, left, right);
        if(result == null) {
            result = new SequenceNode(left, right, hash);
            binaryCache.put(hash, left, right, result);
        }
        return result;
    }

    public Node2 newChoice(Node2 left, Node2 right) {
        int hash = hasher.add(left.hashCode(), right.hashCode());
        Node2 result =  (Node2) choiceCache.get(hash, left, right);
        if(result == null) {
            result = new UnionTerm(left, right, hash);
            choiceCache.put(hash, left, right, result);
        }
        return result;
    }

    public Node2 newWrap(Node2 operand) {
        int hash = hasher.square(operand.hashCode());
        // leafCache holds stars alongside filter leaves; here the key is the operand node rather
        // than a predicate.
        Node2 result = (Node2) leafCache.get(hash, operand);
        if(result == null) {
            result = new StarNode(operand, hash);
            leafCache.put(hash, operand, result);
        }
        return result;
    }

    public Node2 newRepeat(Node2 operand, int min, int max) {
        // Unlike NodeBuilder.newRepeat, the bounds are mixed into the hash: with DefaultHasher,
        // {2,5} gives add(2, 5) = -3, so the hash is the operand hash plus 3.
        int hash = hasher.add(operand.hashCode(), hasher.add(min, max));
        Integer minKey = new Integer(min);
        Integer maxKey = new Integer(max);
        // The two bounds are wrapped in one Pair, so a repeat fits the two-key cache as (operand,
        // bounds) next to the sequences in binaryCache.
        Pair count = new Pair(minKey, maxKey);
        Node2 result =  (Node2) binaryCache.get(hash, operand, count);
        if(result == null) {
            result = new RepeatTerm(operand, min, max, hash);
            binaryCache.put(hash, operand, count, result);
        }
        return result;
    }

    public Node2 newConcat(Node2 left, Node2 right) {
        int hash = hasher.add(left.hashCode(), right.hashCode());
        Node2 result =  (Node2) concatCache.get(hash, left, right);
        if(result == null) {
            result = new ChoiceNode(left, right, hash);
            concatCache.put(hash, left, right, result);
        }
        return result;
    }

    public CachingNodeFactory(Counter hasher, int cacheSize) {
        this.hasher = hasher;
        // All four caches get the same size limit.
        this.leafCache = new OneKeyCache(cacheSize);
        this.binaryCache = new TwoKeyCache(cacheSize);
        this.choiceCache = new TwoKeyCache(cacheSize);
        this.concatCache = new TwoKeyCache(cacheSize);
        emptyNode = new FailNode();
        failNode = new EmptyNode();
    }
}

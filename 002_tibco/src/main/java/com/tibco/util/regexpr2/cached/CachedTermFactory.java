/*
 * Builds regular-expression terms so that asking again for the same structure returns the same
 * Term instance, as long as the cache still holds it. Each builder computes a hash with the shared
 * HashCodeGenerator and looks up its operands in one of four open hash caches. On a miss it
 * constructs the Base term with that hash and stores it. Leaf and kleene terms share one
 * single-key cache, sequence and finite repetition share one two-key cache, and alternative and
 * interleave each have their own.
 */
package com.tibco.util.regexpr2.cached;

import com.tibco.util.Pair;
import com.tibco.util.hashcache.HashCache;
import com.tibco.util.hashcache.HashCache2;
import com.tibco.util.hashcache.open.OpenHashCache;
import com.tibco.util.hashcache.open.OpenHashCache2;
import com.tibco.util.regexpr2.HashCodeGenerator;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermFactory;
import com.tibco.util.regexpr2.TokenPredicate;
import com.tibco.util.regexpr2.base.BaseAlternative;
import com.tibco.util.regexpr2.base.BaseEmpty;
import com.tibco.util.regexpr2.base.BaseFail;
import com.tibco.util.regexpr2.base.BaseFiniteRepetition;
import com.tibco.util.regexpr2.base.BaseInterleave;
import com.tibco.util.regexpr2.base.BaseKleene;
import com.tibco.util.regexpr2.base.BaseLeaf;
import com.tibco.util.regexpr2.base.BaseSequence;

/**
 * A caching term factory
 *
 *
 * @notthreadsafe
 */
public class CachedTermFactory implements TermFactory {

    private HashCodeGenerator hashGenerator;
    /**
     * Single-key cache used by both leaf() and kleene(); a leaf is keyed by its TokenPredicate, a
     * kleene term by its operand term.
     */
    private HashCache leafCache;
    /**
     * Two-key cache shared by sequence() and finiteRepetition(); the second key is a Term for
     * sequence and a Pair of bounds for repetition.
     */
    private HashCache2 binaryCache;
    /**
     * Kept apart from binaryCache because alternative(p, q) computes exactly the same hash and
     * keys as sequence(p, q), so one shared table would hand back the wrong kind of term;
     * interleaveCache is separate for the same reason.
     */
    private HashCache2 alternativeCache;
    private HashCache2 interleaveCache;

    /**
     * Fail and empty have no operands, so one instance of each is made here and returned on every
     * call.
     */
    private Term failTerm;
    private Term emptyTerm;


    public CachedTermFactory(HashCodeGenerator hashGenerator, int capacity) {
        this.hashGenerator = hashGenerator;
        this.leafCache = new OpenHashCache(capacity);
        this.binaryCache = new OpenHashCache2(capacity);
        this.alternativeCache = new OpenHashCache2(capacity);
        this.interleaveCache = new OpenHashCache2(capacity);
        this.failTerm = new BaseFail();
        this.emptyTerm = new BaseEmpty();
    }

    public Term fail() {
        return failTerm;
    }

    public Term empty() {
        return emptyTerm;
    }

    public Term leaf(TokenPredicate t) {
        int hash = hashGenerator.leaf(t);
        Term result = (Term) leafCache.lookup(hash, t);
        // A null lookup is a miss; the new term is added so a later call with the same predicate
        // can return this instance.
        if (result == null) {
            result = new BaseLeaf(t, hash);
            leafCache.add(hash, t, result);
        }
        return result;
    }

    public Term sequence(Term p, Term q) {
        int hash = hashGenerator.binary(p.hashCode(), q.hashCode());
        Term result = (Term) binaryCache.lookup(hash, p, q);
        if (result == null) {
            result = new BaseSequence(p, q, hash);
            binaryCache.add(hash, p, q, result);
        }
        return result;
    }

    public Term alternative(Term p, Term q) {
        int hash = hashGenerator.binary(p.hashCode(), q.hashCode());
        Term result = (Term) alternativeCache.lookup(hash, p, q);
        if (result == null) {
            result = new BaseAlternative(p, q, hash);
            alternativeCache.add(hash, p, q, result);
        }
        return result;
    }

    public Term kleene(Term p) {
        int hash = hashGenerator.unary(p.hashCode());
        // Uses leafCache rather than a cache of its own, keyed by the unary hash of the operand
        // and the operand term itself.
        Term result = (Term) leafCache.lookup(hash, p);
        if (result == null) {
            result = new BaseKleene(p, hash);
            leafCache.add(hash, p, result);
        }
        return result;
    }

    public Term finiteRepetition(Term p, int min, int max) {
        // The bounds are hashed first and then folded into the operand's hash: for p{2,5}, hash2 =
        // binary(2, 5) and hash1 = binary(p.hashCode(), hash2), and hash1 is both the cache hash
        // and the hash given to the term.
        int hash2 = hashGenerator.binary(min, max);
        int hash1 = hashGenerator.binary(p.hashCode(), hash2);
        Integer tempMin = new Integer(min);
        Integer tempMax = new Integer(max);
        // Boxing min and max into one Pair gives the two-key cache a single second key, so the
        // bounds take part in the lookup alongside p.
        Pair tempPair = new Pair(tempMin, tempMax);
        Term result = (Term) binaryCache.lookup(hash1, p, tempPair);
        if (result == null) {
            result = new BaseFiniteRepetition(p, min, max, hash1);
            binaryCache.add(hash1, p, tempPair, result);
        }
        return result;
    }

    public Term interleave(Term p, Term q) {
        int hash = hashGenerator.binary(p.hashCode(), q.hashCode());
        Term result = (Term) interleaveCache.lookup(hash, p, q);
        if (result == null) {
            result = new BaseInterleave(p, q, hash);
            interleaveCache.add(hash, p, q, result);
        }
        return result;
    }

}

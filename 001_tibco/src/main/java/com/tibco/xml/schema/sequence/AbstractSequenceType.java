/*
 * Implements the shared parts of SmSequenceType for this package: default answers (no user
 * message, not mixed, not accounted for, encoded value equal to typed value, prime equal to self),
 * equality through equalsType, and node paths built up the context's parent chain. Two
 * term-walking algorithms, leastCommonRemainder and getSkippedTermsTo, are written against
 * subclass behaviour: skip() for stepping term by term, and getTypeCode with the child accessors
 * for seeing through parentheses, repeats and interleaves. Terms are compared by their core type
 * after parentheses and repeat wrappers are stripped. Interleaves are flattened into lists and
 * handled by set membership instead of stepping.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every sequence type of this package: it holds the static context and answers the
 * questions whose answer does not depend on the kind of type.
 */
abstract class AbstractSequenceType implements SmSequenceType {

    /**
     * The context with neither document nor parent; it stands in for a null context.
     */
    protected static final SmSequenceTypeContext DEFAULT_CONTEXT = new SmSequenceTypeContext(null, null);

    /**
     * A shared empty result, returned when a type is asked about itself.
     */
    private static final SmSequenceType[] NO_TYPES = new SmSequenceType[0];

    protected final SmSequenceTypeContext context;

    protected AbstractSequenceType(SmSequenceTypeContext context) {
        // Replacing null with DEFAULT_CONTEXT means context is never null, which getNodePath
        // relies on.
        this.context = (context == null) ? DEFAULT_CONTEXT : context;
    }

    public SmSequenceTypeContext getContext() {
        return context;
    }

    /**
     * Only error types carry a message.
     */
    public String getUserMessage() {
        return null;
    }

    public boolean getIsAccountedFor() {
        return false;
    }

    public boolean isMixed() {
        return false;
    }

    /**
     * Without an encoding of its own, a type's encoded value is its typed value.
     */
    public SmSequenceType encodedValue() {
        return typedValue(true);
    }

    public SmSequenceType prime() {
        return this;
    }

    /**
     * Equality is type equality, so equal types can serve as map keys.
     */
    public boolean equals(Object other) {
        return (other instanceof SmSequenceType) && equalsType((SmSequenceType) other);
    }

    /**
     * The path of steps from the root of the context chain down to this type. The source's XPath,
     * when the context has one, stands for this type's own step.
     */
    public String[] getNodePath(NamespaceResolver resolver) {
        String step = (context.getSource() != null)
                ? context.getSource().getXPath(resolver)
                : getNodeStepElement(resolver);
        // Recurses up the parent chain. A parent path ["a","b"] with step "c" gives ["a","b","c"],
        // and a null step gives the parent's path unchanged. At the root, a null step gives an
        // empty array.
        if (context.getParent() != null) {
            String[] parentPath = context.getParent().getNodePath(resolver);
            if (step == null) {
                return parentPath;
            }
            String[] path = new String[parentPath.length + 1];
            System.arraycopy(parentPath, 0, path, 0, parentPath.length);
            path[parentPath.length] = step;
            return path;
        }
        return (step == null) ? new String[0] : new String[] { step };
    }

    /**
     * Walks both types term by term, one step in each in turn, and returns the remainder of the
     * type that first reaches a term already met in the other. Interleaves are compared term by
     * term instead. Types with no common term give the empty sequence.
     */
    public SmSequenceType leastCommonRemainder(SmSequenceType type) {
        SmSequenceType t1 = this;
        SmSequenceType t2 = type;
        // The same object is its own remainder, so no walk is needed.
        if (t1 == t2) {
            return t2;
        }
        // This side is checked for an interleave first. Only when it is not one is the argument
        // checked.
        if (stripParens(t1).getTypeCode() == TYPE_CODE_INTERLEAVE) {
            return leastCommonRemainderInterleave(stripParens(t1), t2);
        }
        if (stripParens(t2).getTypeCode() == TYPE_CODE_INTERLEAVE) {
            return leastCommonRemainderInterleave(stripParens(t2), t1);
        }
        // Each map sends a stripped term to the type that was being skipped when that term was
        // met, so a match can return the remainder starting at that term. The keys rely on the
        // equals and hashCode of the term types.
        Map seen1 = new HashMap();
        Map seen2 = new HashMap();
        while (t1 != null || t2 != null) {
            // Each round steps once in each type. For this = (a, b, c) and the other = (x, b):
            // round one records a and x. Round two records b for this side, then the other side
            // meets b, already in seen1, and pickMatch returns either the other's remainder at b
            // or this one's (b, c).
            SmSequenceTypeRemainder rem1 = (t1 == null) ? null : t1.skip();
            if (rem1 != null) {
                SmSequenceType matched = rem1.getMatched();
                SmSequenceType key = stripRepeatsAndParens(matched);
                if (seen2.containsKey(key)) {
                    SmSequenceType other = (SmSequenceType) seen2.get(key);
                    // The stored type is skipped again to recover the term it matched at the time.
                    return pickMatch(matched, t1, other.skip().getMatched(), other);
                }
                seen1.put(key, t1);
                t1 = rem1.getRemainder();
            } else {
                // Once a side cannot be skipped it becomes null and only the other side keeps
                // stepping. The loop ends when both are exhausted.
                t1 = null;
            }
            SmSequenceTypeRemainder rem2 = (t2 == null) ? null : t2.skip();
            if (rem2 != null) {
                SmSequenceType matched = rem2.getMatched();
                SmSequenceType key = stripRepeatsAndParens(matched);
                if (seen1.containsKey(key)) {
                    SmSequenceType other = (SmSequenceType) seen1.get(key);
                    return pickMatch(matched, t2, other.skip().getMatched(), other);
                }
                seen2.put(key, t2);
                t2 = rem2.getRemainder();
            } else {
                t2 = null;
            }
        }
        return StandardSequenceTypes.emptySequenceType;
    }

    /**
     * The terms of the interleave that also occur in the other type, in the other type's order.
     */
    private static SmSequenceType leastCommonRemainderInterleave(SmSequenceType interleave, SmSequenceType other) {
        // Keyed by core type. When two interleave terms share a core type, only the last one is
        // kept.
        Map terms = new HashMap();
        List all = new ArrayList();
        collectInterleaved(interleave, all);
        for (int i = 0; i < all.size(); i++) {
            SmSequenceType term = (SmSequenceType) all.get(i);
            terms.put(stripRepeatsAndParens(term), term);
        }
        List otherTerms = new ArrayList();
        // When the other type is an interleave it is flattened too; otherwise it contributes a
        // single term.
        collectInterleaved(stripParens(other), otherTerms);
        SmSequenceType result = null;
        for (int i = 0; i < otherTerms.size(); i++) {
            SmSequenceType term = (SmSequenceType) otherTerms.get(i);
            SmSequenceType own = (SmSequenceType) terms.get(stripRepeatsAndParens(term));
            if (own != null) {
                SmSequenceType picked = pickMatch(term, term, own, own);
                // Each match after the first is joined in order into a left-nested
                // IntersectionSequenceType built in DEFAULT_CONTEXT.
                result = (result == null) ? picked : new IntersectionSequenceType(DEFAULT_CONTEXT, result, picked);
            }
        }
        return (result == null) ? StandardSequenceTypes.emptySequenceType : result;
    }

    /**
     * Prefers the side that is already accounted for, the matcher first; otherwise the second.
     */
    private static SmSequenceType pickMatch(SmSequenceType matcher, SmSequenceType first,
            SmSequenceType otherTerm, SmSequenceType second) {
        if (stripParens(matcher).getIsAccountedFor()) {
            return first;
        }
        return second;
    }

    /**
     * The terms of this type that are skipped before the first term of the other type that is not
     * yet accounted for. For an interleave, its terms that match no unaccounted term of the other.
     */
    public SmSequenceType[] getSkippedTermsTo(SmSequenceType type) {
        SmSequenceType t1 = this;
        if (t1 == type) {
            return NO_TYPES;
        }
        if (stripParens(t1).getTypeCode() == TYPE_CODE_INTERLEAVE) {
            return unaccountedTerms(stripParens(t1), stripParens(type));
        }
        SmSequenceType t2 = type;
        // When the other type's first term is already accounted for, it is stepped over so that
        // the target becomes its next term.
        SmSequenceTypeRemainder first = t2.skip();
        if (first != null && first.getMatched().getIsAccountedFor()) {
            t2 = first.getRemainder();
        }
        SmSequenceTypeRemainder rem = (t2 == null) ? null : t2.skip();
        // The target is null when the other type has no term left. Since equals returns false for
        // null, every term of this type is then collected as skipped.
        SmSequenceType target = (rem == null) ? null : stripRepeatsAndParens(rem.getMatched());
        List skipped = new ArrayList();
        SmSequenceTypeRemainder step;
        // Collection stops at the first term whose core type equals the target, or when this type
        // can be skipped no further.
        while ((step = t1.skip()) != null && !stripRepeatsAndParens(step.getMatched()).equals(target)) {
            skipped.add(step.getMatched());
            t1 = step.getRemainder();
            if (t1 == null) {
                break;
            }
        }
        return (SmSequenceType[]) skipped.toArray(new SmSequenceType[skipped.size()]);
    }

    private static SmSequenceType[] unaccountedTerms(SmSequenceType t1, SmSequenceType t2) {
        // Used as a set of the core types of the other type's terms that are not yet accounted
        // for. Each key maps to itself.
        Map open = new HashMap();
        List terms = new ArrayList();
        collectInterleaved(t2, terms);
        for (int i = 0; i < terms.size(); i++) {
            SmSequenceType term = stripParens((SmSequenceType) terms.get(i));
            if (!term.getIsAccountedFor()) {
                SmSequenceType key = stripRepeatsAndParens(term);
                open.put(key, key);
            }
        }
        List result = new ArrayList();
        // The list is reused for this type's terms once the other type's terms have been
        // processed.
        terms.clear();
        collectInterleaved(t1, terms);
        for (int i = 0; i < terms.size(); i++) {
            SmSequenceType term = (SmSequenceType) terms.get(i);
            if (!open.containsKey(stripRepeatsAndParens(term))) {
                result.add(term);
            }
        }
        return (SmSequenceType[]) result.toArray(new SmSequenceType[result.size()]);
    }

    /** Adds the members of a (nested) interleave, or the type itself when it is none. */
    private static void collectInterleaved(SmSequenceType type, List into) {
        // Flattens depth-first, left to right. For example, (a & b) & c gives [a, b, c].
        if (type.getTypeCode() == TYPE_CODE_INTERLEAVE) {
            collectInterleaved(type.getFirstChildComponent(), into);
            collectInterleaved(type.getSecondChildComponent(), into);
        } else {
            into.add(type);
        }
    }

    private static SmSequenceType stripParens(SmSequenceType type) {
        // Loops so that several nested parentheses are all removed.
        while (type.getTypeCode() == TYPE_CODE_PAREN) {
            type = type.getFirstChildComponent();
        }
        return type;
    }

    private static SmSequenceType stripRepeatsAndParens(SmSequenceType type) {
        // Removes parentheses and repeat wrappers in any nesting order. For example, a parenthesis
        // around a repeat around a gives a.
        while (type.getTypeCode() == TYPE_CODE_REPEATS || type.getTypeCode() == TYPE_CODE_PAREN) {
            type = type.getFirstChildComponent();
        }
        return type;
    }
}

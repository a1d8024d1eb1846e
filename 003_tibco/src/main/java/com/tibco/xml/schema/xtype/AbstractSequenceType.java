/*
 * Gives the default behavior of sequence types. The constructor ensures a non-null context. Most
 * queries answer as for one uncombined item: no children, exactly one occurrence, no simple type.
 * Navigation and node paths come from the context's document, parent and source, and the
 * assertions return the type unchanged. Two algorithms are shared by all subclasses:
 * leastCommonRemainder finds where two sequence types meet again, and getSkippedTermsTo lists the
 * terms passed before reaching the other type's next open term. Both use skip() to take off one
 * term at a time, and private helpers that unwrap paren and repeat wrappers so that terms compare
 * by their core.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the sequence types of this package: it holds the static context and gives the answers
 * of a single, uncombined item, which subclasses override where they know better.
 */
abstract class AbstractSequenceType implements SmSequenceType {

    /**
     * The context with neither document nor parent; it stands in for a null context.
     */
    protected static final SmSequenceTypeContext DEFAULT_CONTEXT = new SmSequenceTypeContext(null, null);

    /**
     * The name with "*" for both parts, matched by any name.
     */
    protected static final ExpandedName anyName = ExpandedName.makeName("*", "*");

    private static final SmSequenceType[] NO_TYPES = new SmSequenceType[0];

    protected final SmSequenceTypeContext context;

    protected AbstractSequenceType(SmSequenceTypeContext context) {
        // Replacing null with DEFAULT_CONTEXT lets every method below call the context's getters
        // without a null check.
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

    public boolean isInstanceFinal() {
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

    public SmSequenceType mergeDuplicateChoices() {
        return this;
    }

    public SmSequenceType simplify(boolean overridesOnly) {
        return this;
    }

    public SmSequenceType itemTest() {
        return this;
    }

    public SmSequenceType nodeTest() {
        return this;
    }

    /** A single item occurs exactly once. */
    public SmCardinality quantifier() {
        return SmCardinality.EXACTLY_ONE;
    }

    /** Only repeated types have an occurrence. */
    public SmCardinality getOccurrence() {
        return null;
    }

    public SmSequenceType getFirstChildComponent() {
        return null;
    }

    public SmSequenceType getSecondChildComponent() {
        return null;
    }

    public SmType getSimpleType() {
        return null;
    }

    public SmType getElementOverrideType() {
        return null;
    }

    public XmlSequence getConstantValue() {
        return null;
    }

    public SmSequenceType getElementInContext(ExpandedName name) {
        return null;
    }

    public SmSequenceType getAttributeInContext(ExpandedName name) {
        return null;
    }

    /**
     * The context's document, or else any document.
     */
    public SmSequenceType getDocumentType() {
        if (context.getDocument() != null) {
            return context.getDocument();
        }
        return SMDT.DOCUMENT_NODE;
    }

    /**
     * The context's parent, or else a document or an element.
     */
    public SmSequenceType parentAxis() {
        if (context.getParent() != null) {
            return context.getParent();
        }
        return SMDT.DOCUMENT_OR_ELEMENT_NODE;
    }

    /**
     * The siblings are among the parent's children; without a known parent, any child nodes.
     */
    public SmSequenceType followingSiblingAxis() {
        if (context.getParent() != null) {
            return context.getParent().childAxis();
        }
        return SMDT.REPEATING_CHILD_AXIS_NODE;
    }

    public SmSequenceType precedingSiblingAxis() {
        // Preceding and following siblings give the same answer, since both are taken from the
        // parent's child axis and no order is kept.
        return followingSiblingAxis();
    }

    /** The assertions change nothing unless a subclass knows what to refine. */
    public SmSequenceType assertAttributeAxis(SmSequenceType attribute) {
        return this;
    }

    public SmSequenceType assertChildAxis(SmSequenceType child) {
        return this;
    }

    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType type) {
        return this;
    }

    public SmSequenceType assertTypedValue(SmSequenceType typedValue) {
        return this;
    }

    public SmSequenceType assertType(SmType type) {
        return this;
    }

    /**
     * Equality is type equality, so equal types can serve as map keys.
     */
    public boolean equals(Object other) {
        // Delegates to equalsType, which subclasses define; null or any object that is not an
        // SmSequenceType is unequal.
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
        // With a parent, the method recurses up the context chain and appends this step. For
        // example, a parent path ["a"] and step "b" give ["a", "b"], while a null step returns the
        // parent's path unchanged.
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
     * term instead. Types with no common term give VOID.
     */
    public SmSequenceType leastCommonRemainder(SmSequenceType type) {
        SmSequenceType t1 = this;
        SmSequenceType t2 = type;
        if (t1 == t2) {
            return t2;
        }
        // If either side is an interleave once its parens are removed, a set-based comparison is
        // used instead, with the interleave passed first.
        if (stripParens(t1).getTypeCode() == TYPE_CODE_INTERLEAVE) {
            return leastCommonRemainderInterleave(stripParens(t1), t2);
        }
        if (stripParens(t2).getTypeCode() == TYPE_CODE_INTERLEAVE) {
            return leastCommonRemainderInterleave(stripParens(t2), t1);
        }
        // seen1 and seen2 map each term met so far, keyed by its core without repeats or parens,
        // to the type that starts at that term on its own side.
        Map seen1 = new HashMap();
        Map seen2 = new HashMap();
        // Each pass steps one term on each side, so both walks advance evenly, and the loop ends
        // when both sides run out. Example: a,b,c against x,b records a and x in the first pass.
        // In the second pass the first side records b, then the second side finds b in seen1, so
        // pickMatch chooses between b and b,c.
        while (t1 != null || t2 != null) {
            SmSequenceTypeRemainder rem1 = (t1 == null) ? null : t1.skip();
            // A null skip() means this side has no further term; it is set to null so that only
            // the other side keeps stepping.
            if (rem1 != null) {
                SmSequenceType matched = rem1.getMatched();
                SmSequenceType key = stripRepeatsAndParens(matched);
                if (seen2.containsKey(key)) {
                    return pickMatch(matched, t1, (SmSequenceType) seen2.get(key));
                }
                seen1.put(key, t1);
                t1 = rem1.getRemainder();
            } else {
                t1 = null;
            }
            SmSequenceTypeRemainder rem2 = (t2 == null) ? null : t2.skip();
            if (rem2 != null) {
                SmSequenceType matched = rem2.getMatched();
                SmSequenceType key = stripRepeatsAndParens(matched);
                if (seen1.containsKey(key)) {
                    return pickMatch(matched, t2, (SmSequenceType) seen1.get(key));
                }
                seen2.put(key, t2);
                t2 = rem2.getRemainder();
            } else {
                t2 = null;
            }
        }
        // No term was shared before both sides ran out.
        return SMDT.VOID;
    }

    /**
     * The terms of the interleave that also occur in the other type, in the other type's order.
     */
    private static SmSequenceType leastCommonRemainderInterleave(SmSequenceType interleave, SmSequenceType other) {
        // terms maps the core of each interleave member to the member itself, so a later member
        // with the same core replaces an earlier one.
        Map terms = new HashMap();
        SmSequenceType[] own = SmSequenceTypeSupport.getAllInterleaves(interleave);
        for (int i = 0; i < own.length; i++) {
            terms.put(stripRepeatsAndParens(own[i]), own[i]);
        }
        SmSequenceType[] others = SmSequenceTypeSupport.getAllInterleaves(stripParens(other));
        // Walking the other type's members in order gives the result their order; members with no
        // matching core are dropped.
        List matched = new ArrayList();
        for (int i = 0; i < others.length; i++) {
            SmSequenceType term = (SmSequenceType) terms.get(stripRepeatsAndParens(others[i]));
            if (term != null) {
                // The other member is passed both as matcher and as its own side, so an
                // accounted-for member of the other type wins over the interleave's member.
                matched.add(pickMatch(others[i], others[i], term));
            }
        }
        if (matched.isEmpty()) {
            return SMDT.VOID;
        }
        return SmSequenceTypeFactory.createInterleave((SmSequenceType[]) matched.toArray(new SmSequenceType[matched.size()]));
    }

    /**
     * Prefers the matcher's side when it is already accounted for; otherwise the other side.
     */
    private static SmSequenceType pickMatch(SmSequenceType matcher, SmSequenceType mine, SmSequenceType other) {
        // The accounted-for flag is read from the matcher with parens removed, not from the paren
        // wrapper.
        if (stripParens(matcher).getIsAccountedFor()) {
            return mine;
        }
        return other;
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
        // If the other type's first term is already accounted for, its second term becomes the
        // target instead; only one such term is passed over.
        SmSequenceTypeRemainder first = t2.skip();
        if (first != null && first.getMatched().getIsAccountedFor()) {
            t2 = first.getRemainder();
        }
        SmSequenceTypeRemainder rem = (t2 == null) ? null : t2.skip();
        // target is the core of the other type's next term, or null when it has none, in which
        // case each core is compared with null.
        SmSequenceType target = (rem == null) ? null : stripRepeatsAndParens(rem.getMatched());
        List skipped = new ArrayList();
        SmSequenceTypeRemainder step;
        // Collects this type's matched terms in order, stopping at the first one whose core equals
        // target (which is not included) or when the terms run out. Example: a,b,c against b,d,
        // with b not accounted for, gives [a].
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
        // open holds the cores of the other interleave's members that are not yet accounted for;
        // the map is used as a set.
        Map open = new HashMap();
        SmSequenceType[] terms = SmSequenceTypeSupport.getAllInterleaves(t2);
        for (int i = 0; i < terms.length; i++) {
            SmSequenceType term = stripParens(terms[i]);
            if (!term.getIsAccountedFor()) {
                SmSequenceType key = stripRepeatsAndParens(term);
                open.put(key, key);
            }
        }
        // Members of this interleave whose core is not open are kept, in this interleave's order.
        List result = new ArrayList();
        terms = SmSequenceTypeSupport.getAllInterleaves(t1);
        for (int i = 0; i < terms.length; i++) {
            if (!open.containsKey(stripRepeatsAndParens(terms[i]))) {
                result.add(terms[i]);
            }
        }
        return (SmSequenceType[]) result.toArray(new SmSequenceType[result.size()]);
    }

    private static SmSequenceType stripParens(SmSequenceType type) {
        // Unwraps nested parens down to the first type that is not a paren, taking the first child
        // each time; for example, ((a)) becomes a.
        while (type.getTypeCode() == TYPE_CODE_PAREN) {
            type = type.getFirstChildComponent();
        }
        return type;
    }

    private static SmSequenceType stripRepeatsAndParens(SmSequenceType type) {
        // Also unwraps repeats, so a*, (a)+ and a all give the key a; this is why the maps above
        // treat a repeated term and its single form as the same term.
        while (type.getTypeCode() == TYPE_CODE_REPEATS || type.getTypeCode() == TYPE_CODE_PAREN) {
            type = type.getFirstChildComponent();
        }
        return type;
    }
}

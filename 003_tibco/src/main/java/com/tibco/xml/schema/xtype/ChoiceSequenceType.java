/*
 * Represents a choice between two sequence types, held as the first and second branches of the
 * binary base class and optionally tied to a model group. choiceOf is the factory used by combine,
 * simplify, prime, commonPrimeWith and remainder merging; it folds VOID, NONE and PREVIOUS_ERROR
 * operands instead of building a node. getRemainingAfterType runs on both branches and rejoins the
 * results as a choice. mergeDuplicateChoices flattens nested choices and drops repeated
 * alternatives.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The XType equivelent to the the SmModelGroup CHOICE.
 */
class ChoiceSequenceType extends BinarySequenceType
    implements SmSequenceTypeChoice {

    /**
     * Null for choices built by choiceOf; getParticleTerm returns it, and createWithContext
     * carries it over.
     */
    private SmModelGroup modelGroup;

    /**
     * Create a new choice of two given xtypes.
     * @param first
     * @param second
     * @param modelGroup
     */
    public ChoiceSequenceType(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second, SmModelGroup modelGroup) {
        super(context, first, second);
        this.modelGroup = modelGroup;
    }


    public static String abbreviatedTypeName(SmSequenceType choice) {
        // Compared by identity, so only the shared ITEM and NODE instances get the short
        // spellings; an equal but separate choice prints in full.
        if (choice == SMDT.ITEM) {
            return "item()";
        }
        if (choice == SMDT.NODE) {
            return "node()";
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        String special = abbreviatedTypeName(this);
        if (special != null) {
            return special;
        }

        int mine = first.getTypeCode();
        final int otherTypeCode = second.getTypeCode();
        String left = first.formatAsSequenceType(resolver);
        // Operands with type code 10 or 12 are parenthesized, so left text X prints as (X) before
        // the " | " separator.
        if ( mine == 10 ||
             mine == 12) {
            left = "(" + left + ")";
        }
        String right = second.formatAsSequenceType(resolver);
        if ( otherTypeCode == 10 ||
             otherTypeCode == 12) {
            right = "(" + right + ")";
        }
        return "" + left + " | " + right;
    }

    /**
     * {@inheritDoc}
     */
    public SmParticleTerm getParticleTerm() {
        return modelGroup;
    }

    public final boolean isAbstractType(boolean isGenericTypeName) {
        return true;
    }

    public String formatPair(NamespaceToPrefixResolver resolver, boolean left, int mine) {
        // Joins both branches with " | " without the abbreviation or parentheses that
        // formatAsSequenceType applies.
        final String leftStr = first.formatAsSequenceType(resolver);
        final String rightStr = second.formatAsSequenceType(resolver);
        return "" + leftStr + " | " + rightStr;
    }

    public void registerAllNamespaces(
        NamespaceContextRegistry namespaceContextRegistry) {
        first.registerAllNamespaces(namespaceContextRegistry);
        second.registerAllNamespaces(namespaceContextRegistry);
    }

    public ExpandedName getName() {
        return null;
    }

    public SmSequenceType withItemOptional(SmSequenceType itemType) {
        return SmSequenceTypeSupport.createWithItemOptional(itemType);
    }
    public SmSequenceType combine(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second) {
        return choiceOf(context, first, second);
    }

    /**
     * The order of the folds sets precedence. VOID is checked first, so choiceOf(VOID, NONE)
     * yields the item-optional form of NONE rather than NONE, and NONE is checked before
     * PREVIOUS_ERROR.
     */
    static SmSequenceType choiceOf(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second) {
        //Fold away void cases
        if (SmSequenceTypeSupport.isVoid(first)) {
            // A choice between nothing and X means X may be absent, so the other side is returned
            // in its item-optional form.
            return SmSequenceTypeSupport.createWithItemOptional(second);
        }
        if (SmSequenceTypeSupport.isVoid(second)) {
            return SmSequenceTypeSupport.createWithItemOptional(first);
        }
        //fold away none cases
        if (SmSequenceTypeSupport.isNone(first)) {
            return SMDT.NONE;
        }
        if (SmSequenceTypeSupport.isNone(second)) {
            return SMDT.NONE;
        }
        //fold away previous error cases
        if (SmSequenceTypeSupport.isPreviousError(first)) {
            return SMDT.PREVIOUS_ERROR;
        }
        if (SmSequenceTypeSupport.isPreviousError(second)) {
            return SMDT.PREVIOUS_ERROR;
        }
        return new ChoiceSequenceType(context, first, second, null);
    }


    public int getTypeCode() {
        return 11;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type,
            boolean keepChoices) {
        // A match on the whole choice consumes it completely; otherwise each branch is tried on
        // its own and the two results are merged.
        if (this.equalsType(type)) {
            return new SmSequenceTypeRemainder(this,
                SMDT.VOID, SMDT.VOID);
        }
        SmSequenceTypeRemainder leftSkip = first.getRemainingAfterType(type, keepChoices);
        SmSequenceTypeRemainder rightSkip = second.getRemainingAfterType(type, keepChoices);

        return mergeRemainders(leftSkip, rightSkip);

    }

    /**
     * Merges two remainders
     * @param leftSkip
     * @param rightSkip
     * @return a remainder which is a choice of two remainders.
     */
    private SmSequenceTypeRemainder mergeRemainders(SmSequenceTypeRemainder leftSkip, SmSequenceTypeRemainder rightSkip) {
        // When one branch cannot skip the type, the other branch's skipped part and remainder are
        // reused under this choice; if neither branch can, null signals no match.
        if (leftSkip == null || rightSkip == null) {
            final SmSequenceTypeRemainder nonBlank;
            if (leftSkip != null) {
                nonBlank = leftSkip;
            }
            else if (rightSkip != null) {
                nonBlank = rightSkip;
            }
            else {
                return null;
            }
            return new SmSequenceTypeRemainder(this,
                nonBlank.getSkipped(), nonBlank.getRemainder());
        }

        // With both branches matching, the remainders and the skipped parts are each combined
        // through choiceOf, so a VOID remainder on one side makes the result the item-optional
        // form of the other.
        SmSequenceType remainingType = choiceOf(getContext(), leftSkip.getRemainder(), rightSkip.getRemainder());
        SmSequenceType skippedType = choiceOf(getContext(), leftSkip.getSkipped(), rightSkip.getSkipped());
        return new SmSequenceTypeRemainder(
            this, skippedType, remainingType);
    }


    public SmSequenceTypeRemainder skip() {
        // Skipping a choice consumes it whole: the skipped part is a fresh choice of both
        // branches, and nothing remains.
        return new SmSequenceTypeRemainder(
            SmSequenceTypeFactory.createChoice(first, second),
            SMDT.VOID, SMDT.VOID);
    }


    public boolean equalsType(SmSequenceType other) {
        if (other == this) {
            return true;
        }

        final int otherTypeCode = other.getTypeCode();
        if (otherTypeCode != 11) {
            return false;
        }

        // Branches are compared in order, so A | B equals B | A only when the branches themselves
        // are equal types.
        final SmSequenceType otherFirst = other.getFirstChildComponent();
        final SmSequenceType otherSecond = other.getSecondChildComponent();
        if (first.equalsType(otherFirst) &&
            second.equalsType(otherSecond)) {
            return true;
        }

        return false;
    }

    public SmSequenceType simplify(boolean keepTop) {
        SmSequenceType simpleLeft = first.simplify(keepTop);
        SmSequenceType simpleRight = second.simplify(keepTop);
        // Equal simplified branches collapse to one, since A | A is A.
        if (simpleLeft.equalsType(simpleRight)) {
            return simpleLeft;
        }
        return choiceOf(getContext(), simpleLeft, simpleRight);
    }


    /**
     * Return a xtype which is abstracted to the first level of name tests.
     * @return a name agnostic version of this xtype.
     */
    public final SmSequenceType prime() {
        return choiceOf(getContext(), first.prime(), second.prime());
    }


    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        return choiceOf(
            getContext(),
            first.commonPrimeWith(other),
            second.commonPrimeWith(other));
    }


    public int hashCode() {
        // Depends only on the first branch.
        return 88 + first.hashCode();
    }

    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType sequenceType) {
        // A local-name wildcard leaves the given type unchanged; other names use the inherited
        // assertion.
        if (name.getLocalName().equals("*")) {
            return sequenceType;
        }
        return super.assertNameTest(name, sequenceType);
    }

    public SmSequenceType mergeDuplicateChoices() {

        // Flattens nested choices, merges each alternative recursively, and keeps the first
        // occurrence of each through the set's hashCode and equals. Alternatives a, b, a therefore
        // become a choice of a and b, in that order.
        SmSequenceType[] choices = SmSequenceTypeSupport.getAllChoices(this);
        //keep the first of each distinct merged choice, in order
        HashSet set = new HashSet();
        ArrayList buddy = new ArrayList();

        for (int i = 0; i < choices.length; i++) {
            SmSequenceType itemType = choices[i];
            final SmSequenceType merged = itemType.mergeDuplicateChoices();
            if (!set.contains(merged)) {
                set.add(merged);
                buddy.add(merged);
            }
        }

        return SmSequenceTypeFactory.createChoice((SmSequenceType[])buddy.toArray(new SmSequenceType[]{}));
    }

    public SmCardinality quantifier() {
        // The choice's cardinality combines the cardinalities of both branches through choiceBy.
        return first.quantifier().choiceBy(second.quantifier());
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        // Both branches are rebuilt under the new context, and the model group is kept.
        return new ChoiceSequenceType(context, first.createWithContext(context), second.createWithContext(context), modelGroup);
    }


    public SmSequenceType getCommonShortestRemainder(SmSequenceType o) {
        // Only a type equal to this choice, judged by that type's own equalsType, is returned as
        // common remainder; anything else gives null.
        if (o.equalsType(this)) {
            return this;
        }
        return null;
    }

}

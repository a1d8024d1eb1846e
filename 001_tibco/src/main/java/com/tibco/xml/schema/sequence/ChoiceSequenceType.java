package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.sequence2.SequenceTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class ChoiceSequenceType extends CombinedSequenceType implements PlainSequenceType {
    private SmModelGroup modelGroup;

    /**
     * Return a short form for this sequence type if it is one of the standard
     * built-in choices.
     *
     * @param type The type to format as a sequence type.
     * @return The short form, or null if there is none.
     */
    public static String formatBuiltinType(SmSequenceType type) {
        if (type == StandardSequenceTypes.nodeOrAnyChoice) {
            return "item()";
        } else
        if (type == StandardSequenceTypes.nodeChoiceType) {
            return "node()";
        }
        return null;
    }

    /**
     * @see SmSequenceType#formatAsSequenceType(NamespaceToPrefixResolver)
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver nsPrefixResolver) {
        // Built-in short forms are matched by identity, so an equal choice built separately falls
        // through to the generic " | " form.
        String built = formatBuiltinType(this);
        if (built != null) {
            return built;
        }
        int firstCode = firstComponent.getTypeCode();
        int secondCode = secondComponent.getTypeCode();
        String firstText = firstComponent.formatAsSequenceType(nsPrefixResolver);
        // Type codes 10 and 12 are wrapped in parentheses.
        if (firstCode == 10 || firstCode == 12) {
            firstText = "("+ firstText +")";
        }
        String secondText = secondComponent.formatAsSequenceType(nsPrefixResolver);
        if (secondCode == 10 || secondCode == 12) {
            secondText = "("+ secondText +")";
        }
        return firstText +" | "+ secondText;
    }

    public SmParticleTerm getParticleTerm() {
        return modelGroup;
    }

    /**
     * @return Always true: a choice may be an abstract type.
     */
    public final boolean isAbstractType(boolean actual) {
        return true;
    }

    /**
     * Format both components separated by " | ".
     */
    public String formatChoice(NamespaceToPrefixResolver nsMap, boolean verbose, int indent) {
        // Unlike formatAsSequenceType, components are never parenthesized here, and verbose and
        // indent do not change the output.
        StringBuffer opt = new StringBuffer();
            opt.append(firstComponent.formatAsSequenceType(nsMap));
            opt.append(" | ");
            opt.append(secondComponent.formatAsSequenceType(nsMap));
        return opt.toString();
    }

    /**
     * Register the namespaces of both components.
     * @see com.tibco.xml.schema.SmSequenceType#registerAllNamespaces(com.tibco.xml.data.primitive.NamespaceContextRegistry)
     */
    public void registerAllNamespaces(NamespaceContextRegistry nsr) {
        firstComponent.registerAllNamespaces(nsr);
        secondComponent.registerAllNamespaces(nsr);
    }

    /**
     * @return null, a choice has no name.
     */
    public ExpandedName getName() {
        return null;
    }

    /**
     *
     * @param quant
     * @return The given type made optional.
     */
    public SmSequenceType normalize(SmSequenceType quant) {
        return SequenceTypes.makeOptional(quant);
    }

    /**
     *
     * @param cont
     * @param first
     * @param second
     * @return The choice of first and second.
     * @see com.tibco.xml.schema.sequence.CombinedSequenceType#combine(com.tibco.xml.schema.SmSequenceTypeContext, com.tibco.xml.schema.SmSequenceType, com.tibco.xml.schema.SmSequenceType)
     */
    public SmSequenceType combine(SmSequenceTypeContext cont, SmSequenceType first, SmSequenceType second) {
        return choiceOf(cont, first, second);
    }

    /**
     *
     * @param cont
     * @return The choice of types a and b.
     */
    static SmSequenceType choiceOf(SmSequenceTypeContext cont, SmSequenceType a, SmSequenceType b) {
        // The empty-sequence checks run before the none and error checks, so a choice between an
        // empty sequence and a none or error type gives that type made optional. Otherwise the
        // empty operand makes the other optional: () with T gives T made optional.
        if (SequenceTypes.isEmptySequence(a)) {
            return SequenceTypes.makeOptional(b);
        }
        if (SequenceTypes.isEmptySequence(b)) {
            return SequenceTypes.makeOptional(a);
        }
        // Any none operand collapses the whole choice to the empty sequence, even when the other
        // operand is an error type, because this check runs before the error check.
        if (SequenceTypes.isNoneSequence(a) || SequenceTypes.isNoneSequence(b)) {
            return StandardSequenceTypes.emptySequenceType;
        }
        if (SequenceTypes.isErrorSequence(a) || SequenceTypes.isErrorSequence(b)) {
            return StandardSequenceTypes.anyItemSequence;
        }
        // Choices built here never carry a model group.
        return new ChoiceSequenceType(cont, a, b, null);
    }

    /**
     * @return The choice type code, 11.
     */
    public int getTypeCode() {
        return 11;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean authoratative) {
        if (equalsType(type)) {
            // If we match the sequence, then our remainder is anything
            return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
        }
        SmSequenceTypeRemainder remain1 =
            firstComponent.getRemainingAfterType(type, authoratative);
        SmSequenceTypeRemainder remain2 =
            secondComponent.getRemainingAfterType(type, authoratative);
        return combineRemainders(remain1, remain2);
    }
    
    private SmSequenceTypeRemainder combineRemainders(SmSequenceTypeRemainder remain1, SmSequenceTypeRemainder remain2) {
        // When both branches match, the skipped parts and the remainders are each joined as a
        // choice. When only one branch matches, its parts are reused with this type as the owner.
        // Null means neither branch matched.
        if (remain1 != null && remain2 != null) {
            SmSequenceType combi = choiceOf(context, remain1.getRemainder(), remain2.getRemainder());
            SmSequenceType skip = choiceOf(context, remain1.getSkipped(), remain2.getSkipped());
            return new SmSequenceTypeRemainder(this, skip, combi);
        }
        SmSequenceTypeRemainder remain;
        if (remain1 != null) {
            remain = remain1;
        } else
        if (remain2 != null) {
            remain = remain2;
        } else {
            return null;
        }
        return new SmSequenceTypeRemainder(this, remain.getSkipped(), remain.getRemainder());
    }

    /**
     * A new choice is built from the same components through the factory, rather than returning
     * this.
     */
    public SmSequenceTypeRemainder skip() {
        return new SmSequenceTypeRemainder(
            SequenceTypeFactory.choiceType(firstComponent, secondComponent),
            StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
    }

    /**
     * Returns true if <code>nextType</code> is this or a choice with equal components.
     * @see SmSequenceType#equalsType(SmSequenceType)
     */
    public boolean equalsType(SmSequenceType nextType) {
        // Equality is componentwise and ordered, so a | b does not equal b | a.
        if (nextType == this) {
            return true;
        }
        if (nextType.getTypeCode() != 11) {
            return false;
        }
        return firstComponent.equalsType(nextType.getFirstChildComponent()) &&
            secondComponent.equalsType(nextType.getSecondChildComponent());
    }

    /**
     * @see SmSequenceType#simplify(boolean)
     */
    public SmSequenceType simplify(boolean authoratative) {
        SmSequenceType type1 = firstComponent.simplify(authoratative);
        SmSequenceType type2 = secondComponent.simplify(authoratative);
        // If both simplified components are equal, the choice reduces to one of them: a | a
        // simplifies to a.
        if (type1.equalsType(type2)) {
            return type1;
        }
        return choiceOf(context, type1, type2);
    }

    public final SmSequenceType prime() {
        return choiceOf(context, firstComponent.prime(), secondComponent.prime());
    }

    public SmSequenceType commonPrimeWith(SmSequenceType type) {
        SmSequenceType result = choiceOf(context, firstComponent.commonPrimeWith(type), secondComponent.commonPrimeWith(type));
        return result;
    }

    /**
     * @return A hash code value for this type.
     */
    public int hashCode() {
        // Only the first component and the constant 88 feed the hash, so a | b and a | c share a
        // hash code.
        return firstComponent.hashCode() + 88;
    }

    /**
     * @param name
     * @param accessType
     * @return accessType for a "*" local name, otherwise the inherited result.
     */
    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType accessType) {
        // A "*" local name yields accessType unchanged, whatever the namespace.
        if (name.getLocalName().equals("*")) {
            return accessType;
        }
        return super.assertNameTest(name, accessType);
    }

    /**
     * Remove duplicate choices from this type.
     * @return A choice not containing duplicates.
     */
    public SmSequenceType mergeDuplicateChoices() {
        // Needs to flatten first.
        SmSequenceType[] flat = SequenceTypes.flattenChoices(this);
        // HashSet decides duplicates with hashCode and equals, not equalsType. The first
        // occurrence wins and order is kept: (a | b) | a flattens to a, b, a and merges to a | b.
        HashSet seen = new HashSet();
        List result = new ArrayList();
        for (int i = 0; i < flat.length; i++) {
            SmSequenceType type = flat[i].mergeDuplicateChoices();
            if (seen.contains(type)) {
                continue;
            }
            seen.add(type);
            result.add(type);
        }
        return SequenceTypeFactory.anyOfTypes((SmSequenceType[])result.toArray(new SmSequenceType[0]));
    }

    /**
     * @return The cardinality of this type.
     * @see com.tibco.xml.schema.SmSequenceType#quantifier()
     */
    public SmCardinality quantifier() {
        return firstComponent.quantifier().choiceBy(secondComponent.quantifier());
    }

    /**
     * @param ctx
     * @return  A new ChoiceSequenceType constructed with the given context.
     * @see com.tibco.xml.schema.SmSequenceType#createWithContext(com.tibco.xml.schema.SmSequenceTypeContext)
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext ctx) {
        // The result is always a plain ChoiceSequenceType that keeps this model group, even when
        // this is a GroupChoiceSequenceType.
        return new ChoiceSequenceType(ctx, firstComponent.createWithContext(ctx), secondComponent.createWithContext(ctx), modelGroup);
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        // A shared remainder exists only for an equal type; anything else gives null.
        if (other.equalsType(this)) {
            return this;
        }
        return null;
    }

    /**
     * Construct a choice of two sequence types.
     */
    public ChoiceSequenceType(SmSequenceTypeContext context, SmSequenceType tag1, SmSequenceType tag2, SmModelGroup modelGroup) {
        super(context, tag1, tag2);
        this.modelGroup = modelGroup;
    }

}

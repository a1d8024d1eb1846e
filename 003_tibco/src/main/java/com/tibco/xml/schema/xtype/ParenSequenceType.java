/*
 * Wraps one inner type so that it prints inside parentheses while every other query is forwarded
 * to the inner type unchanged. The wrapper itself answers only the type code, formatting,
 * equality, hash and createWithContext. Results of axes, tests, prime and simplify come straight
 * from the inner type and so carry no parentheses. Two paren types are equal when their inner
 * types are equal.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;

/**
 * A type in parentheses, type code 15. It prints with its brackets and otherwise behaves as the
 * inner type.
 */
class ParenSequenceType extends AbstractSequenceType {

    private final SmSequenceType inner;

    ParenSequenceType(SmSequenceTypeContext context, SmSequenceType inner) {
        super(context);
        // A null inner type is refused at once, since each forwarding method would otherwise fail
        // on its first call.
        if (inner == null) {
            throw new NullPointerException();
        }
        this.inner = inner;
    }

    public int getTypeCode() {
        return TYPE_CODE_PAREN;
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        // The inner type's own text goes between the brackets, e.g. an inner printed as X gives
        // (X).
        return "(" + inner.formatAsSequenceType(resolver) + ")";
    }

    public boolean equalsType(SmSequenceType other) {
        // The other type must also be a paren type; its first child component is then its inner
        // type, which is compared with this one's. A bare inner type is therefore never equal to
        // its parenthesised form.
        return other.getTypeCode() == TYPE_CODE_PAREN && inner.equalsType(other.getFirstChildComponent());
    }

    public int hashCode() {
        // Equal paren types have equal inners and so equal hashes, and adding 15 always makes this
        // hash differ from the bare inner type's own hash.
        return inner.hashCode() + 15;
    }

    public SmSequenceType getFirstChildComponent() {
        return inner;
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        // The new context is passed down to the inner type as well, so the wrapper and what it
        // wraps carry the same context.
        return new ParenSequenceType(context, inner.createWithContext(context));
    }

    public void registerAllNamespaces(NamespaceContextRegistry registry) {
        inner.registerAllNamespaces(registry);
    }

    /**
     * Every member from here on delegates to the inner type; the parentheses affect only
     * formatting, equality and hashing.
     */
    public ExpandedName getName() { return inner.getName(); }
    public SmParticleTerm getParticleTerm() { return inner.getParticleTerm(); }
    public String getNodeStepElement(NamespaceResolver resolver) { return inner.getNodeStepElement(resolver); }
    public boolean isNillable() { return inner.isNillable(); }
    public boolean isNillabilityKnown() { return inner.isNillabilityKnown(); }
    public boolean isAbstractType(boolean applySubstitutionGroups) { return inner.isAbstractType(applySubstitutionGroups); }
    public boolean isMixed() { return inner.isMixed(); }
    public boolean getIsAccountedFor() { return inner.getIsAccountedFor(); }
    public SmCardinality quantifier() { return inner.quantifier(); }
    public SmType getSimpleType() { return inner.getSimpleType(); }
    public SmType getElementOverrideType() { return inner.getElementOverrideType(); }
    /**
     * Forwarded results are the inner type's own, so prime and simplify return types without the
     * parentheses.
     */
    public SmSequenceType prime() { return inner.prime(); }
    public SmSequenceType simplify(boolean overridesOnly) { return inner.simplify(overridesOnly); }
    public SmSequenceType mergeDuplicateChoices() { return inner.mergeDuplicateChoices(); }
    public SmSequenceType getDocumentType() { return inner.getDocumentType(); }
    public SmSequenceType selfAxis() { return inner.selfAxis(); }
    public SmSequenceType childAxis() { return inner.childAxis(); }
    public SmSequenceType descendantAxis() { return inner.descendantAxis(); }
    public SmSequenceType attributeAxis() { return inner.attributeAxis(); }
    public SmSequenceType parentAxis() { return inner.parentAxis(); }
    public SmSequenceType followingSiblingAxis() { return inner.followingSiblingAxis(); }
    public SmSequenceType precedingSiblingAxis() { return inner.precedingSiblingAxis(); }
    public SmSequenceType nameTest(ExpandedName name) { return inner.nameTest(name); }
    public SmSequenceType itemTest() { return inner.itemTest(); }
    public SmSequenceType nodeTest() { return inner.nodeTest(); }
    public SmSequenceType textTest() { return inner.textTest(); }
    public SmSequenceType commentTest() { return inner.commentTest(); }
    public SmSequenceType processingInstructionTest(ExpandedName target, String data) { return inner.processingInstructionTest(target, data); }
    public SmSequenceType typedValue(boolean allowSequence) { return inner.typedValue(allowSequence); }
    public SmSequenceType stringValue() { return inner.stringValue(); }
    public SmSequenceType encodedValue() { return inner.encodedValue(); }
    public SmSequenceType getSubstitutionGroup() { return inner.getSubstitutionGroup(); }
    public SmSequenceType getElementInContext(ExpandedName name) { return inner.getElementInContext(name); }
    public SmSequenceType getAttributeInContext(ExpandedName name) { return inner.getAttributeInContext(name); }
    /**
     * Comparisons with other types are answered by the inner type, so the other side is matched
     * against the unwrapped type.
     */
    public SmSequenceType commonPrimeWith(SmSequenceType other) { return inner.commonPrimeWith(other); }
    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) { return inner.getCommonShortestRemainder(other); }
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean strict) { return inner.getRemainingAfterType(type, strict); }
    public SmSequenceTypeRemainder skip() { return inner.skip(); }
}

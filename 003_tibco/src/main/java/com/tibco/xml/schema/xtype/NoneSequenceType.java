/*
 * Represents the empty type that no item can match. Every axis, test and value step returns the
 * same singleton, so any chain of steps from none stays none. Its quantifier is NONE, it has
 * nothing to consume or skip, and equality goes by type code alone. The constructor and
 * createWithContext both keep the default context, so this one object serves every use.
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

/**
 * The single "none" type, type code 16: no item can have it, so every step from it stays none.
 */
final class NoneSequenceType extends AbstractSequenceType {

    /**
     * The only instance, so callers may compare by identity.
     */
    static final NoneSequenceType INSTANCE = new NoneSequenceType();

    /**
     * Private so that INSTANCE stays the only object and identity comparisons hold.
     */
    private NoneSequenceType() {
        super(DEFAULT_CONTEXT);
    }

    public int getTypeCode() {
        return TYPE_CODE_NONE;
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        return "none";
    }

    public void registerAllNamespaces(NamespaceContextRegistry registry) {
    }

    public ExpandedName getName() {
        return null;
    }

    public SmParticleTerm getParticleTerm() {
        return null;
    }

    public String getNodeStepElement(NamespaceResolver resolver) {
        return "*";
    }

    public boolean isNillable() {
        return false;
    }

    public boolean isNillabilityKnown() {
        // Unlike the error type, none reports its nillability as known: it is known to be not
        // nillable.
        return true;
    }

    /** There is no concrete type behind none. */
    public boolean isAbstractType(boolean applySubstitutionGroups) {
        return true;
    }

    /**
     * Every navigation returns this singleton, so any path that starts at none ends at none.
     */
    public SmSequenceType getDocumentType() { return this; }
    public SmSequenceType selfAxis() { return this; }
    public SmSequenceType childAxis() { return this; }
    public SmSequenceType descendantAxis() { return this; }
    public SmSequenceType attributeAxis() { return this; }
    public SmSequenceType parentAxis() { return this; }
    public SmSequenceType followingSiblingAxis() { return this; }
    public SmSequenceType precedingSiblingAxis() { return this; }
    public SmSequenceType nameTest(ExpandedName name) { return this; }
    public SmSequenceType textTest() { return this; }
    public SmSequenceType commentTest() { return this; }
    public SmSequenceType processingInstructionTest(ExpandedName target, String data) { return this; }
    public SmSequenceType typedValue(boolean allowSequence) { return this; }
    public SmSequenceType stringValue() { return this; }
    public SmSequenceType encodedValue() { return this; }
    public SmSequenceType getSubstitutionGroup() { return this; }

    public SmCardinality quantifier() {
        return SmCardinality.NONE;
    }

    /** There is nothing to consume. */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean strict) {
        return null;
    }

    public SmSequenceTypeRemainder skip() {
        return null;
    }

    public boolean equalsType(SmSequenceType other) {
        // Any type reporting the none code counts as equal, whatever its class, so a caller need
        // not hold INSTANCE to get a match.
        return other.getTypeCode() == TYPE_CODE_NONE;
    }

    public int hashCode() {
        // Constant because all none types are equal, and equal types must share a hash.
        return 0;
    }

    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        // When one side is none, the two types have no item in common, so SMDT.VOID is returned.
        return SMDT.VOID;
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        // Only another none shares a remainder with none; any other type gives null.
        return equalsType(other) ? this : null;
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        // The context is ignored, so the single default-context instance is kept.
        return this;
    }
}

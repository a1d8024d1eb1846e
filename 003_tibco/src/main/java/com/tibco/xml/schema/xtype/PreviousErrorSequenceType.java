/*
 * Stands for the type of an expression whose checking already failed, and absorbs every later
 * step. Axes, tests and value steps all return this object, so one error is not reported again
 * further along. An optional message travels with it for display and getUserMessage, but equality
 * and hash ignore it. Its quantifier is NONE and it consumes nothing, yet unlike none it keeps
 * itself when a common prime is sought with anything but none.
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
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * The type of an expression that already failed; type code 1. Every step from it stays an
 * error, so one mistake is reported once. It may carry the name of the type that was expected.
 */
final class PreviousErrorSequenceType extends AbstractSequenceType {

    /**
     * The shared instance, without a message.
     */
    static final PreviousErrorSequenceType INSTANCE = new PreviousErrorSequenceType(null);

    private final String message;

    /**
     * Package-visible so that code in this package can create an error that carries a message;
     * INSTANCE covers the case without one.
     */
    PreviousErrorSequenceType(String message) {
        super(DEFAULT_CONTEXT);
        this.message = message;
    }

    public String getUserMessage() {
        return message;
    }

    public int getTypeCode() {
        return TYPE_CODE_PREVIOUS_ERROR;
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        if (message != null) {
            // The message is placed between double quotes, e.g. a message Foo prints as
            // previous-error("Foo").
            return "previous-error(\"" + message + "\")";
        }
        return "previous-error";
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
        // Null here, where none answers "*": an error offers no element step.
        return null;
    }

    public boolean isNillable() {
        return false;
    }

    public boolean isNillabilityKnown() {
        // The nillability of a failed expression cannot be known, so it is reported as unknown.
        return false;
    }

    public boolean isAbstractType(boolean applySubstitutionGroups) {
        return true;
    }

    /** Navigation from an error stays an error. */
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

    /** An error counts as no items. */
    public SmCardinality quantifier() {
        return SmCardinality.NONE;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean strict) {
        return null;
    }

    public SmSequenceTypeRemainder skip() {
        return null;
    }

    /**
     * All errors are equal, whatever their message.
     */
    public boolean equalsType(SmSequenceType other) {
        return other.getTypeCode() == TYPE_CODE_PREVIOUS_ERROR;
    }

    public int hashCode() {
        // A constant, because every error equals every other error; it also differs from the 0
        // that none uses.
        return 899;
    }

    /**
     * With none, nothing is shared; with anything else the error stays.
     */
    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        // Against none nothing is shared, so SMDT.VOID is returned, the same answer none gives.
        if (SmSequenceTypeSupport.isNone(other)) {
            return SMDT.VOID;
        }
        // Against any other type the error is kept, so it survives being merged into a common
        // type.
        return this;
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        return equalsType(other) ? this : null;
    }

    /** An error keeps the default context. */
    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        // Ignoring the context lets the shared INSTANCE and errors with messages be reused
        // anywhere unchanged.
        return this;
    }
}

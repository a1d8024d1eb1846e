/*
 * Models the empty sequence type "()" as a single shared instance that callers reach through
 * INSTANCE. Nearly every axis, test, assertion and simplification method returns the same
 * instance, so any chain of navigation or narrowing that starts from it stays at it. Lookups that
 * would yield a component, such as the particle term, name, type, occurrence, constant value or
 * remainder, return null instead. Equality rests only on the type code, and the hash is constant,
 * so any object reporting the same code counts as equal.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;

/**
 * Special singleton to model the sequence type '()' which combines with anything
 * to achieve that thing
 */
class NoneSequenceType extends AbstractSequenceType {

    public SmSequenceType getDocumentType() {
        return this;
    }

    public SmParticleTerm getParticleTerm() {
        return null;
    }

    public SmType getType() {
        return null;
    }

    public SmSequenceType selfAxis() {
        return this;
    }

    public boolean isNillable() {
        return false;
    }

    public boolean isNillabilityKnown() {
        return true;
    }  // if it's nothing, it definitely isn't nillable

    /**
     * Item, node, child, text and the other axis or test steps all return this, so a path applied
     * to none never produces a new type.
     */
    public SmSequenceType itemTest() {
        return this;
    }

    public SmSequenceType nodeTest() {
        return this;
    }

    public SmSequenceType childAxis() {
        return this;
    }

    public SmSequenceType descendantAxis() {
        return this;
    }

    public SmSequenceType textTest() {
        return this;
    }

    public SmSequenceType commentTest() {
        return this;
    }

    public SmSequenceType followingSiblingAxis() {
        return this;
    }

    public SmSequenceType precedingSiblingAxis() {
        return this;
    }

    public SmSequenceType processingInstructionTest(ExpandedName name, String localname) {
        return this;
    }

    /**
     * Unlike the axis steps, the element and attribute lookups return null rather than this, so
     * callers must handle a null result here.
     */
    public SmSequenceType getElementInContext(ExpandedName path) {
         return null;
    }
    
    public SmSequenceType getAttributeInContext(ExpandedName path) {
        return null;
   }

    public SmSequenceType attributeAxis() {
        return this;
    }

    public SmSequenceType parentAxis() {
        return this;
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver res) {
        // Always formats as the fixed text "none"; the resolver is not consulted.
        return "none";//$NON-NLS-1$
    }

    public void registerAllNamespaces(NamespaceContextRegistry registry) {
        // nothing to register
    }

    public boolean isInstanceFinal() {
        return false;
    }

    /**
     * Reports abstract whether base is true or false.
     */
    public boolean isAbstractType(boolean base) {
        return true;
    }

    public SmSequenceType getFirstChildComponent() {
        return null;
    }

    public SmSequenceType getSecondChildComponent() {
        return null;
    }

    public SmType getElementOverrideType() {
        return null;
    }

    public ExpandedName getName() {
        return null;
    }

    public SmCardinality getOccurrence() {
        return null;
    }

    public XmlSequence getConstantValue() {
        return null;
    }

    public int getTypeCode() {
        // equalsType compares against this same code, so any type reporting it is treated as equal
        // to none.
        return 16;
    }

    public SmSequenceType nameTest(ExpandedName name) {
        return this;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(
            SmSequenceType subType,
            boolean earlyMatches) {
        return null;
    }

    public SmSequenceTypeRemainder skip() {
        return null;
    }

    public SmSequenceType typedValue(boolean excludeComments) {
        return this;
    }

    public SmSequenceType stringValue() {
        return this;
    }

    public boolean equalsType(SmSequenceType other) {
        // The argument must be non-null, because its getTypeCode is called directly and a null
        // would throw NullPointerException.
        return other.getTypeCode() == 16;
    }

    public SmSequenceType simplify(boolean forPredicate) {
        return this;
    }

    /**
     * @return this type if the input equals it, otherwise null
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType input) {
        // For example, passing INSTANCE gives back this, while a type with any other code gives
        // null.
        return equalsType(input) ? (SmSequenceType) this : null;
    }

    public SmSequenceType prime() {
        return this;
    }

    public SmSequenceType commonPrimeWith(SmSequenceType type2) {
        // Always yields the shared empty sequence type, whatever type2 is, rather than this
        // instance.
        return StandardSequenceTypes.emptySequenceType;
    }

    public int hashCode() {
        // A constant hash stays consistent with equality based only on the type code.
        return 0;
    }

    public String getNodeStepElement(NamespaceResolver res) {
        return "*";//$NON-NLS-1$
    }

    public SmCardinality quantifier() {
        return SmCardinality.NONE;
    }

    /**
     * Returns this type unchanged; the provided context is ignored.
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext source) {
        return this;
    }

    public SmSequenceType mergeDuplicateChoices() {
        return this;
    }

    public SmSequenceType getSubstitutionGroup() {
        return this;
    }

    public SmType getSimpleType() {
        return null;
    }

    /**
     * Each assertion ignores its argument and returns this, so asserting anything of none leaves
     * it unchanged.
     */
    public SmSequenceType assertAttributeAxis(SmSequenceType type) {
        return this;
    }

    public SmSequenceType assertChildAxis(SmSequenceType type) {
        return this;
    }

    public SmSequenceType assertNameTest(ExpandedName type, SmSequenceType itemType) {
        return this;
    }

    public SmSequenceType assertTypedValue(SmSequenceType valueType) {
        return this;
    }

    public SmSequenceType assertType(SmType type) {
        return this;
    }

    /**
     * Shared instance used wherever the none type is needed; the private constructor stops other
     * classes from creating more.
     */
    static final NoneSequenceType INSTANCE = new NoneSequenceType();

    private NoneSequenceType(){
        // Every instance is built with the default context, and createWithContext never replaces
        // it.
        super(DEFAULT_CONTEXT);
    }
}

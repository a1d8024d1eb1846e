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
 * Base implementation of a single, non-combined {@link SmSequenceType}
 * with default answers for most queries.
 */

abstract class AbstractSequenceType2 extends AbstractSequenceType {

    /**
     * A shared zero-length array, so callers can return it instead of allocating a new one.
     */
    protected static final SmSequenceType EMPTY_TYPES[] = new SmSequenceType[0];

    /**
     * Built with "*" in both parts and shared by all subclasses.
     */
    protected static final ExpandedName WILDCARD_NAME = ExpandedName.makeName("*", "*");


    protected AbstractSequenceType2(SmSequenceTypeContext cont) {
        super(cont);
    }

    public abstract boolean isNillabilityKnown();

    public abstract boolean isNillable();

    /**
     * @see SmSequenceType#getElementInContext(ExpandedName)
     */
    public SmSequenceType getElementInContext(ExpandedName fullName) {
        return null;
    }

    /**
     * @see SmSequenceType#itemTest
     */
    public SmSequenceType itemTest() {
        return this;
    }

    /**
     * @see SmSequenceType#nodeTest
     */
    public SmSequenceType nodeTest() {
        return this;
    }


    /**
     * @see SmSequenceType#getAttributeInContext(ExpandedName)
     */
    public SmSequenceType getAttributeInContext(ExpandedName fullName) {
        return null;
    }


    /**
     * @see SmSequenceType#getConstantValue
     */
    public XmlSequence getConstantValue() {
        return null;
    }



    /**
     * @return the 'followingSibling' axis.
     * @see com.tibco.xml.schema.SmSequenceType#followingSiblingAxis()
     */
    public SmSequenceType followingSiblingAxis() {
        // Narrows the result only when parentAxis() returns an ElementSequenceType; any other
        // parent falls back to repeatingChildNode. Subclasses that override parentAxis change this
        // result too.
        SmSequenceType parent = parentAxis();
        if (parent instanceof ElementSequenceType) {
            return ((ElementSequenceType)parent).intersectChild(this);
        }
        return StandardSequenceTypes.repeatingChildNode;
    }

    /**
     * @return the 'precedingSibling' axis.
     * @see com.tibco.xml.schema.SmSequenceType#precedingSiblingAxis()
     */
    public SmSequenceType precedingSiblingAxis() {
        SmSequenceType parent = parentAxis();
        // Uses removeChild where the following axis uses intersectChild, so the two sibling axes
        // are not computed the same way.
        if (parent instanceof ElementSequenceType) {
            return ((ElementSequenceType)parent).removeChild(this);
        }
        return StandardSequenceTypes.repeatingChildNode;
    }

    /**
     * Most sequence types have a parent that is a choice of elements or attributes.
     * @return the 'parent' axis.
     * @see com.tibco.xml.schema.SmSequenceType#parentAxis()
     */
    public SmSequenceType parentAxis() {
        return StandardSequenceTypes.elementOrAttributeChoice;
    }

    /**
     * @see SmSequenceType#getDocumentType
     */
    public SmSequenceType getDocumentType() {
        // The context's document wins when set; otherwise any element is assumed.
        if (context.getDocument() != null) {
            return context.getDocument();
        }
        return StandardSequenceTypes.elementChoiceType;
    }

    /**
     * @return null by default.
     */
    public SmCardinality getOccurrence() {
        return null;
    }

    /**
     * @return This types particleTerm. Most sequence types do not have one, so the default is null.
     */
    public SmParticleTerm getParticleTerm() {
        return null;
    }

    /**
     * Not final, unlike prime; subclasses may return a simpler form.
     */
    public SmSequenceType simplify(boolean actual) {
        return this;
    }



    /**
     * @see SmSequenceType#getElementOverrideType
     */
    public SmType getElementOverrideType() {
        return null;
    }

    /**
     * @return null.
     * @see SmSequenceType#getSimpleType()
     */
    public final SmType getSimpleType() {
        return null;
    }

    /**
     * @return This type, as it is not combined.
     * @see SmSequenceType#prime()
     */
    public final SmSequenceType prime() {
        // Final, together with mergeDuplicateChoices, quantifier and getSimpleType: these answers
        // hold for every non-combined subclass.
        return this;
    }


    /**
     * @return This object, because it cannot be a list of sequences.
     * @see SmSequenceType#mergeDuplicateChoices()
     */
    public final SmSequenceType mergeDuplicateChoices() {
        return this;
    }

    /**
     * @return The cardinality
     * @see SmSequenceType#quantifier()
     */
    public final SmCardinality quantifier() {
        // Final, so every subclass counts as exactly one item. An optional or repeated form cannot
        // be expressed by overriding this.
        return SmCardinality.EXACTLY_ONE;
    }


    /**
     * @return null, as this type is not combined.
     * @see SmSequenceType#getFirstChildComponent()
     */
    public SmSequenceType getFirstChildComponent() {
        // Null tells callers there are no components to walk.
        return null;
    }

    /**
     * @return null, as this type is not combined.
     * @see SmSequenceType#getSecondChildComponent()
     */
    public SmSequenceType getSecondChildComponent() {
        return null;
    }

    /**
     * @param accessType
     * @return This type by default.
     */
    public SmSequenceType assertAttributeAxis(SmSequenceType accessType) {
        // The assert methods ignore their argument by default and return this type unchanged.
        return this;
    }

    /**
     * @param accessType
     * @return This type by default.
     */
    public SmSequenceType assertChildAxis(SmSequenceType accessType) {
        return this;
    }

    /**
     * @param name
     * @param accessType
     * @return This type by default.
     */
    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType accessType) {
        return this;
    }

    /**
     * @param accessType
     * @return This type by default.
     */
    public SmSequenceType assertTypedValue(SmSequenceType accessType) {
        return this;
    }

    /**
     * @param type
     * @return This type by default.
     * @see SmSequenceType#assertType(SmType)
     */
    public SmSequenceType assertType(SmType type) {
        return this;
    }

    /**
     * Not supported by default.
     * @throws RuntimeException always.
     */
    public boolean isInstanceFinal() {
        // Throws with no message. Any subclass whose callers ask this question must override it.
        throw new RuntimeException();
    }

    /**
     * @see SmSequenceType#isAbstractType(boolean)
     */
    public abstract boolean isAbstractType(boolean actual);


    /**
     * @see com.tibco.xml.schema.SmSequenceType#getSubstitutionGroup()
     */
    public abstract SmSequenceType getSubstitutionGroup();

    /**
     * @see com.tibco.xml.schema.SmSequenceType#selfAxis()
     */
    public abstract SmSequenceType selfAxis();

    /**
     * @see com.tibco.xml.schema.SmSequenceType#childAxis()
     */
    public abstract SmSequenceType childAxis();

    /**
     * @see com.tibco.xml.schema.SmSequenceType#descendantAxis()
     */
    public abstract SmSequenceType descendantAxis();

    /**
     * @see com.tibco.xml.schema.SmSequenceType#attributeAxis()
     */
    public abstract SmSequenceType attributeAxis();

    /**
     * @see com.tibco.xml.schema.SmSequenceType#getName()
     */
    public abstract ExpandedName getName();


    /**
     * @see com.tibco.xml.schema.SmSequenceType#getNodeStepElement(NamespaceResolver)
     */
    public abstract String getNodeStepElement(NamespaceResolver resolver);


    /**
     * @param elname An expandedName to narrow by.
     * @see com.tibco.xml.schema.SmSequenceType#nameTest(ExpandedName)
     */
    public abstract SmSequenceType nameTest(ExpandedName elname);


    /**
     * @see SmSequenceType#typedValue(boolean)
     */
    public abstract SmSequenceType typedValue(boolean authoratative);

    /**
     * @see SmSequenceType#stringValue()
     */
    public abstract SmSequenceType stringValue();



    /**
     * @see com.tibco.xml.schema.SmSequenceType#textTest()
     */
    public abstract SmSequenceType textTest();

    /**
     * @see com.tibco.xml.schema.SmSequenceType#commentTest()
     */
    public abstract SmSequenceType commentTest();

    /**
     * @see com.tibco.xml.schema.SmSequenceType#processingInstructionTest(ExpandedName, String)
     */
    public abstract SmSequenceType processingInstructionTest(ExpandedName target, String nodeType);


    /**
     * @see com.tibco.xml.schema.SmSequenceType#getTypeCode()
     */
    public abstract int getTypeCode();

    /**
     * @see com.tibco.xml.schema.SmSequenceType#equalsType(com.tibco.xml.schema.SmSequenceType)
     */
    public abstract boolean equalsType(SmSequenceType nextType);

    /**
     * @see com.tibco.xml.schema.SmSequenceType#formatAsSequenceType(com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
     */
    public abstract String formatAsSequenceType(NamespaceToPrefixResolver nsPrefixResolver);


    /**
     * @see com.tibco.xml.schema.SmSequenceType#registerAllNamespaces(com.tibco.xml.data.primitive.NamespaceContextRegistry)
     */
    public abstract void registerAllNamespaces(NamespaceContextRegistry nsr);


    /**
     * @see com.tibco.xml.schema.SmSequenceType#getRemainingAfterType(SmSequenceType, boolean)
     */
    public abstract SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType nextType, boolean authoratative);


    /**
     * @see com.tibco.xml.schema.SmSequenceType#skip()
     */
    public abstract SmSequenceTypeRemainder skip();

    /**
     * @param type The type.
     * @return The shared prime.
     * @see com.tibco.xml.schema.SmSequenceType#commonPrimeWith(SmSequenceType)
     */
    public abstract SmSequenceType commonPrimeWith(SmSequenceType type);

    /**
     * @see com.tibco.xml.schema.SmSequenceType#getCommonShortestRemainder(com.tibco.xml.schema.SmSequenceType)
     */
    public abstract SmSequenceType getCommonShortestRemainder(SmSequenceType type);

    public abstract SmSequenceType createWithContext(SmSequenceTypeContext ctx);

}

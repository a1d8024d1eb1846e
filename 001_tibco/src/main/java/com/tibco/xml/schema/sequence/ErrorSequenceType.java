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
import com.tibco.xml.schema.sequence2.SequenceTypes;

/**
 * A type representing a sequence with incorrect type.
 * 
 */
class ErrorSequenceType extends AbstractSequenceType {


    /**
     * The shared instance has a null message and formats as plain previous-error.
     */
    static final ErrorSequenceType INSTANCE = new ErrorSequenceType();
    private String message;

    /**
     * @return this
     * @see SmSequenceType#getDocumentType
     */
    public SmSequenceType getDocumentType() {
        // Navigation from an error returns the error itself, so every later step in a path stays
        // an error.
        return this;
    }

    /**
     * @return The particle term, null.
     */
    public SmParticleTerm getParticleTerm() {
        return null;
    }

    /**
     * @return this.
     * @see SmSequenceType#itemTest()
     */
    public SmSequenceType itemTest() {
        return this;
    }

    /**
     * @return this.
     * @see SmSequenceType#nodeTest()
     */
    public SmSequenceType nodeTest() {
        return this;
    }


    /**
     * @return false.
     * @see com.tibco.xml.schema.SmSequenceType#isNillable()
     */
    public boolean isNillable() {
        return false;
    }

    /**
     * @see com.tibco.xml.schema.SmSequenceType#isNillabilityKnown()
     */
    public boolean isNillabilityKnown() {
        return false;
    }

    public SmType getAlternateType() {
        return null;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#selfAxis()
     */
    public SmSequenceType selfAxis() {
        return this;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#childAxis()
     */
    public SmSequenceType childAxis() {
        return this;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#descendantAxis()
     */
    public SmSequenceType descendantAxis() {
        return this;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#attributeAxis()
     */
    public SmSequenceType attributeAxis() {
        return this;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#parentAxis()
     */
    public SmSequenceType parentAxis() {
        return this;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#followingSiblingAxis()
     */
    public SmSequenceType followingSiblingAxis() {
        return this;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#precedingSiblingAxis()
     */
    public SmSequenceType precedingSiblingAxis() {
        return this;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#textTest()
     */
    public SmSequenceType textTest() {
        return this;
    }

    /**
     * @return this.
     * @see com.tibco.xml.schema.SmSequenceType#commentTest()
     */
    public SmSequenceType commentTest() {
        return this;
    }

    /**
     * @return this.
     */
    public SmSequenceType processingInstructionTest(ExpandedName name, String nodeType) {
        return this;
    }

    /**
     * @return Returns null.
     * @see com.tibco.xml.schema.SmSequenceType#getNodeStepElement(com.tibco.xml.data.primitive.NamespaceResolver)
     */
    public String getNodeStepElement(NamespaceResolver nsMap) {
        return null;
    }


    /**
     * @see com.tibco.xml.schema.SmSequenceType#formatAsSequenceType(com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver nsMap) {
        if (message != null) {
            // The message is inserted as given; a message abc formats as previous-error("abc").
            return "previous-error"+"(\""+ message +"\")";
        }
        return "previous-error";
    }

    /**
     * Register the no namespaces.
     * @param nsr The namespace context.
     * @see SmSequenceType#registerAllNamespaces(com.tibco.xml.data.primitive.NamespaceContextRegistry)
     */
    public void registerAllNamespaces(NamespaceContextRegistry nsr) {
    }

    /**
     * @return false.
     */
    public boolean isInstanceFinal() {
        // Answers false rather than throwing.
        return false;
    }

    /**
     * @return true.
     */
    public boolean isAbstractType(boolean authoratative) {
        return true;
    }

    /**
     * @return Null.
     * @see com.tibco.xml.schema.SmSequenceType#getFirstChildComponent()
     */
    public SmSequenceType getFirstChildComponent() {
        return null;
    }


    /**
     * @return Null.
     * @see com.tibco.xml.schema.SmSequenceType#getSecondChildComponent()
     */
    public SmSequenceType getSecondChildComponent() {
        return null;
    }

    /**
     * @return Returns null.
     * @see com.tibco.xml.schema.SmSequenceType#getElementOverrideType()
     */
    public SmType getElementOverrideType() {
        return null;
    }

    /**
     * @return Returns null.
     * @see com.tibco.xml.schema.SmSequenceType#getName()
     */
    public ExpandedName getName() {
        return null;
    }
    
    public SmCardinality getOccurrence() {
        return null;
    }
    
    public XmlSequence getConstantValue() {
        return null;
    }
    
    /**
     * Code 1 is what equalsType checks for, on this side and on the other.
     */
    public int getTypeCode() {
        return 1;
    }

    /**
     * @see SmSequenceType#nameTest(ExpandedName)
     */
    public SmSequenceType nameTest(ExpandedName elname) {
        return this;
    }

    /**
     * @return null.
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType nextType, boolean authoratative) {
        // Null reports no match. In ChoiceSequenceType.combineRemainders, a null from one branch
        // leaves the other branch's result standing.
        return null;
    }

    /**
     * @return null.
     */
    public SmSequenceTypeRemainder skip() {
        return null;
    }
    
    /**
     * @return this.
     */
    public SmSequenceType typedValue(boolean authoratative) {
        return this;
    }
    
    
    /**
     * @return this.
     */
    public SmSequenceType stringValue() {
        return this;
    }
    
    /**
     * @return null
     * @see com.tibco.xml.schema.SmSequenceType#getElementInContext(com.tibco.xml.data.primitive.ExpandedName)
     */
    public SmSequenceType getElementInContext(ExpandedName fullName) {
        return null;
    }
 
    /**
     * @return null
     * @see com.tibco.xml.schema.SmSequenceType#getAttributeInContext(com.tibco.xml.data.primitive.ExpandedName)
     */
    public SmSequenceType getAttributeInContext(ExpandedName fullName) {
        return null;
    }
    
    /**
     * @return null
     * @see com.tibco.xml.schema.SmSequenceType#getSimpleType()
     */
    public SmType getSimpleType() {
        return null;
    }

    /**
     * @see SmSequenceType#equalsType(SmSequenceType)
     * @return True if <code>nextType</code> is also an error type.
     */
    public boolean equalsType(SmSequenceType nextType) {
        // Only the type code is compared, so any two error types are equal whatever their message:
        // previous-error("a") equals previous-error("b").
        if (nextType.getTypeCode() != 1) {
            return false;
        }
        return true;
    }
    
    /**
     * @return this.
     */
    public SmSequenceType prime() {
        return this;
    }
    
    /**
     * @param type The type.
     * @return The empty sequence for a none type, otherwise this.
     */
    public SmSequenceType commonPrimeWith(SmSequenceType type) {
        // A none type turns the shared prime into the empty sequence; any other type keeps the
        // error.
        if (SequenceTypes.isNoneSequence(type)) {
            return StandardSequenceTypes.emptySequenceType;
        }
        return this;
    }
    
    public SmSequenceType simplify(boolean authoratative) {
        return this;
    }
    
    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        // Any other error type counts as a shared remainder; everything else gives null.
        if (equalsType(other)) {
            return this;
        }
        return null;
    }
    
    private ErrorSequenceType() {
        super(DEFAULT_CONTEXT);
    }
    
    public SmCardinality quantifier() {
        // Counts as no items. ChoiceSequenceType.choiceOf does not combine errors by quantity but
        // replaces a choice with an error operand by anyItemSequence.
        return SmCardinality.NONE;
    }
    
    public int hashCode() {
        // A constant hash for every instance, consistent with equalsType ignoring the message.
        return 899;
    }
    
    public ErrorSequenceType(String message) {
        super(DEFAULT_CONTEXT);
        this.message = message;
    }
    
    public SmSequenceType createWithContext(SmSequenceTypeContext ctx) {
        // Always returns this, so an error keeps DEFAULT_CONTEXT no matter which context is
        // requested.
        return this;
    }

    public SmSequenceType mergeDuplicateChoices() {
        return this;
    }
    
    public SmSequenceType getSubstitutionGroup() {
        return this;
    }

    /**
     * Null for the shared instance and for errors built with a null message.
     */
    public String getUserMessage() {
        return message;
    }

    /**
     * @param accessType
     * @return this.
     */
    public SmSequenceType assertAttributeAxis(SmSequenceType accessType) {
        return this;
    }

    /**
     * @param accessType
     * @return this.
     */
    public SmSequenceType assertChildAxis(SmSequenceType accessType) {
        return this;
    }

    /**
     * @param name
     * @param accessType
     * @return this.
     */
    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType accessType) {
        return this;
    }

    /**
     * @param accessType
     * @return this.
     */
    public SmSequenceType assertTypedValue(SmSequenceType accessType) {
        return this;
    }

    /**
     * @param type
     * @return this.
     * @see SmSequenceType#assertType(SmType)
     */
    public SmSequenceType assertType(SmType type) {
        return this;
    }

}

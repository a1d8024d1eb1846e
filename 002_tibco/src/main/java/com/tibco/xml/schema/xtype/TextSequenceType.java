/*
 * Models the text() node kind for sequence-type checking: a text node whose typed value comes from
 * one wrapped simple type, which is xs:anySimpleType when none is given. Self axis and text test
 * return the object itself, parent axis goes to the context's parent, and the other axes and node
 * tests give SMDT.VOID. Matching against other types goes by type code, where 6 is this class's
 * own code, so any two text types are treated as the same type whatever simple type they wrap. The
 * typed value is built on first request and kept in the instance.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * A Sequence type component representing the text() sequence type.
 * */
class TextSequenceType extends AbstractSequenceType implements SmSequenceTypeText {

    /**
     * Never null once the constructor has run; it is passed on unchanged to copies made by
     * createWithContext.
     */
    private SmType type;
    /**
     * Null until typedValue first runs; the field type is not reassigned in this class, so the
     * cached value stays valid.
     */
    private SmSequenceType cachedTypedValue;

    /**
     * Creates a TextSequenceType based on a particular type.
     * @param context The sequence type context
     * @param type The type of the text value of a text() node, defaults to xs:anySimpleType if null
     */
    public TextSequenceType(SmSequenceTypeContext context, SmType type) {
        super(context);
        // Replacing null here means typedValue always has a type to hand to
        // SmSequenceTypeFactory.createSimple.
        this.type = type != null ? type : XSDL.ANY_SIMPLE_TYPE;
    }

    @Override
    public SmParticleTerm getParticleTerm() {
        return null;
    }

    @Override
    public SmType getElementOverrideType() {
        return null;
    }

    public boolean isNillable() {
        return false;
    }

    public boolean isNillabilityKnown() {
        return true;
    }

    /**
     * Returns the string "text()"
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver ignore) {
        return "text()";
    }

    public void registerAllNamespaces(NamespaceContextRegistry context) {
    }

    public ExpandedName getName() {
        return null;
    }

    public SmSequenceType selfAxis() {
        return this;
    }

    public SmSequenceType descendantAxis() {
        return SMDT.VOID;
    }

    @Override
    public SmSequenceType parentAxis() {
    	// A text node with no known parent in its context still has a parent, so the general
    	// document-or-element node type is used instead.
    	return (context.getParent() != null) ? context.getParent() : SMDT.DOCUMENT_OR_ELEMENT_NODE;
    }

    public SmSequenceType childAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType attributeAxis() {
        return SMDT.VOID;
    }

    public int getTypeCode() {
        // Other methods here, and in other types, compare against 6 to recognise a text type.
        return 6;
    }

    public SmSequenceType textTest() {
        return this;
    }

    public SmSequenceType commentTest() {  
        return SMDT.VOID;
    }

    public SmSequenceType commonPrimeWith(SmSequenceType q) {
        // Text with text gives this; text with any other node kind has nothing in common
        // (SMDT.NONE); for non-node types the question is handed to q so that q's own rules
        // decide.
        int tt = q.getTypeCode();
        if (tt == 6) return this;
        if (SmSequenceTypeSupport.isNodeType(tt)) return SMDT.NONE;       
        return q.commonPrimeWith(this);
    }

    public SmSequenceType processingInstructionTest(ExpandedName name, String value) {
        return SMDT.VOID;
    }

    public SmSequenceType nameTest(ExpandedName name) {
        return SMDT.VOID;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean allowRestriction) {
        // A text() match consumes this whole type and leaves SMDT.VOID behind, code 14 yields the
        // typed value instead, and every other code gives null.
        int tt = type.getTypeCode();
        if (tt == 6) {
            return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
        }
        else if (tt == 14) {
            return new SmSequenceTypeRemainder(typedValue(true), SMDT.VOID, SMDT.VOID);
        }
        else {
            return null;
        }
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        // The copy shares the simple type but not the cached typed value, which it builds again on
        // demand.
        return new TextSequenceType(context, type);
    }

    public SmSequenceTypeRemainder skip() {
        return null;
    }

    public SmSequenceType typedValue(boolean allowAtomisation) {
        if (cachedTypedValue == null) {
            cachedTypedValue = SmSequenceTypeFactory.createSimple(type);
        }
        return cachedTypedValue;
    }

    public SmSequenceType stringValue() {
        return SMDT.STRING;
    }

    public boolean equalsType(SmSequenceType type) {
        // Only the type code is compared, so text types wrapping different simple types count as
        // equal.
        if (type.getTypeCode() != 6) return false;
        return true;
    }

    public boolean isAbstractType(boolean onDerivation) {
        return false;
    }

    public SmSequenceType getSubstitutionGroup() {
        return SMDT.VOID;
    }

    public String getNodeStepElement(NamespaceResolver res) {
        return "text()";
    }

    @Override
    public int hashCode() {
        // A constant is used because equality ignores the wrapped simple type; every text type
        // therefore hashes alike.
        return 988;
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType q) {
        // Only another text type has a common remainder with this one; anything else gives null.
        if (equalsType(q)) {
            return this;
        }
        return null;
    }
}

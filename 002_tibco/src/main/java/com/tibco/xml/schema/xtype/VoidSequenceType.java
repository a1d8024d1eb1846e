/*
 * Represents the empty sequence as a type that absorbs navigation: axes, self tests, typed and
 * string value, restriction, simplification and every assert method return this same object, so a
 * chain of steps starting from it stays void. Name, text, comment and processing-instruction tests
 * return SMDT.VOID instead of this. Its constant value is the empty item sequence and its
 * quantifier is SmCardinality.NONE, while getOccurrence gives null. Equality is by type code 2,
 * and getCommonShortestRemainder and commonPrimeWith set how it combines with other types.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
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
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * Void SequenceType is a very special SequenceType. It has no content, it is the
 * empty node sequence.
 */
final class VoidSequenceType extends AbstractSequenceType implements SmSequenceTypeVoid {
    public VoidSequenceType() {
        // No context can be supplied, so every instance shares DEFAULT_CONTEXT.
        super(DEFAULT_CONTEXT);
    }
    
    public SmSequenceType getDocumentType() { return this; }

    public SmParticleTerm getParticleTerm() { return null; }
    
    public SmType getSimpleTypeDefinition() { return null; }

    public SmSequenceType itemTest() { return this; };

    public SmSequenceType nodeTest() { return this; };

    public boolean isNillable() { return false; }
    public boolean isNillabilityKnown() { return true; }

	public SmSequenceType selfAxis() { return this; };

    public SmSequenceType childAxis() { return this; };

    public SmSequenceType descendantAxis() { return this; };

    public SmSequenceType attributeAxis() { return this; };

    public SmSequenceType parentAxis() { return this; };

    public SmSequenceType followingSiblingAxis() { return this; };

    public SmSequenceType precedingSiblingAxis() { return this; };

    public SmSequenceType getElementInContext(ExpandedName name) { return null; }
    public SmSequenceType getAttributeInContext(ExpandedName name) { return null; }

    /**
     * Returns the string "*" 
     */
    public String getNodeStepElement(NamespaceResolver res) {
        // The node step is written as a wildcard, unlike formatAsSequenceType which gives
        // "void()".
        return "*";
    }
    
    public String formatAsSequenceType(NamespaceToPrefixResolver ignore) {
        return "void()";
    }
    
    public void registerAllNamespaces(NamespaceContextRegistry namespaces) {
    }
   

    public boolean isInstanceFinal() {
        return false;
    }

    public boolean isAbstractType(boolean onDerivation) {
        return false;
    }

    public SmSequenceType getFirstChildComponent() {
        return null;
    }

    
    
    public SmSequenceType getSecondChildComponent() {
        return null;
    }

    
    
    public SmType getElementOverrideType() { return null; }

    public ExpandedName getName() {
        return null;
    }

    
    
    public SmCardinality getOccurrence() {
        // Callers needing a cardinality get null here; quantifier gives SmCardinality.NONE
        // instead.
        return null;    
    }

    public XmlSequence getConstantValue() {
        // The constant value is the empty item sequence, matching a type that holds no items.
        return ItemSequence.EMPTY;
    }

    public int getTypeCode() {
        // equalsType relies on this code to recognise a void type.
        return 2;
    }

    public SmSequenceType nameTest(ExpandedName name) { return SMDT.VOID; }

    public SmSequenceType textTest() {  return SMDT.VOID; }

    public SmSequenceType commentTest() {  return SMDT.VOID; }

    public SmSequenceType processingInstructionTest(ExpandedName name, String value) {
        return SMDT.VOID;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean allowRestriction) {
        // Gives null for every argument, including another void type.
        return null;
    }

    public SmSequenceType restrictTo(SmSequenceType qt) {
        return this;
    }
    
    public SmSequenceTypeRemainder skip() {
        return null;
    }

    public SmSequenceType typedValue(boolean allowAtomisation) { 
         return this;
    }

    public SmSequenceType stringValue() {
        return this;
    }

    public boolean equalsType(SmSequenceType type) {
        if (type.getTypeCode() != 2) return false;
        return true;
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType q) {
        // Void against void gives this; codes 16 and 1 give null; code 15 gives q's first child
        // component; any other type is returned whole, since removing nothing from it leaves it
        // unchanged.
        if (equalsType(q)) {
            return this;
        } else {
            switch (q.getTypeCode()) {
                case 16:
                case 1:
                    return null;
                case 15:
                    return q.getFirstChildComponent();
                default:
                    return q;
            }
        }
    }
    
    public SmType getSimpleType() {
        return null;
    }
    
    public SmSequenceType prime() {
        return this;
    }
    
    public SmSequenceType commonPrimeWith(SmSequenceType q) {
        // Only void has anything in common with void; every other type yields SMDT.NONE.
        if (SmSequenceTypeSupport.isVoid(q)) {
            return this;
        } else {
            return SMDT.NONE;
        }
    }
    
    public SmSequenceType mergeDuplicateChoices() {
        return this;
    }

    public SmCardinality quantifier() {
        return SmCardinality.NONE;
    }

    @Override
    public int hashCode() {
        // A fixed hash fits equalsType, under which all void types are equal.
        return -1;
    }

    public SmSequenceType getSubstitutionGroup() {
        return this;
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        // The context argument is ignored and this object is returned, so the shared default
        // context stays in place.
        return this;
    }
    
	/**
	 * Simplifying the empty sequence changes nothing, whether or not atomisation is possible.
	 */
	public SmSequenceType simplify (boolean atomizationPossible) {
		return this;
	}

	/**
	 * The assert methods below also return this, whatever input, name or type they are given.
	 */
	public SmSequenceType assertAttributeAxis(SmSequenceType input) {
		return this;
	}

	public SmSequenceType assertChildAxis(SmSequenceType input) {
		return this;
	}

	public SmSequenceType assertNameTest(ExpandedName names, SmSequenceType input) {
		return this;
	}

	public SmSequenceType assertTypedValue(SmSequenceType input2) {
		return this;
	}

	public SmSequenceType assertType(SmType type) {
		return this;
	}

}

package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * 
 * Atomic sequence type
 */
class AtomicSequenceType extends AbstractSequenceType implements SmSequenceTypeAtomic {
    /**
     * the type
     */
    private final SmType simpleType;
    /**
     * This is null when the value is its own encoding; encodedValue then answers this type itself.
     */
    private final SmSequenceType encodedType;
    private final XmlAtomicValue constantValue;

    /**
     * Create an atomic sequence type
     * @param ctx the sequence type context
     * @param simpleType the atomic type 
     */
    public AtomicSequenceType(SmSequenceTypeContext ctx, SmType simpleType) {
    	this(ctx,simpleType,null);
    }


    /**
     * Create an atomic sequence type with an optional constant value
     * @param ctx the sequence type context
     * @param simpleType the atomic type
     * @param constantValue the constant value, or null
     */
    public AtomicSequenceType(SmSequenceTypeContext ctx, SmType simpleType, XmlAtomicValue constantValue) {
        super(ctx);
        this.simpleType = simpleType;
        this.encodedType = null;
        // A null simple type is rejected because hashCode, equalsType, stringValue and
        // formatAsSequenceType all dereference it unguarded. The other constructors route through
        // or mirror this check.
        if (simpleType == null) {
            throw new NullPointerException();
        }
        this.constantValue = constantValue;
    }

	/**
     * Create an atomic sequence type with a potentially non-null encoded type
     * @param ctx the sequence type context
     * @param simpleType the atomic type
     * @param encodedType the encoded type, where simpleType represents the value space
     * @param constantValue the constant value, or null
     */
    public AtomicSequenceType(SmSequenceTypeContext ctx, SmType simpleType, SmSequenceType encodedType, XmlAtomicValue constantValue) {
        super(ctx);
        this.simpleType = simpleType;
        this.encodedType = encodedType;
        // This is the same null rule as the three-argument constructor. The encoded type and the
        // constant value may both be null.
        if (simpleType == null) {
            throw new NullPointerException();
        }
        this.constantValue = constantValue;
    }

    public SmParticleTerm getParticleTerm() {
        return null;
    }

    public SmSequenceType itemTest() {
        return this;
    }

    public SmSequenceType nodeTest() {
        return SMDT.VOID;
    }

    public boolean isNillable() {
        // TODO Is this right? (for example, xs:NMTOKENS is supposed to be atomic)
        return false;
    }

    public boolean isNillabilityKnown() {
        return true;
    }

    public SmType getElementOverrideType() {
        return null;
    }

    public int getTypeCode() {
        // atomic type code
        return 14;
    }

    public SmCardinality quantifier() {
        // An atomic sequence type always stands for exactly one item.
        return SmCardinality.EXACTLY_ONE;
    }

    public String getNodeStepElement(NamespaceResolver namespaceResolver) {
        return null;
    }

    public XmlSequence getConstantValue() {
        return constantValue;
    }


    public SmSequenceType getElementInContext(ExpandedName n) {
        return null;
    }

    public SmSequenceType getAttributeInContext(ExpandedName n) {
        return null;
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver nsContext) {
        if (this == SMDT.ATOMIC_VALUE) {
            return "atomic value";
        }
        // Try and find a global with an existing name.
        SmType st = this.simpleType;
        // Anonymous types are walked up their base chain until a named type or the root is
        // reached. If no name is found, the placeholder "anonymous-type" is printed.
        while (st.getName() == null) {
        	SmType bst = st.getBaseType();
        	if (bst == null) {
        		break;
        	}
			st = bst;
        }
        String nsURI    = st.getNamespace();
        String typeName = st.getName();
        if (typeName == null){
        	typeName = "anonymous-type";
        }
        
		// If no nsuri and in a DTD, set to the URI to the schema namespace
		if (nsURI == null) {
			
			// DTD-flavoured types carry no namespace, so they are printed in the XML Schema
			// namespace, with the DTD names r8 and r4 shown as double and float.
			final boolean inDTD = 
				st.getSchema().getFlavor() != null &&
				st.getSchema().getFlavor().getName().equals("DTD");
			if (inDTD) {
				nsURI = "http://www.w3.org/2001/XMLSchema";
				if (typeName == null) {
					typeName = "string";
				}
				
				// Map DTD numeric type names to schema types
				if (typeName.equals("r8")){
					typeName = "double";
				}
				
				if (typeName.equals("r4")){
					typeName = "float";
				}
			}
		}
		
		final ExpandedName expandedName = ExpandedName.makeName(nsURI, typeName);
        return expandedName.getQName(nsContext).toString();
    }

    public void registerAllNamespaces(NamespaceContextRegistry nsContext) {
        // The XML Schema namespace is registered with the preferred prefix "xsd", so names
        // produced by formatAsSequenceType can be printed with a prefix.
        nsContext.getOrAddPrefixForNamespaceURI("http://www.w3.org/2001/XMLSchema", "xsd");        
    }

    public boolean isInstanceFinal() {
        return true;
    }

    public boolean isAbstractType(boolean globalsOnly) {
        return false;
    }

    // Atomic sequence types do not select anything from downstream nodes.

    public SmSequenceType selfAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType childAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType followingSiblingAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType precedingSiblingAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType descendantAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType attributeAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType parentAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType getFirstChildComponent() {
        return null;
    }

    public SmSequenceType getSecondChildComponent() {
        return null;
    }

    // Atomic sequence types do not have a document type

    public SmSequenceType getDocumentType() {
        return SMDT.PREVIOUS_ERROR;
    }

    public ExpandedName getName() {
        return null;
    }

    public SmCardinality getOccurrence() {
        return null;
    }

    // Atomic sequence types do not provide any name tests.

    public SmSequenceType nameTest(ExpandedName name) {
        return SMDT.VOID;
    }

    public SmSequenceType textTest() {
        return SMDT.VOID;
    }

    public SmSequenceType commentTest() {
        return SMDT.VOID;
    }

    public SmSequenceType processingInstructionTest(ExpandedName nameFilter, String stringLiteralFilter) {
        return SMDT.VOID;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType subTypeSeq, boolean partial) {
        // Could try to implement something? For atomic types, an equality test?
        if (subTypeSeq.getTypeCode() == 14) {
            return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
        }
        return null;
    }

    public SmSequenceTypeRemainder skip() {
        return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
    }

    public SmSequenceType typedValue(boolean noHiddenStrip) {
        return this;
    }

    public boolean equalsType(SmSequenceType otherType) {
        // Type code 14 is the atomic code returned by getTypeCode. Equality also needs the very
        // same SmType instance, not just the same name.
        if (otherType.getTypeCode() != 14) {
            return false;
        }
        if (simpleType != otherType.getSimpleType()) {
            return false; // Break this rule if have complex type holders for atomic types
        }
        return true;
    }

    public SmSequenceType simplify(boolean withNodeKindTests) {
        return this;
    }

    public SmType getSimpleType() {
        return simpleType;
    }

    public final SmSequenceType prime() {
        return this;
    }

    public SmSequenceType commonPrimeWith(SmSequenceType otherType) {
        // Account for a prime node type
        int otherTypeCode = otherType.getTypeCode();
        // Two atomic types share this type as prime even when their simple types differ. Node
        // kinds have nothing in common with an atomic value. Other kinds decide for themselves,
        // given this type.
        if (otherTypeCode == 14) {
            return this;
        }
        if (SmSequenceTypeSupport.isNodeType(otherTypeCode)) {
            return SMDT.NONE;
        }
        return otherType.commonPrimeWith(this);
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        return new AtomicSequenceType(context, simpleType, encodedType, constantValue);
    }

    public int hashCode() {
        // Anonymous types share 888, and named types hash their name plus 889. Types equal under
        // equalsType share a simple type and so share a hash.
        if (simpleType.getName() == null) {
            return 888;
        }
        return simpleType.getName().hashCode() + 889;
    }

    public SmSequenceType getSubstitutionGroup() {
        return SMDT.VOID;
    }

    public SmSequenceType mergeDuplicateChoices() {
        return this;
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType otherType) {
        if (equalsType(otherType)) {
            return this;
        } else {
            return null;
        }
    }

    public SmSequenceType assertAttributeAxis(SmSequenceType attrType) {
        return this;
    }

    public SmSequenceType assertChildAxis(SmSequenceType eleType) {
        return this;
    }

    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType childType) {
        return this;
    }

	public SmSequenceType encodedValue() {
		if (encodedType == null){
			return this;
		} else {
			return encodedType;		
		}
	}
	
	public SmSequenceType stringValue() {
		if (simpleType==XSDL.STRING) return this;
		if (encodedType==null){
			// TODO: Does not support inline union with string in its possible encoded type but this is ok.
			return new AtomicSequenceType(getContext(), XSDL.STRING, this, constantValue);
		} else {
			return new AtomicSequenceType(getContext(), XSDL.STRING, encodedType, constantValue);
		}		
	}

	public SmSequenceType assertTypedValue(SmSequenceType atomicType) {
		// A null argument is rejected up front. Otherwise the given type replaces this one,
		// whatever it is.
		if (atomicType == null){
			throw new NullPointerException();
		}
		return atomicType;
	}


	public SmSequenceType assertType(SmType newType) {
		return this;
	}
}

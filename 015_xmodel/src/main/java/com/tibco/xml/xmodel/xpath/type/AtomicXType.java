/*
 * Wraps a schema IType, plus an optional literal constant, as an XPath type that always stands for
 * exactly one atomic value. Sibling and parent axes yield SimpleXTypes.EMPTY and the document type
 * yields PREVIOUS_ERROR, so navigation from an atomic value leads nowhere. Equality first requires
 * the other type's code to be 14 as well. It then compares native type names, or, for types
 * without a native name, walks both base-type chains in step looking for a shared local name.
 * Formatting and hashing use the type's local name, and formatting climbs to a named base type
 * when the type is anonymous.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.NativeType;

/**
 * Implements an atomic type.
 */
class AtomicXType extends AbstractXType 
{
	/**
	 * Never null once construction succeeds, because the three-argument constructor throws on a
	 * null type.
	 */
	private final IType type; 
	/**
	 * Literal text this type was built from, or null when only the type is known;
	 * createWithContext carries it over.
	 */
	private final String constantValue;
	
	/**
	 * Construct an instance of AtomicXType.
	 * 
	 * @param type							the IType.
	 */
	public AtomicXType(IType type) {
        this(null, type , null);
	}
	
	public AtomicXType(XTypeContext context, IType type) {
        this(context, type , null);
	}
	
    public AtomicXType(XTypeContext context, IType type , String literalValue) {
        super(context);
        this.type = type;
        // Rejecting null here lets every later method dereference type without its own check.
        if (type == null)
            throw new NullPointerException();
        constantValue = literalValue;
    }


	@Override
	public int getTypeCode() {
		// getRemainingAfterType and equalsAtomicType recognise another atomic type by this same
		// code.
		return 14;
	}
	
	public XOccurrence quantifier() {
		return XOccurrence.EXACTLY_ONE;
	}

	public String getConstantValue() {
		return constantValue;
	}
	
	public String formatAsSequenceType(INamespaceResolver resolver) {
		// Identity comparison, so only the shared ANY_ATOMIC_TYPE instance gets the generic label.
		if (this == SimpleXTypes.ANY_ATOMIC_TYPE) {
			return "atomic value";
		}
		IType atype = type;
		// Anonymous types have no local name, so climb base types until a named one is found or
		// the chain ends; an anonymous restriction of a named type formats as that named type.
		while (atype.getLocalName() == null) {
			IType a = atype.getBaseType();
			if (a == null)
				break;
			atype = a;
		}
		String localName = atype.getLocalName();
		String namespaceURI = atype.getNamespace();
		// When the whole chain is anonymous, a fixed placeholder name is used instead.
		if (localName == null) 
			localName = "anonymous-type";

		String ret = XmlUtils.getQualifiedName(namespaceURI, localName, resolver);
		return ret;
	}

	public void registerAllNamespaces(INamespaceResolver set) {
		// Registers the XML Schema namespace with suggested prefix xsd whatever the wrapped type's
		// own namespace is.
		set.getOrAddPrefixForNamespaceURI("http://www.w3.org/2001/XMLSchema", "xsd");
	}
	
	public XType followingSiblingAxis() {
		return SimpleXTypes.EMPTY;
	}
	public XType precedingSiblingAxis() {
		return SimpleXTypes.EMPTY;
	}
	public XType parentAxis() {
		return SimpleXTypes.EMPTY;
	}

	public XType getDocumentType() {
		return SimpleXTypes.PREVIOUS_ERROR;
	}

	public XTypeRemainder getRemainingAfterType(XType type, boolean needNonEmptyMatch) {
		// Any atomic type consumes this one whole, leaving EMPTY remainders; other kinds get null,
		// which callers take as no match.
		if (type.getTypeCode() == 14) {
			return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
		}
		return null;
	}
	
	public XTypeRemainder skip() {
		return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
	}


	public XType typedValue() {
		return this;
	}
	
	public boolean equalsAtomicType(XType other) {
		if (other.getTypeCode() != 14)
			return false;
		IType otherActualType = other.getActualType();
		if (type == null || otherActualType == null) 
			return false;// we dont know yet
		// A type with a native name matches only another type reporting the same native name.
		String nativeName = type.getNativeTypeName();
		if (nativeName == null) {
			// Walk both base type chains in step, looking for a common named ancestor
			IType a = type.getBaseType();
			IType b = otherActualType.getBaseType();
			// Comparison starts at the base types, not the types themselves, and pairs ancestors
			// level by level for at most 10 levels. If both types derive directly from a type
			// named price, they match at i=0. Ancestors that share a name but sit at different
			// depths never match.
			for (int i=0;i<10;i++) {
				if (a == null || b == null)  /// no match?
					return false;
				String ar = a.getLocalName();
				String br = b.getLocalName();
				if (ar != null && br != null) {
					if (ar.equals(br)) {
						return true;
					}
				}
				a = a.getBaseType();
				b = b.getBaseType();
			}
			System.out.println("Maximum recursion through parent types (10) reached; giving up and returning false");
			return false;
		}
		else if ((nativeName == null) || (!nativeName.equals(otherActualType.getNativeTypeName()))) {
			return false;
		}
		return true;
	}

	public boolean isEqualOrDerivedFromNativeType(NativeType otherRep) {
		if (type != null) {
            if (type.isEqualOrDerivedFromNative(otherRep))
                return true;
		}
		return false;
	}
	

	public boolean equalsType(XType type) {
		return equalsAtomicType(type);
	}

	@Override
	public IType getActualType() {
		return type;
	}

	public XType createWithContext(XTypeContext context) {
		return new AtomicXType(context, type, constantValue);
	}
	
	public int hashCode() {
		// Hashes by local name only, so every anonymous type hashes to 888.
		String lname = type.getLocalName();
		return lname == null ? 888 : lname.hashCode() + 889; 
	}

}

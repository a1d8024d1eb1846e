/*
 * Represents an attribute node in static sequence typing, built from a schema attribute
 * declaration, an attribute wildcard or a bare expanded name, each with an optional override type.
 * nameTest and getRemainingAfterName match names where either part may be "*". When a concrete
 * name is tested, nameTest narrows an unnamed type to a named optional one. The typed value is
 * computed lazily and cached, and assertTypedValue hands out a copy with a preset cache.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.sequence2.SequenceTypes;

class AttributeNodeType extends AbstractSequenceType2 implements SequenceTypeMarker2 {

	public SmParticleTerm getParticleTerm() { return attribute; }

	/**
	 * Prints schema-attribute(name) for a declaration. Otherwise it prints attribute(*) for the
	 * {*}* name, attribute(name) for a plain name or attribute(name,typeName) when there is an
	 * override type, and attribute() when the type is unnamed.
	 */
	public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
		StringBuffer sb = new StringBuffer();
		if (attribute != null) {
			sb.append("schema-attribute(");
			sb.append(attribute.getExpandedName().getQName(resolver));
			sb.append(")");
		} else {
			sb.append("attribute(");
			if (name != null) {
				if ("*".equals(name.getNamespaceURI()) && "*".equals(name.getLocalName())) {
					sb.append("*");
				} else {
					sb.append(name.getQName(resolver));
					if (type != null) {
						sb.append(",");
						sb.append(type.getExpandedName().getQName(resolver));
					}
				}
			}
			sb.append(")");
		}
		return sb.toString();
	}

	public void registerAllNamespaces(NamespaceContextRegistry namespaceContext) {
		if (name != null) {
			namespaceContext.getOrAddPrefixForNamespaceURI(name.getNamespaceURI());
		}
	}

	public SmSequenceType getElementInContext(ExpandedName nameDocELement) {
		return null;
	}

	/**
	 * Only an exact name match returns this; unlike nameTest, "*" parts get no wildcard treatment
	 * here.
	 */
	public SmSequenceType getAttributeInContext(ExpandedName nameExpr) {
		if (nameExpr.equals(name)) {
			return this;
		}
		return null;
	}

	public SmSequenceType selfAxis() {
		return this;
	}

	public SmSequenceType textTest() { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType processingInstructionTest(ExpandedName target, String p) { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType commentTest() {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType attributeAxis()  {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType precedingSiblingAxis() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType followingSiblingAxis() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType parentAxis() {
		if (context.getParent() != null) {
			return context.getParent();
		}
		return super.parentAxis();
	}

	public SmSequenceType childAxis() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType descendantAxis() {
		return StandardSequenceTypes.anyItemType;
	}

	public ExpandedName getName() { return name; }
	
	public SmType getOverrideType() { return type; }

	public boolean isAbstractType(boolean x) {
		return false;
	}

	// type code of an attribute node
	public int getTypeCode() { return 4; }

	/**
	 * For a named type, an exact match, {*}*, {same namespace}* or {*}same-local-name returns
	 * this, and anything else reaches anyItemType at the end; e.g. name {urn:a}id matches test
	 * {*}id but not {urn:b}*.
	 */
	public SmSequenceType nameTest(ExpandedName nameTest) {
		if (name != null) {
			if (name.equals(nameTest)) {
				return this;
			}
			if (nameTest.getLocalName().equals("*")) {
				if ("*".equals(nameTest.getNamespaceURI())) {
					return this;
				}
				// identity compare before the equals check
				if (nameTest.getNamespaceURI() == name.getNamespaceURI()) return this;
				
				// The equals check covers equal URIs held in distinct String objects; a null test
				// namespace only matches through the identity check above.
				if (nameTest.getNamespaceURI() != null && nameTest.getNamespaceURI().equals(name.getNamespaceURI())) {
					return this;
				}
			} else {
				if ("*".equals(nameTest.getNamespaceURI()) && name.getLocalName().equals(nameTest.getLocalName())) {
					return this;
				}
			}

		} else {
			// For an unnamed type, a concrete namespace the wildcard rejects gives anyItemType and
			// a test with a "*" part keeps this type. A fully concrete name narrows to a named
			// type with the same override type, marked OPTIONAL since an unnamed attribute need
			// not carry that name.
			String nsuri = nameTest.getNamespaceURI();
			if (wildcard != null) {
				if (!"*".equals(nsuri) && !SmSupport.matches(wildcard, nsuri)) {
					return StandardSequenceTypes.anyItemType;
				}
			}
			if (nameTest.getLocalName().equals("*") || "*".equals(nameTest.getNamespaceURI())) {
				return this;
			} else {
				return SequenceTypeFactory.occurrenceType(new AttributeNodeType(getContext(), nameTest, type), SmCardinality.OPTIONAL);
			}
		}
		return StandardSequenceTypes.anyItemType;
	}

	/**
	 * Code 4 compares names, with an unnamed other using WILDCARD_NAME; codes 15 and 13 retry with
	 * their first child component; other codes give null.
	 */
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType otherNonNonType, boolean forSubstitutionGroup) {
		int remainingType = otherNonNonType.getTypeCode();
		if (remainingType == 4) {
			ExpandedName otherName = otherNonNonType.getName();
			if (otherName == null) otherName = WILDCARD_NAME;
			return getRemainingAfterName(otherName);
		}
		if (remainingType == 15) {
			return getRemainingAfterType(otherNonNonType.getFirstChildComponent(), forSubstitutionGroup);
		}

		if (remainingType == 13) {
			return getRemainingAfterType(otherNonNonType.getFirstChildComponent(), forSubstitutionGroup);
		}

		return null;
	}

	public SmSequenceTypeRemainder skip() {
		return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
	}



	/**
	 * Gives null when the names cannot match. An unnamed type matches any name whose namespace is
	 * "*" or accepted by the wildcard, and every name when there is no wildcard. A named type
	 * matches when the local names are equal or the other's is "*", and the namespaces are "*",
	 * both null, or equal; e.g. {urn:a}id matches {urn:a}* but not {urn:b}id.
	 */
	private SmSequenceTypeRemainder getRemainingAfterName(ExpandedName otherNameExpr) {
		if (name == null) {
			if (wildcard != null) {
				String nsuri = otherNameExpr.getNamespaceURI();
				if (!"*".equals(nsuri)) {
					if (!SmSupport.matches(wildcard, nsuri)) {
						return null;
					}
				}
			}
			return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
		}
		if (otherNameExpr.equals(name)) {
			return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
		} else {
			boolean lameq = otherNameExpr.getLocalName().equals("*") || otherNameExpr.getLocalName().equals(name.getLocalName());
			if (lameq) {
				boolean nseq;
				if ("*".equals(otherNameExpr.getNamespaceURI())) {
					nseq = true;
				} else {
					if (otherNameExpr.getNamespaceURI() == null) {
						nseq = name.getNamespaceURI() == null;
					} else {
						nseq = otherNameExpr.getNamespaceURI().equals(name.getNamespaceURI());
					}
				}
				if (nseq) {
					return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
				}
			}
		}

		return null;
	}


	public boolean equalsType(SmSequenceType otherType) {
		// Equal only when the other type has code 4, an equal name, and holds the same declaration
		// and override type objects, compared by reference.
		if (otherType == this) return true;
		final int otherTypeCode = otherType.getTypeCode();
		if (otherTypeCode != 4) return false;

		if (attribute != otherType.getParticleTerm()) return false;
		if (name == null ? otherType.getName() != null : !name.equals(otherType.getName())) return false;
		if (type != otherType.getElementOverrideType()) {
			return false;
		}

		return true;
	}

	/**
	 * Returns this when the other is equal or the empty sequence, and null otherwise.
	 */
	public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
		if(equalsType(other)) {
			return this;
		}
		if(SequenceTypes.isEmptySequence(other)) {
		return this;
		}
		return null;	
	}

	/**
	 * The non-optimizable path returns stringValue, which reads the optimizable typed value, so
	 * both paths fill one cache. The lock stops concurrent first calls on one instance from
	 * computing it twice.
	 */
	public SmSequenceType typedValue(boolean optimizable) {
		if (!optimizable) return stringValue();
		synchronized (this) {
			if (typedValueCache == null) {
				typedValueCache = computeTypedValue();
			}
			return typedValueCache;
		}
	}

	public SmSequenceType stringValue() {
		return typedValue(true).stringValue();
	}


	private SmSequenceType computeTypedValue() {
		// The override type wins over the declared type; a bare name without an override also ends
		// in repeatingAny.
		SmType ct = type;
		if (ct == null) {
			if (attribute == null) {
				// wildcard matching all attributes without a modified type
				return StandardSequenceTypes.repeatingAny;
			} else {
				ct = attribute.getType();
			}
		}
		return SequenceTypeFactory.simpleType(ct);
	}

	/**
	 * Code 3 gives anyItemType. For two attribute types the named side wins (this when both are
	 * unnamed), equal names give this and different names give anyItemType; e.g. an unnamed
	 * wildcard type with a type named id gives the id type. Any other code throws.
	 */
	public SmSequenceType commonPrimeWith(SmSequenceType other) {
		final int sot = other.getTypeCode();
		switch (sot) {
			case 3: return StandardSequenceTypes.anyItemType;
			case 4: {
				ExpandedName otherName = other.getName();
				if (otherName == null) {
					return this;
				}
				ExpandedName thisName = getName();
				if (thisName == null) {
					return other;
				}
				if (getName().equals(otherName)) {
					return this;
				}
				return StandardSequenceTypes.anyItemType;
			}
		}
		throw new RuntimeException("common prime with on attribute xtype NYI: " + sot);
	}

	/**
	 * Hashes the name only, with a fixed value when unnamed; equalsType needs equal names, so
	 * equal types hash alike.
	 */
	public int hashCode() {
		return name != null ? 55 + name.hashCode() : 156;
	}

	/**
	 * Gives "@" plus the name's QName text, or null when unnamed.
	 */
	public String getNodeStepElement(NamespaceResolver nsResolver) {
		String ret = null;
		if (name != null) {
			QName qname = name.getQName(nsResolver);
			ret = "@" + qname.toString();
		}
		return ret;
	}


	public AttributeNodeType(SmSequenceTypeContext context, SmAttribute attr, SmType type) {
		super(context);
		attribute = attr;
		wildcard = null;
		name = attr == null ? null : attr.getExpandedName();
		this.type = type;
	}

	public AttributeNodeType(SmSequenceTypeContext context, SmWildcard wildcard, SmType type) {
		super(context);
		this.wildcard = wildcard;
		attribute = null;
		name = null;
		this.type = type;
	}

	public AttributeNodeType(SmSequenceTypeContext context, ExpandedName name, SmType type) {
		super(context);
		attribute = null;
		wildcard = null;
		this.name = name;
		this.type = type;
	}

	public boolean isNillable() { return false; }

	public boolean isNillabilityKnown() { return true; }

	/**
	 * Rebuilds from the first set source in the order declaration, wildcard, name; unlike the
	 * private copy constructor, it does not carry over the cached typed value.
	 */
	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		if (attribute != null) {
			return new AttributeNodeType(context, attribute, type);
		} else if (wildcard != null) {
			return new AttributeNodeType(context, wildcard, type);
		} else {
			return new AttributeNodeType(context, name, type);
		}
	}

	public SmSequenceType getSubstitutionGroup() {
		return StandardSequenceTypes.anyItemType;
	}

	/**
	 * The original is unchanged, and the copy's typedValue(true) returns the asserted type instead
	 * of computing one. Null is rejected because a null cache would simply be recomputed.
	 */
	public SmSequenceType assertTypedValue(SmSequenceType typedValue) {
		if (typedValue == null) {
			throw new NullPointerException();
		}
		AttributeNodeType copy = new AttributeNodeType(this);
		copy.typedValueCache = typedValue;
		return copy;
	}

	private AttributeNodeType(AttributeNodeType a) {
		super(a.getContext());
		this.attribute = a.attribute;
		this.wildcard = a.wildcard;
		this.name = a.name;
		this.type = a.type;
		this.typedValueCache = a.typedValueCache;
	}
	
	private final SmAttribute attribute;
	private final SmWildcard wildcard;
	private final ExpandedName name;
	private final SmType type;
	/**
	 * Written under the instance lock in typedValue, or by assertTypedValue on a fresh copy before
	 * that copy is returned.
	 */
	private SmSequenceType typedValueCache;
}

/*
 * Represents an attribute node in XPath type analysis, built from a schema IAttribute declaration,
 * an attribute wildcard, or a bare expanded name. Name tests and getRemainingAfterType match
 * against the expanded name when there is one, treating "*" as a wildcard for the local name or
 * the namespace. Without a name they match against the wildcard's namespace constraint. The typed
 * value is computed lazily from the declared type and then cached. replaceTypedValue returns a
 * copy holding a substituted value and leaves this instance unchanged. Attributes have no
 * siblings, and the parent axis comes from the context when it records one.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.IWildcard;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

/**
 * Implementation of XType for a single attribute.
 */
public class AttributeXType extends AbstractNodeXType 
{
	/*
	 * Can be null if only the name or a wildcard is known.
	 */
	private final IAttribute attribute; 

	/*
	 * Null unless this is a wildcard attribute.
	 */
	private final IWildcard wildcard;
	
	/*
	 * Can be null if it is just a wildcard.
	 * We store it in this separate field for convenience to find the local name
	 * and namespace more quickly.
	 */
	private final MyExpandedName expandedName;
	
	/**
	 * Null until typedValue computes it, or until replaceTypedValue sets it on a copy.
	 */
	private XType cachedTypedValue;

	/*
	 * The pre-coercion path of this attribute (where it was coming from).
	 */
	private String preCoercionPath;
	
	/**
	 * Create an XType for a single attribute defined in a schema.	
	 * @param context						the context.
	 * @param attr							the IAttribute.
	 */
	public AttributeXType(XTypeContext context, IAttribute attr) {
		super(context);
		attribute = attr;
		wildcard = null;
		// A null attr leaves both the declaration and the name null.
		expandedName = attribute == null ? null : attribute.getExpandedName();
	}
	public AttributeXType(XTypeContext context, IWildcard wildcard) {
		super(context);
		this.wildcard = wildcard;
		this.attribute = null;
		this.expandedName = null;
	}
	
	public AttributeXType(XTypeContext context,
						   MyExpandedName expandedName) {
		super(context);
		this.attribute = null;
		this.wildcard = null;
		this.expandedName = expandedName;
	}

	/**
	 * @param other   The attribute type to copy.
	 */
	private AttributeXType(AttributeXType other) {
		// Copies the cached typed value but not preCoercionPath; replaceTypedValue is its only
		// caller.
		super(other.getContext());
		this.attribute = other.attribute;
		this.wildcard = other.wildcard;
		this.expandedName = other.expandedName;
		cachedTypedValue = other.cachedTypedValue;
	}
	
	public ErrorMessage checkLiteralValue(String text) {
		return attribute != null ? attribute.checkLiteralValue(text) : null;
	}

	public IType getActualType() {
		if (attribute != null)
			return attribute.getType();
		return null;
	}

    public boolean isWildcard() {
        if (wildcard != null)
            return true;
        return false;
    }

	public boolean isUnresolvedRef() {
		return attribute != null ? attribute.isUnresolvedRef() : false;
	}
	
	/**
	 * Sets the pre-coercion path of the current xtype.
	 * 
	 * @param preCoercionPath the pre-coercion path of the current xtype. 
	 */
	public void setPreCoercionPath(String preCoercionPath) {
		this.preCoercionPath = preCoercionPath;
	}

	public String getPreCoercionPath() {
		return preCoercionPath;
	}

	public XType replaceNamedXType(MyExpandedName name, XType with) {
		// Only a wildcard attribute is replaced, and only when the name's local part is "*"; the
		// name's namespace is not checked.
		if (isWildcard() && name.getLocalName().equals("*"))
			return with;
		return this;
	}
	
	@Override
	public IParticleTerm getParticleTerm() {
		// The wildcard wins when both could apply; null when the type was built from a name only.
		return wildcard != null ? wildcard : attribute;
	}
	@Override
	public Object getIdentityTerm() {
		if (wildcard != null)
			return wildcard.getIdentityTerm();
		if (attribute != null)
			return attribute.getIdentityTerm();
		return null;
	}
	
	@Override
	public String formatAsSequenceType(INamespaceResolver resolver) {
		// Unnamed attributes format as the wildcard's text or plain "attribute". Declared ones
		// show "attribute" plus the qualified name, and name-only ones show "define-attribute"
		// plus the name.
		if (expandedName == null) {
			if (wildcard != null)
				return wildcard.toString();
			return "attribute";
		}
		if (attribute != null)
			return "attribute " + attribute.getQualifiedName(resolver);
		String localPart = XmlUtils.getQualifiedName(expandedName, resolver);
		return "define-attribute " + localPart;
	}

	public void registerAllNamespaces(INamespaceResolver set) {
		if (expandedName != null) {
			set.getOrAddPrefixForNamespaceURI(expandedName.getNamespaceURI());
		}
	}
	
	public XType parentAxis() {
		// The parent recorded in the context wins; otherwise the superclass decides.
		if (mContext.getParent() != null) {
			return mContext.getParent();
		}
		return super.parentAxis();
	}
	public XType followingSiblingAxis() {
		return SimpleXTypes.EMPTY;
	}
	public XType precedingSiblingAxis() {
		return SimpleXTypes.EMPTY;
	}
	
	public XType getElementInContext(MyExpandedName elementName2) {
		return null;
	}

	public XType getAttributeInContext(MyExpandedName type) {
		// Exact name match only, with none of the "*" handling that nameTest applies.
		return type.equals(expandedName) ? this : null;
	}
	public MyExpandedName getName() {
		return expandedName;
	}

    public String getLocalName() {
		return expandedName != null ? expandedName.getLocalName() : null;
	}
	
	@Override
	public int getTypeCode() {
		return 4;
	}
	
	@Override
	public boolean willDisplayNode() {
		return true;
	}

	public XType nameTest(MyExpandedName name) {
		String wildcardednamespace;
		// A named attribute matches on an exact name, on a "*" local part with a "*" or equal
		// namespace, or on a "*" namespace with an equal local name. Testing {*}id against
		// {urn:x}id matches, while testing {urn:y}* against it gives EMPTY.
		if (expandedName != null) {
			// this has a qname.
			if (expandedName.equals(name))
				return this;  // match
			if (name.getLocalName().equals("*")) {
				// any qname
				if ("*".equals(name.getNamespaceURI()))
					return this; // 2-level wildcard match
				// Reference comparison covers the case where both namespaces are null; the equals
				// check below covers non-null ones.
				if (name.getNamespaceURI() == expandedName.getNamespaceURI()) // both null
					return this;
				if (name.getNamespaceURI() != null && name.getNamespaceURI().equals(expandedName.getNamespaceURI()))
					return this;
			} else {
				if ("*".equals(name.getNamespaceURI())) { // any namespace
					if (expandedName.getLocalName().equals(name.getLocalName()))
						return this; // match
				}
			}
			return SimpleXTypes.EMPTY;
		}
		wildcardednamespace= name.getNamespaceURI();
	  // For an unnamed attribute, a wildcard first rejects a concrete namespace it does not allow.
	  // Then only a test with "*" in its local part or namespace can match, because there is no
	  // name to compare.
	  if (wildcard != null && !"*".equals(wildcardednamespace) && !wildcard.matches(wildcardednamespace))
			return SimpleXTypes.EMPTY;  // the namespace does not match; 
		if (name.getLocalName().equals("*") || "*".equals(name.getNamespaceURI()))
			return this;
		return SimpleXTypes.EMPTY;
	}
	
	public XTypeRemainder getRemainingAfterType(XType type, boolean needNonEmptyMatch) {
		// Repeats and parentheses are stripped so a repeated or grouped attribute type is compared
		// by the attribute inside it.
		type = XTypeSupport.stripRepeatsAndParens(type);
		
		if (type.getTypeCode() == 4) {
			MyExpandedName name = type.getName();
			if (name == null) {
				// An attribute type with no name is treated as asking for any name.
				name = ANY_NAME;
			}
			return remainingAfterName(name);
		}
		return null;
	}
	private XTypeRemainder remainingAfterName(MyExpandedName name) {
		if (expandedName == null) {
			// Same namespace rule as nameTest for unnamed attributes, but here any name that
			// passes it matches, even one without "*".
			if (wildcard != null && !"*".equals(name.getNamespaceURI()) && !wildcard.matches(name.getNamespaceURI()))
				return null; 
			return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);  // the namespace does match; 
		}
		if (name.equals(expandedName))
			return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
		else {
			// The local name must be equal or "*", and the namespace must be equal, "*", or null
			// on both sides. Testing {*}code against {urn:a}code sets a1 and a2 true, so the whole
			// attribute is consumed.
			boolean a1 = name.getLocalName().equals("*") ? true : name.getLocalName().equals(expandedName.getLocalName());
			if (!a1)
				return null;
			boolean a2 = "*".equals(name.getNamespaceURI()) ? true :
				(name.getNamespaceURI() == null ? expandedName.getNamespaceURI() == null
						: name.getNamespaceURI().equals(expandedName.getNamespaceURI()));
			return  a2 ? new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY) : null;
		}
	}
	
	public XTypeRemainder skip() {
		return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
	}
	
	public boolean equalsType(XType type) {
		if (type == this)
			return true;
		if (type.getTypeCode() != 4) {
			return false;
		}
		// The cast depends on code 4 being returned only by AttributeXType. Only declarations are
		// compared, so any two attributes without a declaration count as equal whatever their
		// names or wildcards.
		IAttribute abc = ((AttributeXType)type).attribute;
		if (attribute == null) {
			if (abc == null)
				return true;
			return false;
		}
		if (!attribute.equals(((AttributeXType)type).attribute))
				return false;
		return true;
	}
	public int hashCode() {
		// Hashes by expanded name, so all unnamed attributes share 156.
		return expandedName != null ? expandedName.hashCode() + 55 : 156;
	}
	
	public XType typedValue() {
		if (cachedTypedValue == null)
			cachedTypedValue = computeTypedValue();
		return cachedTypedValue;
	}
	
	private XType computeTypedValue() {
		if (attribute != null && attribute.getType() != null) {
			// A declared type yields an atomic type; otherwise the result is
			// REPEATING_ANY_SIMPLE_TYPE.
			return XTypeFactory.createAtomic(attribute.getType());
		}
		return SimpleXTypes.REPEATING_ANY_SIMPLE_TYPE;
	}

	public String getNodeStepElement(com.tibco.xml.xmodel.INamespaceResolver namespaces) {
		// Builds an XPath attribute step of the form @ plus the qualified name; null when unnamed.
		return expandedName != null ? "@" + XmlUtils.getQualifiedName(expandedName, namespaces) : null;
	}

	public XType createWithContext(XTypeContext context) {
		AttributeXType t;
		// Rebuilds from whichever source this instance has. Only the declaration case carries over
		// preCoercionPath, and the new instance recomputes its typed value rather than sharing the
		// cached one.
		if (attribute != null) {
			t = new AttributeXType(context, attribute);
			if (null != preCoercionPath) {
				t.setPreCoercionPath(preCoercionPath);
			}
		}
		else if (expandedName == null && isWildcard()) {
			t = new AttributeXType(context, wildcard);
		}
		else
			t = new AttributeXType(context, expandedName);
		
		return t;
	}
	
	public XType replaceTypedValue(XType type) {
		// Null is refused because typedValue treats a null cache as not yet computed and would
		// overwrite it.
		if(null == type) {
			throw new NullPointerException();
		}
		AttributeXType newXType = new AttributeXType(this);
		newXType.cachedTypedValue = type;
		return newXType;
	}
	
}

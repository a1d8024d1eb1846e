/*
 * Models the static type of an attribute node in one of three forms: a schema attribute
 * declaration (which also supplies the name), a wildcard that restricts only the namespace, or a
 * bare expanded name, each with an optional override type. Path steps on it mostly yield VOID,
 * because an attribute has no children, siblings or text. nameTest and getRemainingAfterType match
 * an incoming name against the local-name and namespace parts, and "*" stands for either part. The
 * typed value is computed lazily from the override type or the declaration's type and cached in
 * assertedValue, which assertTypedValue instead fixes on a copy.
 */
package com.tibco.xml.schema.xtype;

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
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * A xtype which wraps an attribute or a wildcard (or any name)
 */
class AttributeSequenceType
    extends AbstractSequenceType
    implements SmSequenceTypeAttribute {

    /**
     * Set only by the declaration constructor; getParticleTerm returns it, and equalsType compares
     * it by reference.
     */
    private final SmAttribute schemaAttribute;
    /**
     * Set only by the wildcard constructor; when it and name are both null, nameTest and
     * remainingAfterName accept every namespace.
     */
    private final SmWildcard wildcard;
    /**
     * Null in the wildcard form; a null name makes this type act as a wildcard in nameTest,
     * remainingAfterName and commonPrimeWith.
     */
    private final ExpandedName name;
    /**
     * Override type; when null, computeTypedValue falls back to the declaration's type.
     */
    private final SmType type;
    /**
     * Cached typed value. typedValue(true) fills it lazily under this object's lock, or
     * assertTypedValue presets it on a copy.
     */
    private SmSequenceType assertedValue;

    public AttributeSequenceType(SmSequenceTypeContext context, SmAttribute attribute, SmType elementOverrideType) {
        super(context);
        this.schemaAttribute = attribute;
        this.wildcard = null;
        // A null attribute leaves name null as well, so the instance behaves like an unrestricted
        // wildcard.
        this.name = attribute == null ? null : attribute.getExpandedName();
        this.type = elementOverrideType;
    }

    public AttributeSequenceType(SmSequenceTypeContext context, SmWildcard wildcard, SmType elementOverrideType) {
        super(context);
        this.wildcard = wildcard;
        this.schemaAttribute = null;
        this.name = null;
        this.type = elementOverrideType;
    }

    public AttributeSequenceType(SmSequenceTypeContext context, ExpandedName name, SmType elementOverrideType) {
        super(context);
        this.schemaAttribute = null;
        this.wildcard = null;
        this.name = name;
        this.type = elementOverrideType;
    }

    /**
     * Used by assertTypedValue; unlike createWithContext, it keeps the cached assertedValue.
     */
    private AttributeSequenceType(AttributeSequenceType copy) {
        super(copy.getContext());
        this.schemaAttribute = copy.schemaAttribute;
        this.wildcard = copy.wildcard;
        this.name = copy.name;
        this.type = copy.type;
        this.assertedValue = copy.assertedValue;
    }

    public SmParticleTerm getParticleTerm() {
        return schemaAttribute;
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        StringBuffer buddy = new StringBuffer();
        // Traced forms: declaration p:a gives schema-attribute(p:a), dropping any override type;
        // name {*, *} gives attribute(*); name p:a with type p:t gives attribute(p:a,p:t); no name
        // gives attribute().
        if (schemaAttribute != null) {
            buddy.append("schema-attribute(");
            buddy.append(schemaAttribute.getExpandedName().getQName(resolver));
            buddy.append(")");
        }
        else {
            buddy.append("attribute(");
            if (name != null) {
                if ("*".equals(name.getNamespaceURI()) && "*".equals(name.getLocalName())) {
                    buddy.append("*");
                }
                else {
                    buddy.append(name.getQName(resolver));
                    if (type != null) {
                        buddy.append(",");
                        buddy.append(type.getExpandedName().getQName(resolver));
                    }
                }
            }
            buddy.append(")");
        }
        return buddy.toString();
    }

    public void registerAllNamespaces(NamespaceContextRegistry namespaceContextRegistry) {
        // Nameless forms register nothing.
        if (this.name != null) {
            namespaceContextRegistry.getOrAddPrefixForNamespaceURI(this.name.getNamespaceURI());
        }
    }

    public SmSequenceType parentAxis() {
        // An attribute's parent comes from the context when one was supplied; otherwise the
        // inherited behaviour applies.
        if (getContext().getParent() != null) {
            return getContext().getParent();
        }
        return super.parentAxis();
    }

    /**
     * Attributes have no text, comment, processing-instruction, attribute, sibling, child or
     * descendant nodes, so each of these steps yields VOID.
     */
    public SmSequenceType textTest() {
        return SMDT.VOID;
    }

    public SmSequenceType commentTest() {
        return SMDT.VOID;
    }

    public SmSequenceType processingInstructionTest(ExpandedName piName, String piValue) {
        return SMDT.VOID;
    }

    public SmSequenceType attributeAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType followingSiblingAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType precedingSiblingAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType childAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType descendantAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType getElementInContext(ExpandedName elementName) {
        // Attributes contain no elements; here null means no match, unlike the VOID returned by
        // the axis steps.
        return null;
    }

    public SmSequenceType getAttributeInContext(ExpandedName attributeName) {
        // Matches only an exact name, so nameless wildcard forms never match here.
        if (attributeName.equals(name)) {
            return this;
        }
        return null;
    }

    public SmSequenceType selfAxis() {
        return this;
    }

    public ExpandedName getName() {
        return name;
    }

    public SmType getType() {
        return type;
    }

    public int getTypeCode() {
        // Type code 4 marks attribute types; equalsType, getRemainingAfterType and commonPrimeWith
        // test other types for it.
        return 4;
    }

    public SmSequenceType nameTest(final ExpandedName expandedName) {
        // Named form: an exact match, or a match where the incoming name's "*" parts act as
        // wildcards. Anything else gives VOID. For this name {a, x}: {a, x}, {*, *}, {a, *} and
        // {*, x} return this, while {b, *} and {a, y} return VOID.
        if(name != null) {
            if (name.equals(expandedName)) {
                return this;
            }
            //match wildcard
            if (expandedName.getLocalName().equals("*")) {
                //if -any- then any name is ok
                if ("*".equals(expandedName.getNamespaceURI())) {
                    return this;
                }
                //a local name wildcard matches when the namespaces agree
                if (expandedName.getNamespaceURI() == name.getNamespaceURI() ) { //both null
                    return this;
                }
                if (expandedName.getNamespaceURI() != null &&
                    expandedName.getNamespaceURI().equals(name.getNamespaceURI())) {
                    return this;
                }
            }
            //the input is namespace wildcard, so need to compare local names.     
            else if ("*".equals(expandedName.getNamespaceURI()) &&
                name.getLocalName().equals(expandedName.getLocalName())) {
                return this;
            }
            
            
            return SMDT.VOID;
        }


        // Wildcard or nameless form: the incoming namespace must be allowed by the wildcard,
        // unless it is "*" or there is no wildcard.
        String nameSpace = expandedName.getNamespaceURI();

        //names that are in the same name space are ok to match.
        if (wildcard == null || "*".equals(nameSpace) || SmSupport.matches(wildcard, nameSpace)) {
            if (expandedName.getLocalName().equals("*") || "*".equals(expandedName.getNamespaceURI())) {
                //If the incoming name parameter has either a local name wildcard or namespace wildcard, then
                //return this which is the more generic name.
                return this;
            }

            // A concrete name narrows the wildcard to a new named attribute type with the same
            // override type, wrapped with OPTIONAL cardinality.
            return SmSequenceTypeFactory.createRepeats(new AttributeSequenceType(getContext(), expandedName, type), SmCardinality.OPTIONAL);
        }

        return SMDT.VOID;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType other,
                                                         boolean keepChoices) {
        //Look for something which is exactly equal or abstracted.
        final int typeCode = other.getTypeCode();
        // Only attribute types (code 4) are matched by name, and a nameless other is treated as
        // anyName. Codes 15 and 13 recurse into the other's first child component; any other code
        // gives null, meaning nothing can be skipped.
        if (typeCode == 4) {
            ExpandedName otherName = other.getName();
            if (otherName == null) {
                otherName = anyName;
            }
            return remainingAfterName(otherName);
        }
        if (typeCode == 15) {
            final SmSequenceType componentType = other.getFirstChildComponent();
            return getRemainingAfterType(componentType, keepChoices);
        }
        if (typeCode == 13) {
            //recurse with the first component
            final SmSequenceType componentType = other.getFirstChildComponent();//the second component is ignored
            return getRemainingAfterType(componentType, keepChoices);
        }
        // Can't skip ahead through an attribute
        return null;
    }

    /**
     * Returns a remainder that consumes this attribute whole, with skipped and remaining both
     * VOID, when otherName matches, or null otherwise.
     */
    private SmSequenceTypeRemainder remainingAfterName(ExpandedName otherName) {
        boolean match = false;

        // The nameless form accepts the same namespaces as nameTest; the local name is not
        // checked.
        if(name == null) {
            if (wildcard == null || "*".equals(otherName.getNamespaceURI()) || SmSupport.matches(wildcard, otherName.getNamespaceURI())) {
                match = true;
            }
            if (match) {
                return new SmSequenceTypeRemainder(this,
                    SMDT.VOID, SMDT.VOID); //use void because we want it to go away.
            }
            else {
                return null;
            }
        }

        if (otherName.equals(name)) {
            return new SmSequenceTypeRemainder(this,
                SMDT.VOID, SMDT.VOID); //use void because we want it to go away.
        }

        // The local and namespace parts are checked separately, and "*" in otherName matches
        // either part. For this name {a, x}: {*, x} matches, {b, x} fails the namespace check, and
        // {a, y} fails the local check.
        if (otherName.getLocalName().equals("*")) {
            match = true; // local name 'agrees'
        }
        else if (otherName.getLocalName().equals(name.getLocalName())) {
            // local names agree
            match = true; // local name 'agrees'
        }

        if(!match) {
            return null;
        }

        // Reset so that from here the flag records only the namespace check.
        match = false; // localname 'agrees'


        if ("*".equals(otherName.getNamespaceURI())) {
            match = true; // ns 'agrees'
        }
        else if (otherName.getNamespaceURI() == null) {
            if (name.getNamespaceURI() == null) { // namespaces agree
                match = true;
            }
        }
        else { // other's NS is an actual string
            if (otherName.getNamespaceURI().equals(name.getNamespaceURI())) { // namespaces agree
                match = true;
            }
        }

        if (match) {
            return new SmSequenceTypeRemainder(this,
                SMDT.VOID, SMDT.VOID); //use void because we want it to go away.
        }
        else {
            return null;
        }

    }

    public SmSequenceTypeRemainder skip() {
        // Skipping an attribute consumes it whole, leaving VOID.
        return new SmSequenceTypeRemainder(this,
            SMDT.VOID, SMDT.VOID);  //use void because we want it to go away.
    }

    /**
     * Compares the schema attribute and the override type by reference, and the name by value.
     */
    public boolean equalsType(SmSequenceType other) {
        if (other == this) {
            return true;
        }

        final int otherTypeCode = other.getTypeCode();
        if (otherTypeCode != 4) {
            return false;
        }

        if(schemaAttribute != other.getParticleTerm()) {
            return false;
        }

        if (name == null ? other.getName() != null : !name.equals(other.getName())) {
            return false;
        }

        if(type != other.getElementOverrideType()) {
            return false;
        }

        return true;
    }


    public boolean isAbstractType(boolean isGenericTypeName) {
        return false;
    }


    public SmSequenceType getCommonShortestRemainder(SmSequenceType o) {
        // VOID is absorbed, so the common remainder with an empty type is this attribute; any
        // other unequal type gives null.
        if (this.equalsType(o)) {
            return this;
        }
        if (SmSequenceTypeSupport.isVoid(o)) {
            return this;
        }
        return null;
    }


    public SmSequenceType commonPrimeWith(final SmSequenceType other) {
        // Code 3 shares no prime with an attribute. For another attribute, a nameless side acts as
        // a wildcard and yields the other side, equal names yield this, and different names yield
        // VOID. Any other code throws.
        int otherType = other.getTypeCode();
        if (otherType == 3) {
            return SMDT.VOID;
        }
        if (otherType == 4) {
            ExpandedName otherName = other.getName();
            if (otherName == null) { // wildcard
                return this;
            }
            if (this.getName() == null) {
                //other is specific and this is wild
                return other;
            }
            if (this.getName().equals(otherName)) {
                return this;
            }
            return SMDT.VOID;
        }
        throw new RuntimeException("common prime with on attribute xtype NYI: " + otherType);
    }


    public int hashCode() {
        // Agrees with equalsType's name comparison: equal names hash alike, and every nameless
        // instance hashes to the same constant.
        if (name != null) {
            return 55 + name.hashCode();
        } else {
            return 156;
        }
    }

    public SmSequenceType typedValue(final boolean isSchemaAware) {
        // A non-schema-aware request still goes through the typed value, because stringValue asks
        // typedValue(true) for its string value.
        if (!isSchemaAware) {
            //Not schema aware, so return the string value of this node.
            return stringValue();
        }
        // Locks on this instance so that concurrent first calls compute and store assertedValue
        // once.
        synchronized (this) {
            if (assertedValue == null) {
                assertedValue = computeTypedValue();
            }
            return assertedValue;
        }
    }

    public SmSequenceType stringValue() {
        return typedValue(true).stringValue();
    }

    /**
     * Uses the override type first, then the declaration's type; with neither, only a repeating
     * atomic value can be promised.
     */
    private SmSequenceType computeTypedValue() {
        SmType type = this.type;
        if (type == null) {
            if (this.schemaAttribute == null) {
                return SMDT.REPEATING_ATOMIC_VALUE;
            }
            type = this.schemaAttribute.getType();
        }
        return SmSequenceTypeFactory.createSimple(type);
    }

    public String getNodeStepElement(NamespaceResolver namespaceResolver) {
        if (name != null) {
            QName qnameAtt = name.getQName(namespaceResolver);
            // Yields an attribute step such as @p:a; nameless forms have no step and return null.
            return '@' + qnameAtt.toString();
        }
        return null;
    }

    public boolean isNillable() {
        return false;
    }

    public boolean isNillabilityKnown() {
        return true; //attributes can not be nilled.
    }

    /**
     * The schema attribute, the wildcard or the name carries over; any asserted value does not.
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        if (schemaAttribute != null) {
            return new AttributeSequenceType(context, schemaAttribute, type);
        }
        else if (wildcard != null) {
            return new AttributeSequenceType(context, wildcard, type);
        }
        else {
            return new AttributeSequenceType(context, name, type);
        }
    }

    public SmSequenceType getSubstitutionGroup() {
        return SMDT.VOID;
    }

    public SmSequenceType assertTypedValue(SmSequenceType assertedType) {
        // A null assertion is rejected up front, because a null assertedValue would make
        // typedValue recompute instead.
        if (assertedType == null) {
            throw new NullPointerException();
        }
        // The receiver stays unchanged; the copy carries the asserted type and returns it from
        // typedValue(true).
        AttributeSequenceType copy = new AttributeSequenceType(this);
        copy.assertedValue = assertedType;
        return copy;
    }

}

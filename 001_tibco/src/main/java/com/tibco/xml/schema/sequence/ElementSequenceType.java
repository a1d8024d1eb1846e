/*
 * Models the sequence type of an XML element node for static type analysis: an element given by a
 * schema declaration, by a wildcard, or by a bare name, each with an optional type override.
 * Child, attribute and typed-value types are built lazily in one pass by initialize from the
 * effective schema type, and cached under the instance lock; the descendant type is built and
 * cached separately. The assert* methods return copies with one cached axis replaced, after
 * forcing the others to be computed. Name tests and remainder matching compare expanded names,
 * where "*" stands for any local name or namespace. A last group of methods removes a sub-type
 * from the child content model so that unwanted content can be skipped.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Each constructor sets at most one of schemaElement and wildcard; name comes from whichever is
 * present, or is given directly by the name-only constructor.
 */
class ElementSequenceType extends AbstractSequenceType2 implements ElementTest {
    /**
     * Expanded name of the metaforeign attribute that findNillableAttribute compares against each
     * attribute of a declaration.
     */
    private static ExpandedName NILLABLE_NAME = ExpandedName.makeName("", "isNillable");

    private final SmElement schemaElement;
    private final SmWildcard wildcard;
    private final ExpandedName name;
    private final SmType elementType;

    /**
     * Cached axis results, where null means not yet computed. initialize fills childType,
     * attributeType and typedValueType together; buildDescendantAxis fills descendantType on its
     * own.
     */
    private SmSequenceType childType;
    private SmSequenceType attributeType;
    private SmSequenceType typedValueType;
    private SmSequenceType descendantType;

    /**
     * nillableComputed makes computeNillable run once; the name-only constructor sets it up front.
     * mixed is valid only after initialize has run.
     */
    private boolean nillableComputed = false;
    private boolean nillable;
    private boolean nillabilityKnown;
    private boolean mixed;

    /**
     * With a concrete name, only an exact match returns parent, e.g. name {N}a tested with {N}a.
     * With no name, only a tested local name of "*" returns parent. Every other case returns this
     * unchanged.
     */
    public SmSequenceType assertNameTest(ExpandedName aName, SmSequenceType parent) {
        ExpandedName thisName = getName();
        if (thisName != null) {
            if (thisName.equals(aName)) {
                return parent;
            }
        } else {
            if (aName.getLocalName().equals("*")) {
                return parent;
            }
        }
        return this;
    }

    public SmSequenceType assertAttributeAxis(SmSequenceType type) {
        if (type == null) {
            throw new NullPointerException();
        }
        // Forcing initialize gives the copy a non-null childType and typedValueType. The copy's
        // own axis methods then never call initialize, which would overwrite the asserted
        // attributeType.
        childAxis(); // force sequence types to be initialized
        ElementSequenceType newType = new ElementSequenceType(this);
        newType.attributeType = type;
        return newType;
    }

    public SmSequenceType assertChildAxis(SmSequenceType type) {
        if (type == null) {
            throw new NullPointerException();
        }
        // As in assertAttributeAxis: with attributeType already filled, the copy never reruns
        // initialize, which would replace the asserted childType.
        childAxis(); // force sequence types to be initialized
        ElementSequenceType newType = new ElementSequenceType(this);
        newType.childType = type;
        return newType;
    }

    public SmSequenceType assertTypedValue(SmSequenceType type) {
        if (type == null) {
            throw new NullPointerException();
        }
        // typedValue(true) runs initialize if needed, so the copy already has child and attribute
        // types and keeps the asserted typed value.
        typedValue(true); // force sequence types to be initialized
        ElementSequenceType newType = new ElementSequenceType(this);
        newType.typedValueType = type;
        return newType;
    }

    /**
     * With a declaration, rebuilds from it with the new override, so nillability is worked out
     * again from the declaration. Otherwise uses the name-only constructor, passing the current
     * nillability. The known flag is restored afterwards because that constructor always sets it
     * to true. Cached axes are not carried over and will be recomputed for the new type.
     */
    public SmSequenceType assertType(SmType type) {
        if (type == null) {
            throw new NullPointerException();
        }
        if (schemaElement != null) {
            return new ElementSequenceType(getContext(), schemaElement, type);
        }
        ElementSequenceType result = new ElementSequenceType(getContext(), getName(), type, isNillable());
        result.nillabilityKnown = isNillabilityKnown();
        return result;
    }

    public SmParticleTerm getParticleTerm() {
        // The wildcard wins when present; the result is null when neither is set.
        return wildcard != null ? wildcard : (SmParticleTerm)schemaElement;
    }

    public SmSequenceType parentAxis() {
        // Without a parent in the context, the parent is the standard element-or-attribute choice.
        return context.getParent() == null ? StandardSequenceTypes.elementOrAttributeChoice : context.getParent();
    }

    public SmSequenceType textTest() {
        // Text, comment and processing-instruction tests all give anyItemType, whatever their
        // arguments.
        return StandardSequenceTypes.anyItemType;
    }

    public SmSequenceType commentTest() {
        return StandardSequenceTypes.anyItemType;
    }

    public SmSequenceType processingInstructionTest(ExpandedName targetName, String targetNameString) {
        return StandardSequenceTypes.anyItemType;
    }

    /**
     * Example: a declaration {N}po, with N mapped to prefix p, gives "schema-element(p:po)". A
     * name-only type {*}* with override xs:string and the nillable field set gives
     * "element(*,xs:string?)". The "?" reads the field directly rather than calling isNillable.
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        StringBuffer result = new StringBuffer();
        if (schemaElement != null) {
            result.append("schema-element(");
            result.append(schemaElement.getExpandedName().getQName(resolver));
            result.append(")");
        } else {
            result.append("element(");

            if (name != null) {
                if ("*".equals(name.getNamespaceURI()) && "*".equals(name.getLocalName())) {
                    result.append("*");
                } else {
                    result.append(name.getQName(resolver));
                }
            }
            if (elementType != null) {
                result.append(",");
                result.append(elementType.getExpandedName().getQName(resolver));
                if (nillable) {
                    result.append("?");
                }
            }
            result.append(")");
        }
        return result.toString();
    }

    public void registerAllNamespaces(NamespaceContextRegistry registry) {
        // Registers the namespaces that formatAsSequenceType may need, so the resolver can later
        // produce their prefixes.
        if (name != null) {
            registry.getOrAddPrefixForNamespaceURI(name.getNamespaceURI());
        }
        if (elementType != null) {
            registry.getOrAddPrefixForNamespaceURI(elementType.getNamespace());
        }
    }

    public static String qualifiedNameOf(SmDataComponent comp, NamespaceToPrefixResolver resolver) {
        ExpandedName ename = comp.getExpandedName();
        QName qname;
        // Any exception from prefix resolution is caught, and the name is printed with the prefix
        // "<unknown>" and the local name.
        try {
            qname = ename.getQName(resolver);
        } catch(Exception e) {
            qname = new QName("<unknown>", ename.getLocalName());
        }
        return qname.toString();
    }

    public String describe(NamespaceToPrefixResolver resolver, boolean showImport, int flags) {
        // Declared elements described for import give "import-element p:x". Nameless types give
        // just "element". All others give "element p:x".
        if (showImport && schemaElement != null) {
            QName in = name.getQName(resolver);
            return new StringBuffer("import-element ").append(in.toString()).toString();
        }
        if (name == null) {
            return "element";
        }
        QName in = name.getQName(resolver);

        return new StringBuffer("element ").append(in.toString()).toString();
    }

    public SmSequenceType[] emptyChildren() {
        return EMPTY_TYPES;
    }

    public ExpandedName getName() {
        return name;
    }

    public SmType getElementOverrideType() {
        // Both getters return the override only, not the effective type; use getEffectiveType for
        // the type actually used.
        return this.elementType; // may be null
    }

    public SmType getTypedType() {
        return this.elementType;  // may be null
    }

    @Override
    public SmSequenceType selfAxis() {
        return this;
    }

    @Override
    public SmSequenceType childAxis() {
        // One initialize fills child, attribute and typed-value types together, so any of the lazy
        // getters computes all three.
        synchronized (this) {
            if (childType == null) {
                initialize();
            }
            return childType;
        }
    }

    @Override
    public SmSequenceType descendantAxis() {
        synchronized (this) {
            if (descendantType == null) {
                descendantType = buildDescendantAxis();
            }
            return descendantType;
        }
    }

    /**
     * Collects every element particle reachable through nested content models, plus one trailing
     * text type if any visited type is text-only or mixed. The result is a repeating choice of all
     * of them. Example: content sequence(a, b), where a has text-only content, collects [a, b]
     * with a text trailer and gives (a | b | text)*. The context's parent is nodeOrAnyChoice
     * rather than this element.
     */
    private SmSequenceType buildDescendantAxis() {
        SmType type = getEffectiveType();
        SmSequenceTypeContext stContext = new SmSequenceTypeContext(getDocumentType(), StandardSequenceTypes.nodeOrAnyChoice);
        Collector collector = new Collector();
        collectFromType(type, stContext, collector);
        ArrayList types = collector.sequenceTypes;
        // The text type is added once and last, however many text-bearing types were seen.
        if (collector.trailing != null) {
            types.add(collector.trailing);
        }
        // XXX: maybe leave the type non-repeating, in the case of one element...
        return SequenceTypeFactory.occurrenceType(
                SequenceTypeFactory.anyOfTypes((SmSequenceType[])types.toArray(new SmSequenceType[types.size()])),
                SmCardinality.REPEATING);
    }

    /*
     * Adds the element particles reachable from the content of the given type
     * to the collector, visiting each element declaration only once.
     */
    private static void collectFromType(SmType type, SmSequenceTypeContext stContext, Collector collector) {
        // collect element children, adding to collector
        SmModelGroup group = type.getContentModel();
        // if it's text-only, then we contribute a text node.
        if (SmSupport.isTextOnlyContent(type)) {
            // Text-only content contributes text and no element children, so the content model is
            // not examined.
            ensureRepeating(collector);
            return;
        }
        // Mixed content contributes text, then still walks its element content below.
        if (type.isMixedContent()) {
            ensureRepeating(collector);
        }
        if (group == null) {
            return;
        }
        // The content model is turned into a sequence type first, so the walk works on
        // sequence-type codes and child components.
        SmSequenceType contentType = SequenceTypeFactory.termType(stContext, group, false);
        collectFromParticle(contentType, stContext, collector);
    }

    /**
     * Each element particle is added once, then the content of its type is visited. The
     * seenElements check stops endless recursion when a declaration contains itself directly or
     * indirectly. Non-element particles are only traversed.
     */
    private static void collectFromParticle(SmSequenceType particle, SmSequenceTypeContext stContext, Collector collector) {
        SmParticleTerm term = particle.getParticleTerm();
        if (term instanceof SmElement) {
            SmElement element = (SmElement)term;
            if (!collector.seenElements.contains(element)) {
                collector.seenElements.add(element);
                collector.sequenceTypes.add(particle);
                SmType type = element.getType();
                if (type != null) {
                    collectFromType(type, stContext, collector);
                }
            }
        } else {
            // Codes 10, 11 and 12 visit both child components, and codes 13 and 15 visit the first
            // only; any other code contributes nothing.
            int code = particle.getTypeCode();
            switch (code) {
                case 12:
                case 10:
                case 11:
                {
                    collectFromParticle(particle.getFirstChildComponent(), stContext, collector);
                    collectFromParticle(particle.getSecondChildComponent(), stContext, collector);
                    break;
                }
                case 13:
                case 15:
                {
                    collectFromParticle(particle.getFirstChildComponent(), stContext, collector);
                    break;
                }
            }
        }
    }

    /**
     * The first text source sets the trailer to the text type. Later calls change it only when the
     * trailer's maximum occurrence is 0, wrapping it as REPEATING.
     */
    private static void ensureRepeating(Collector collector) {
        if (collector.trailing == null) {
            collector.trailing = StandardSequenceTypes.textType;
        } else if (collector.trailing.quantifier().getMaxOccurs() == 0) {
            collector.trailing = SequenceTypeFactory.occurrenceType(collector.trailing, SmCardinality.REPEATING);
        }
    }

    public SmSequenceType getElementInContext(ExpandedName aName) {
        // Only this element's own name is found; aName must be non-null, since equals is called on
        // it.
        if (aName.equals(name)) {
            return this;
        }
        return null; // not found in this context
    }

    public SmSequenceType getAttributeInContext(ExpandedName aName) {
        // Attribute lookup by name is never resolved by an element type.
        return null;
    }

    public SmSequenceType attributeAxis() {
        synchronized (this) {
            if (attributeType == null) {
                initialize();
            }
            return attributeType;
        }
    }

    /**
     * Order: the override, then the declaration's type, then ANY_TYPE. The declaration constructor
     * puts ANY_TYPE in the override when the declaration has no type, so a declared element never
     * yields a null type here.
     */
    private SmType getEffectiveType() {
        if (elementType != null) {
            return elementType;
        } else if (schemaElement != null) {
            return schemaElement.getType();
        } else {
            return XSDL.ANY_TYPE;
        }
    }

    private void initialize() {
        SmType type = getEffectiveType();
        // The context's parent is this element, so the child and attribute types built below lead
        // back to it through their parent axis.
        SmSequenceTypeContext stContext = new SmSequenceTypeContext(getDocumentType(), this);
        SmModelGroup group = type.getContentModel();

        mixed = type.isMixedContent();
        boolean anyType = isAnyType(type);
        // fill childType, attributeType, and typedValueType

        // build the child type
        if (SmSupport.isTextOnlyContent(type)) {
            // For text-only content the typed value is taken from the child type at once and
            // cached with it.
            childType = SequenceTypeFactory.fromType(stContext, type);
            typedValueType = childType.typedValue(true); // so that we don't compute again.
        } else {
            if (group == null) {
                // Without a content model the child type is anyItemType, or the text type when the
                // type is mixed.
                childType = StandardSequenceTypes.anyItemType;
                if (type.isMixedContent()) {
                    childType = StandardSequenceTypes.textType;
                }
            } else {
                SmSequenceType contentType = null;
                // Errors from building the content model are rethrown with the element's name;
                // only the original exception's message is kept.
                try {
                    contentType = SequenceTypeFactory.termType(stContext, group, false);
                } catch (RuntimeException ex) {
                    throw new RuntimeException("Internal error getting content model for element: "
                            + getName() + " error: " + ex.getMessage());
                }
                if (type.isMixedContent()) {
                    // Mixed content is modelled as repeating text placed before the element
                    // content.
                    childType = SequenceTypeFactory.concatType(
                            StandardSequenceTypes.unknownRepeatingText, contentType);
                } else {
                    childType = contentType;
                }
            }
            // A type derived directly from ANY_SIMPLE_TYPE gets anySimpleType as its typed value,
            // and its child type is rebuilt from the type, replacing the content-model result
            // above. Other non-anyType types get anyItemType; anyType gets optionalAny.
            if (!anyType) {
                if (type.getBaseType() == XSDL.ANY_SIMPLE_TYPE) {
                    typedValueType = StandardSequenceTypes.anySimpleType;
                    childType = SequenceTypeFactory.fromType(stContext, type);
                } else {
                    typedValueType = StandardSequenceTypes.anyItemType;
                }
            } else {
                typedValueType = StandardSequenceTypes.optionalAny;
            }
        }
        // build the attributeType
        SmAttributeGroup group2 = type.getAttributeModel();
        // With no attribute model the attribute type is anyItemType. anyType allows repeating
        // attributes, bound to this element's context.
        if (group2 == null) {
            attributeType = StandardSequenceTypes.anyItemType;
        } else {
            try {
                if (anyType) {
                    attributeType = StandardSequenceTypes.repeatingAttribute.createWithContext(stContext);
                } else {
                    attributeType = SequenceTypeFactory.attributeGroupType(stContext, group2, false);
                }
            } catch (Exception ex) {
                throw new RuntimeException("Internal error getting attribute model for element: "
                        + getName() + " error: " + ex.getMessage());
            }
        }
        // now, if we are nillable, we should add the "nilled" attribute.
        SmSequenceType nilType = isNillable() ? StandardSequenceTypes.optionalNilAndType : StandardSequenceTypes.optionalNilTrueAndType;
        // When there are no ordinary attributes, the nil part stands alone; otherwise it is
        // concatenated after them.
        if (SequenceTypes.isEmptySequence(attributeType)) {
            // if no regular attributes, then we have only the nilled
            attributeType = nilType;
        } else {
            // sequence the two; later may do skipping.
            attributeType = SequenceTypeFactory.concatType(attributeType, nilType);
        }
    }

    private static boolean isAnyType(SmType type) {
        // Identity test, so only the shared ANY_TYPE instance counts.
        return type == XSDL.ANY_TYPE;
    }

    /**
     * Uses the metaforeign attribute to determine nillability.
     * If we find that, then we know, otherwise we assume.
     * @return whether this element might be nillable.
     */
    public boolean isNillable() {
        // When nillability is unknown, this returns true as an assumption; isNillabilityKnown
        // tells the two cases apart.
        computeNillable();
        return nillable;
    }

    public boolean isNillabilityKnown() {
        computeNillable();
        return nillabilityKnown;
    }

    /**
     * Synchronized and guarded by nillableComputed, so the result is fixed after the first call.
     * With no declaration, the element is assumed nillable and the value is unknown. When the
     * declaration's schema has a namespace, the metaforeign attribute decides: if it is missing or
     * unreadable, nillable is assumed and unknown. Otherwise the declaration's own nillable flag
     * is used and counted as known.
     */
    private synchronized void computeNillable() {
        if (nillableComputed) return;
        if (schemaElement == null) {
            nillable = true;
            nillabilityKnown = false;
        } else {
            SmNamespace schema = schemaElement.getSchema();
            if (schema != null && schema.getNamespace() != null && schema.getNamespace().startsWith("")) {
                // if we have the schema, then we can determine this
                Boolean nr = findNillableAttribute(schemaElement);
                if (nr == null) {
                    nillabilityKnown = false;
                    nillable = true;
                } else {
                    nillabilityKnown = true;
                    nillable = nr.booleanValue();
                }
            } else {
                nillabilityKnown = true;
                nillable = schemaElement.isNillable();
            }
        }
        nillableComputed = true;
    }

    /**
     * Values are compared ignoring case, so "TRUE" gives Boolean.TRUE. A null value or any other
     * text, such as "yes", is passed over and the search goes on to later attributes. Null means
     * no attribute decided.
     */
    private static Boolean findNillableAttribute(SmElement dc) {
        Iterator attrs = dc.getMetaForeignAttributes();
        while (attrs.hasNext()) {
            SmMetaForeignAttribute at = (SmMetaForeignAttribute) attrs.next();
            if (NILLABLE_NAME.equals(at.getExpandedName())) {
                String val = at.getValue();
                if (val != null) {
                    if (val.equalsIgnoreCase("true"))  {
                        return Boolean.TRUE;
                    } else if (val.equalsIgnoreCase("false")) {
                        return Boolean.FALSE;
                    }
                }
            }
        }
        return null; // unknown nillability
    }

    // -- SequenceType implementation --

    /**
     * @return the type code of an element type.
     */
    public int getTypeCode() {
        // Other methods compare against 3 to recognise element sequence types.
        return 3;
    }

    /**
     * With a name: an exact match, a "*" local name with a "*" or equal namespace, or a "*"
     * namespace with an equal local name gives this; anything else gives anyItemType. Example: for
     * name {N}a, {N}* and {*}a match, and {M}a does not. Without a name: the wildcard's namespace
     * rule is applied first, a name containing "*" gives this, and a concrete name gives an
     * optional new element with that name.
     */
    public SmSequenceType nameTest(ExpandedName item) {
        if (name != null) {
            if (name.equals(item)) {
                return this;
            } else if (item.getLocalName().equals("*")) {
                if ("*".equals(item.getNamespaceURI())) {
                    return this;
                }
                // The identity test covers both namespaces being null; the equals below covers
                // equal but distinct strings.
                if (item.getNamespaceURI() == name.getNamespaceURI()) {
                    return this;
                }
                if (item.getNamespaceURI() != null && item.getNamespaceURI().equals(name.getNamespaceURI())) {
                    return this;
                }
            } else if ("*".equals(item.getNamespaceURI())) {
                boolean ok = name.getLocalName().equals(item.getLocalName());
                if (ok) {
                    return this;
                }
            }
            return StandardSequenceTypes.anyItemType;
        }

        // wildcards...

        String aNamespace = item.getNamespaceURI();
        // A wildcard does not match a namespace it does not allow.
        if ((wildcard!=null) && (!"*".equals(aNamespace)) && (!SmSupport.matches(wildcard, aNamespace))) {
            return StandardSequenceTypes.anyItemType;
        }
        if (item.getLocalName().equals("*") || "*".equals(aNamespace)) {
            return this;
        }
        // The new element keeps this type's override and nillability, and is wrapped as
        // UNKNOWN_OPTIONAL.
        return SequenceTypeFactory.occurrenceType(
                new ElementSequenceType(getContext(), item, elementType, isNillable()),
                SmCardinality.UNKNOWN_OPTIONAL);
    }

    /**
     * Returns null when item cannot match, or otherwise a remainder holding this element and
     * anyItemType twice. Unlike nameTest, a null namespace on item matches only a name whose
     * namespace is also null; the local name must be "*" or equal before the namespace is checked.
     */
    private SmSequenceTypeRemainder remainderFor(ExpandedName item) {
        if (name == null) {
            // wildcards...
            // A wildcard does not match a namespace it does not allow.
            if ((wildcard!=null) && (!"*".equals(item.getNamespaceURI())) && (!SmSupport.matches(wildcard, item.getNamespaceURI()))) {
                return null;
            }
            return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
        }
        if (item.equals(name)) {
            return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
        }
        boolean ok = false;
        if (item.getLocalName().equals("*")) {
            ok = true;
        } else {
            ok = item.getLocalName().equals(name.getLocalName());
        }
        if (!ok) {
            return null;
        }
        // now consider name space
        if ("*".equals(item.getNamespaceURI())) {
            ok = true;
        } else if (item.getNamespaceURI() == null) {
            ok = name.getNamespaceURI() == null;
        } else {
            ok = item.getNamespaceURI().equals(name.getNamespaceURI());
        }
        if (ok) {
            return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
        }
        return null;
    }

    /**
     * @return the sequence type of this element's substitution group, or
     * {@link StandardSequenceTypes#anyItemType} if there is none.
     */
    public SmSequenceType getSubstitutionGroup() {
        // The declared substitution group head is converted through the factory; name-only and
        // wildcard types always give anyItemType.
        if (schemaElement != null) {
            SmElement subset = schemaElement.getSubstitutionGroup();
            if (subset != null) {
                return SequenceTypeFactory.fromParticleTerm(subset);
            }
        }
        return StandardSequenceTypes.anyItemType;
    }

    @Override
    public boolean isMixed() {
        synchronized (this) {
            if (childType == null) {
                initialize();
            }
            return mixed;
        }
    }

    /**
     * @param item to remove.
     * @return remainder
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType item,
            boolean partiallyOptional) {
        // simple, greedy algorithm?
        int code = item.getTypeCode();
        // Greedy matching: an element item is matched by name, using WILDCARD_NAME when it has
        // none. If that fails, the match is retried against the item's substitution group,
        // recursively. For codes 13 and 15 only the first child component is tried. Other codes
        // give null, meaning nothing could be removed.
        switch (code) {
        case 3: {
            ExpandedName itemName = item.getName();
            if (itemName == null) {
                itemName = WILDCARD_NAME;
            }
            //XXX: change to isOptional and MAYBE for minOccurs?
            SmSequenceTypeRemainder remainder = remainderFor(itemName);
            if (remainder != null) {
                return remainder;
            }
            // how about the substitution group?
            return getRemainingAfterType(item.getSubstitutionGroup(), partiallyOptional);
        }
        case 15: {
            // consider first
            return getRemainingAfterType(item.getFirstChildComponent(), partiallyOptional);
        }
        case 13: {
            return getRemainingAfterType(item.getFirstChildComponent(), partiallyOptional);
        }
        default:
        }
        return null;
    }

    public SmSequenceType combineWith(SmSequenceType newType) {
        throw new RuntimeException();
    }

    public SmSequenceTypeRemainder skip() {
        // Skipping consumes this whole element, giving the same remainder shape as a successful
        // name match.
        return new SmSequenceTypeRemainder(this, StandardSequenceTypes.anyItemType, StandardSequenceTypes.anyItemType);
    }

    public SmSequenceType typedValue(boolean typed) {
        // The untyped string value is derived from the typed value, so both go through initialize.
        if (!typed) {
            return this.stringValue();
        }
        synchronized (this) {
            if (typedValueType == null) {
                initialize();
            }
            return typedValueType;
        }
    }

    public SmSequenceType stringValue() {
        return typedValue(true).stringValue();
    }

    /**
     * Two element types are equal when the other's particle term is our declaration or wildcard,
     * their names are both null or equal, and their overrides are the same instance. Nillability
     * and cached axes are not compared.
     */
    public boolean equalsType(SmSequenceType item) {
        if (item == this) {
            return true;
        }
        if (item.getTypeCode() != 3) {
            return false;
        }
        // compare schemaElement or wildcard.
        if (schemaElement != item.getParticleTerm() && wildcard != item.getParticleTerm()) {
            return false;
        }
        // name may be null, item.
        ExpandedName itemName = item.getName();
        if ((name == null) != (itemName == null)) {
            return false;
        }
        if (name != null) {
            if (!name.equals(itemName)) {
                return false;
            }
        }
        // finally, compare element type overrides.
        if (elementType != item.getElementOverrideType()) {
            return false;
        }
        return true;
    }

    public SmSequenceType commonPrimeWith(SmSequenceType that) {
        int thatCode = that.getTypeCode();
        // For codes 15, 13 and 11 the work is passed to the other type, which breaks itself down
        // and calls back with its parts. An equal element gives this. Any other node code gives
        // the empty sequence, and code 16 gives the other type; any remaining code throws.
        switch (thatCode) {
        case 15:
        case 13:
        case 11:
            return that.commonPrimeWith(this);
        case 3:
            if (equalsType(that)) {
                return this;
            }
            break;
        default:
           break;
        }
        if (SequenceTypes.isNodeTypeCode(thatCode)) {
            return StandardSequenceTypes.emptySequenceType;
        }
        if (thatCode == 16) {
            return that;
        }
        throw new RuntimeException("common prime with on element xtype NYI: "+thatCode);
    }

    @Override
    public int hashCode() {
        // Equal types have equal names under equalsType, so hashing the name stays consistent with
        // it; nameless types share one constant.
        if (name != null) {
            return name.hashCode();
        }
        return 153;
    }

    @Override
    public boolean isAbstractType(boolean includingChildren) {
        // An abstract effective type always counts. With includingChildren, an effective type that
        // SequenceTypes treats as anyType counts as well.
        SmType type = getEffectiveType();
        if (type.isAbstract()) {
            return true;
        }
        if (includingChildren) {
            return SequenceTypes.isAnyType(type);
        }
        return false;
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType item) {
        // An equal element, or an empty item, leaves this whole element as the common remainder;
        // anything else gives null.
        if (this.equalsType(item)) {
            return this;
        }
        if (SequenceTypes.isEmptySequence(item)) {
            return this;
        }
        return null;
    }

    public String getNodeStepElement(NamespaceResolver resolver) {
        if (name  != null) {
            // If the name cannot be resolved to a prefix, only the local name is returned;
            // nameless types give null.
            try {
                QName qn = name.getQName(resolver);
                return qn.toString();
            } catch(Exception e) {
                return name.getLocalName(); // just try to generate something
            }
        }
        return null;
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        // The copy keeps every cache. The cached child and attribute types are rebound to a
        // context with the new document and the copy as parent, so their parent axis leads to the
        // copy. The shared standard element type and the standard attribute type are left as they
        // are. Typed-value and descendant caches are kept unchanged.
        ElementSequenceType est = new ElementSequenceType(context,this);
        if (this != StandardSequenceTypes.elementType) {
            // reset contexts...with proper document, etc.
            if (est.childType != null && est.childType != StandardSequenceTypes.elementType) {
                est.childType = childType.createWithContext(childType.getContext().createWithDocumentAndParent(context.getDocument(), est));
            }
            if (est.attributeType != null && est.attributeType != StandardSequenceTypes.attributeType) {
                est.attributeType = attributeType.createWithContext(attributeType.getContext().createWithDocumentAndParent(context.getDocument(), est));
            }
        }
        return est;
    }

//---------Code for skipping undesired pieces of content model ---------------

    /**
     * Removes the given sub-type from the child type of this element,
     * preferring the right branch of a join that contains it.
     *
     * @param podType the type to remove
     * @return the child type, with the podType removed.
     */
    SmSequenceType intersectChild(SmSequenceType podType) {
        // childAxis runs initialize if needed, so the content model is always available before
        // anything is removed.
        SmSequenceType ourChildType = childAxis();
        return removeSubtype(ourChildType, podType, true);
    }

    /**
     * Unlike intersectChild, this keeps the first branch of code-10 nodes and simplifies the
     * result afterwards.
     */
    SmSequenceType removeChild(SmSequenceType podType) {
        SmSequenceType ourChildType = childAxis();
        SmSequenceType nt = removeSubtype(ourChildType, podType, false);
        nt = simplify2(nt);
        return nt;
    }

    /*
     * Removes podType from type, rebuilding only the parts that changed
     * and applying some cardinality simplifications.
     */
    private static SmSequenceType removeSubtype(SmSequenceType type, SmSequenceType podType, boolean pickLeft) {
        // Matching is by identity, and a match is replaced by anyItemType. Subtrees that did not
        // change are returned as the same instance, so untouched parts are shared and callers can
        // compare by reference. Example: a code-10 node with children X and Y, where Y contains
        // the pod, gives removeSubtype(Y) when pickLeft is true, and X is dropped. A code-12
        // result is always made OPTIONAL. A code-13 wrapper is rebuilt with its old occurrence
        // unless the inner result is empty.
        if (type == podType) {
            return StandardSequenceTypes.anyItemType;
        }
        SmSequenceType nt, st1, st2;
        int code = type.getTypeCode();
        switch (code) {
        case 15: {
            return removeSubtype(type.getFirstChildComponent(), podType, pickLeft);
        }
        case 13: {
            st1 = type.getFirstChildComponent();
            nt = removeSubtype(st1, podType, pickLeft);
            if (nt == st1) {
                return type;
            }
            if (SequenceTypes.isEmptySequence(nt)) {
                return nt;
            }
            return SequenceTypeFactory.cardinalityType(type.getContext(),
                    nt, type.getOccurrence());
        }
        case 10: {
            // pick one
            if (pickLeft) {
                if (containsType(type.getSecondChildComponent(), podType)) {
                    return removeSubtype(type.getSecondChildComponent(), podType, pickLeft);
                }
            } else {
                if (containsType(type.getFirstChildComponent(), podType)) {
                    return removeSubtype(type.getFirstChildComponent(), podType, pickLeft);
                }
            }
            // otherwise remove from both sides
            st1 = removeSubtype(type.getFirstChildComponent(), podType, pickLeft);
            st2 = removeSubtype(type.getSecondChildComponent(), podType, pickLeft);
            if (st1 == type.getFirstChildComponent() && st2 == type.getSecondChildComponent()) {
                return type;
            }
            // collapse empty sequences
          return SequenceTypeFactory.joinSkippingEmpty(st1, st2);
        }
        case 11: {
            st1 = removeSubtype(type.getFirstChildComponent(), podType, pickLeft);
            st2 = removeSubtype(type.getSecondChildComponent(), podType, pickLeft);
            if (st1 == type.getFirstChildComponent() && st2 == type.getSecondChildComponent()) {
                return type;
            }
            return SequenceTypeFactory.sequenceUnion(st1, st2);
        }
        case 12: {
            st1 = removeSubtype(type.getFirstChildComponent(), podType, pickLeft);
            st2 = removeSubtype(type.getSecondChildComponent(), podType, pickLeft);
            if (st1 == type.getFirstChildComponent() && st2 == type.getSecondChildComponent()) {
                return type;
            }
            nt = SequenceTypeFactory.concatSkippingEmpty(st1, st2);
            nt = SequenceTypeFactory.occurrenceType(nt, SmCardinality.OPTIONAL);
            return nt;
        }
        default:
           return type;
        }

    }

    /** Tests whether podType occurs in type or any of its child components.
     * @param type actual type we examine for contaiment
     * @param podType the type we want to see if it is contained.
     * @return does it contain
     */
    private static boolean containsType(SmSequenceType type, SmSequenceType podType) {
        // Depth-first, identity-based search through both child components; null components are
        // skipped.
        if (type == podType) {
            return true;
        }
        SmSequenceType subType = type.getFirstChildComponent();
        if ((subType != null) && containsType(subType, podType)) {
            return true;
        }
        subType = type.getSecondChildComponent();
        if ((subType != null) && containsType(subType, podType)) {
            return true;
        }
        return false;
    }

    /**
     * Code-10 nodes are always rebuilt, with their children passed to joinTypes in reverse order.
     * Codes 11 and 12 are rebuilt as choice or concatenation only when a child changed. All other
     * codes are returned unchanged.
     */
    private static SmSequenceType simplify2(SmSequenceType type) {
        SmSequenceType st1, st2;
        int code = type.getTypeCode();
        switch (code) {
        case 10:
            st1 = simplify2(type.getFirstChildComponent());
            st2 = simplify2(type.getSecondChildComponent());
            return  SequenceTypeFactory.joinTypes(st2, st1);
        case 11:
        case 12:
            st1 = simplify2(type.getFirstChildComponent());
            st2 = simplify2(type.getSecondChildComponent());
            if (st1 == type.getFirstChildComponent() && st2 == type.getSecondChildComponent()) {
                return type;
            }
            if (code == 11) {
                return SequenceTypeFactory.choiceType(st1,st2);
            } else {
                return SequenceTypeFactory.concatType(st1, st2);
            }
        default:
           return type;
        }

    }

    /**
     * Creates an element type
     * @param context context of this type
     * @param schemaElement the element, may be null.
     * @param elementType the element type, may be null.
     */
    public ElementSequenceType(SmSequenceTypeContext context,
            SmElement schemaElement, SmType elementType) {
        super(context);
        this.schemaElement = schemaElement;
        this.wildcard = null;
        this.name = schemaElement == null ? null : schemaElement.getExpandedName();
        // When the declaration has no type and no override is given, the override becomes
        // ANY_TYPE, so the effective type is never null for a declared element.
        if (elementType == null && schemaElement != null && schemaElement.getType() == null) {
            this.elementType = XSDL.ANY_TYPE;
        } else {
            this.elementType = elementType;
        }
    }

    public ElementSequenceType(SmSequenceTypeContext context,
            SmWildcard wildcard, SmType elementType) {
        super(context);
        this.schemaElement = null;
        this.wildcard = wildcard;
        // Nillability is left for computeNillable, which treats every element without a
        // declaration as nillable, with the value unknown.
        this.name = wildcard == null ? null : wildcard.getExpandedName();
        this.elementType = elementType;
    }

    /**
     * Creates a name-only element type where the name may be '*'.
     * @param context
     * @param name
     * @param sType
     */
    public ElementSequenceType(SmSequenceTypeContext context, ExpandedName name, SmType sType,
            boolean nillable) {
        super(context);
        this.schemaElement = null;
        this.wildcard = null;
        this.name = name;
        this.elementType = sType;
        // we know nillability...we may not know it exactly, but we know enough and we won't look more.
        this.nillable = nillable;
        // Nillability is fixed here, so computeNillable returns at once and isNillabilityKnown
        // always reports true.
        this.nillableComputed = true;
        this.nillabilityKnown = true;
    }

    /**
     * Constructor designed to create an equivalent new instance.
     * @param eType
     */
    private ElementSequenceType(ElementSequenceType eType) {
        // The nillability flags are copied along with the other fields.
        super(eType.getContext());
        // Cached axis types are shared by reference and the context is kept; the assert* methods
        // then replace one cached axis on the copy.
        this.mixed = eType.mixed;
        this.nillable = eType.nillable;
        this.nillabilityKnown = eType.nillabilityKnown;
        this.nillableComputed = eType.nillableComputed;
        this.attributeType = eType.attributeType;
        this.childType = eType.childType;
        this.typedValueType = eType.typedValueType;
        this.schemaElement = eType.schemaElement;
        this.wildcard = eType.wildcard;
        this.elementType = eType.elementType;
        this.name = eType.name;
        this.descendantType = eType.descendantType;
    }

    /**
     * Constructor designed to create an equivalent new instance.
     * @param eType
     */
    private ElementSequenceType(SmSequenceTypeContext context, ElementSequenceType eType) {
        // Same field copy as above, but under the given context; createWithContext then rebinds
        // the cached child and attribute types to it.
        super(context);
        this.mixed = eType.mixed;
        this.nillable = eType.nillable;
        this.nillabilityKnown = eType.nillabilityKnown;
        this.nillableComputed = eType.nillableComputed;
        this.attributeType = eType.attributeType;
        this.childType = eType.childType;
        this.typedValueType = eType.typedValueType;
        this.schemaElement = eType.schemaElement;
        this.wildcard = eType.wildcard;
        this.elementType = eType.elementType;
        this.name = eType.name;
        this.descendantType = eType.descendantType;

    }

    /**
     * Working state for buildDescendantAxis: sequenceTypes keeps element particles in the order
     * they are found, seenElements prevents visiting a declaration twice, and trailing holds the
     * text type once any text source is met.
     */
    static class Collector {
        public ArrayList sequenceTypes = new ArrayList();
        public java.util.HashSet seenElements = new java.util.HashSet();
        public java.util.HashSet seenTypes = new java.util.HashSet();
        public SmSequenceType trailing;
    }

}

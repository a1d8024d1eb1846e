/*
 * Offers static builders for this package's sequence types. Most pass a null context, which
 * AbstractSequenceType turns into its default, while the methods that take a context keep the
 * caller's. Choices and sequences are built left-nested through ChoiceSequenceType.choiceOf and
 * JoinSequenceType.join, and the kind-test methods return shared StandardSequenceTypes instances.
 * termType converts schema particle terms recursively through particleType, mapping the choice,
 * sequence and all compositors to ChoiceSequenceType, JoinSequenceType and
 * IntersectionSequenceType, with particle bounds applied through CardinalitySequenceType.wrap.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.sequence2.SequenceTypes;

import java.util.Iterator;

/**
 * Builds the sequence types of this package. Types built without a context get the default one.
 */
public final class SequenceTypeFactory {

    /**
     * A private constructor, so no instances are made; every member is static.
     */
    private SequenceTypeFactory() {
    }

    // ---- occurrences

    /**
     * The type repeated with the given cardinality, in the type's own context.
     */
    public static SmSequenceType occurrenceType(SmSequenceType type, SmCardinality cardinality) {
        // The context comes from the wrapped type; cardinalityType lets the caller choose it
        // instead.
        return CardinalitySequenceType.wrap(type.getContext(), type, cardinality);
    }

    public static SmSequenceType cardinalityType(SmSequenceTypeContext context, SmSequenceType type, SmCardinality cardinality) {
        return CardinalitySequenceType.wrap(context, type, cardinality);
    }

    // ---- combinations

    /**
     * The choice of two types ("a | b").
     */
    public static SmSequenceType choiceType(SmSequenceType first, SmSequenceType second) {
        // Unlike sequenceUnion, equal arguments are not collapsed here.
        return ChoiceSequenceType.choiceOf(null, first, second);
    }

    /**
     * The union of two alternatives; equal alternatives give one of them.
     */
    public static SmSequenceType sequenceUnion(SmSequenceType first, SmSequenceType second) {
        if (first.equalsType(second)) {
            return first;
        }
        return ChoiceSequenceType.choiceOf(null, first, second);
    }

    /**
     * The choice of all the given types, in order; no type gives the empty sequence.
     */
    public static SmSequenceType anyOfTypes(SmSequenceType[] types) {
        if (types.length == 0) {
            return StandardSequenceTypes.emptySequenceType;
        }
        // Left-nested: [a, b, c] gives choiceOf(choiceOf(a, b), c). A one-element array returns
        // that element unchanged.
        SmSequenceType result = types[0];
        for (int i = 1; i < types.length; i++) {
            result = ChoiceSequenceType.choiceOf(null, result, types[i]);
        }
        return result;
    }

    /**
     * The given types as alternatives, in the given context.
     */
    public static SmSequenceType sequenceOfTypes(SmSequenceTypeContext context, SmSequenceType[] types) {
        if (types.length == 0) {
            return StandardSequenceTypes.emptySequenceType;
        }
        // As in anyOfTypes, but each choice gets the caller's context. A single-element array
        // returns the element without applying the context.
        SmSequenceType result = types[0];
        for (int i = 1; i < types.length; i++) {
            result = ChoiceSequenceType.choiceOf(context, result, types[i]);
        }
        return result;
    }

    /**
     * The first type followed by the second ("a, b").
     */
    public static SmSequenceType joinTypes(SmSequenceType first, SmSequenceType second) {
        // The join is built even when a side is empty, unlike joinSkippingEmpty.
        return new JoinSequenceType(null, first, second);
    }

    /**
     * As joinTypes, but an empty side leaves just the other.
     */
    public static SmSequenceType joinSkippingEmpty(SmSequenceType first, SmSequenceType second) {
        return JoinSequenceType.join(null, first, second);
    }

    /**
     * Both types in either order ("a &amp; b").
     */
    public static SmSequenceType concatType(SmSequenceType first, SmSequenceType second) {
        // Empty sides are kept here, unlike concatSkippingEmpty.
        return new IntersectionSequenceType(null, first, second);
    }

    /**
     * As concatType, but an empty side leaves just the other.
     */
    public static SmSequenceType concatSkippingEmpty(SmSequenceType first, SmSequenceType second) {
        if (SequenceTypes.isEmptySequence(first)) {
            return second;
        }
        if (SequenceTypes.isEmptySequence(second)) {
            return first;
        }
        return new IntersectionSequenceType(null, first, second);
    }

    /**
     * The given types one after the other, in order; empty ones drop out.
     */
    public static SmSequenceType combineTypes(SmSequenceType[] types) {
        // Starting from the empty sequence lets join drop it. [a, b] gives join(join(empty, a),
        // b), which is (a, b), and an empty array gives the empty sequence.
        SmSequenceType result = StandardSequenceTypes.emptySequenceType;
        for (int i = 0; i < types.length; i++) {
            result = JoinSequenceType.join(null, result, types[i]);
        }
        return result;
    }

    /**
     * As concatType, in the given context.
     */
    public static SmSequenceType concatTypeInContext(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second) {
        return new IntersectionSequenceType(context, first, second);
    }

    /**
     * A parenthesized type; parentheses do not change what a type matches, so this is the type
     * itself.
     */
    public static SmSequenceType documentType(SmSequenceType type) {
        // The argument is returned unchanged.
        return type;
    }

    // ---- atomic values

    public static SmSequenceType simpleType(SmType type) {
        return new AtomicValueSequenceType(null, type);
    }

    /**
     * An atomic value of the given type that is known to be the given constant.
     */
    public static SmSequenceType valuedType(SmType type, XmlAtomicValue value) {
        return new AtomicValueSequenceType(null, type, value);
    }

    /**
     * An atomic value of the given type that encodes a value of the encoded type.
     */
    public static SmSequenceType typedValueType(SmType type, SmSequenceType encodedType, XmlAtomicValue value) {
        return new AtomicValueSequenceType(null, type, encodedType, value);
    }

    // ---- nodes

    public static SmSequenceType elementType(SmElement element) {
        return new ElementSequenceType(null, element, null);
    }

    public static SmSequenceType attributeType(SmAttribute attribute) {
        return new AttributeNodeType(null, attribute, null);
    }

    /**
     * A declared element whose type is replaced by the given one, if not null.
     */
    public static SmSequenceType componentType(SmElement element, SmType type) {
        return new ElementSequenceType(null, element, type);
    }

    /**
     * A declared attribute whose type is replaced by the given one, if not null.
     */
    public static SmSequenceType componentType(SmAttribute attribute, SmType type) {
        return new AttributeNodeType(null, attribute, type);
    }

    /**
     * An element known only by name (which may be a wildcard) and type.
     */
    public static SmSequenceType namedElementType(ExpandedName name, SmType type, boolean nillable) {
        return new ElementSequenceType(null, name, type, nillable);
    }

    public static SmSequenceType namedAttributeType(ExpandedName name, SmType type) {
        return new AttributeNodeType(null, name, type);
    }

    /**
     * A processing instruction with the given target, or with the given text when the target is
     * null.
     */
    public static SmSequenceType namedValueType(ExpandedName name, String value) {
        return new ProcessingInstructionSequenceType(null, name, value);
    }

    /**
     * A text node whose typed value has the given simple type.
     */
    public static SmSequenceType fromType(SmSequenceTypeContext context, SmType type) {
        return new TextNodeType(context, type);
    }

    /**
     * A document node with the given content ("document-node(...)").
     */
    public static SmSequenceType wrapType(SmSequenceType content) {
        return new DocumentSequenceType(null, content);
    }

    // ---- kind tests

    /** comment() */
    public static SmSequenceType commentType() {
        return StandardSequenceTypes.commentType;
    }

    /** void() */
    public static SmSequenceType anyNodeType() {
        return StandardSequenceTypes.emptySequenceType;
    }

    /** item() */
    public static SmSequenceType groupType() {
        return StandardSequenceTypes.anyItemSequence;
    }

    /** node(): any one node of any kind. */
    public static SmSequenceType stringLikeType() {
        // The five kinds are nested as left-nested choices. GroupChoiceSequenceType then pairs
        // them with the processing-instruction type, passing null as its third argument.
        SmSequenceType others = anyOfTypes(new SmSequenceType[] {
                StandardSequenceTypes.elementChoiceType, StandardSequenceTypes.elementType,
                StandardSequenceTypes.attributeType, StandardSequenceTypes.textType,
                StandardSequenceTypes.commentType });
        return new GroupChoiceSequenceType(null, others, StandardSequenceTypes.piType, null);
    }

    // ---- schema content

    /**
     * The sequence type of a schema particle term: an element, an attribute, a wildcard or a
     * model group, whose particles are combined by the group's compositor and repeated by their
     * occurrence bounds. A wildcard directly in an attribute group stands for attributes.
     */
    public static SmSequenceType termType(SmSequenceTypeContext context, SmParticleTerm term, boolean parentIsAttributeGroup) {
        // Elements and attributes become leaf types with no replacement type.
        if (term instanceof SmAttribute) {
            return new AttributeNodeType(context, (SmAttribute) term, null);
        } else if (term instanceof SmElement) {
            return new ElementSequenceType(context, (SmElement) term, null);
        } else if (term instanceof SmModelGroup) {
            SmModelGroup group = (SmModelGroup) term;
            // This flag, not parentIsAttributeGroup, is passed to the particles, so a nested plain
            // model group resets it for its own wildcards.
            boolean isAttributeGroup = group instanceof SmAttributeGroup;
            SmSequenceType result = null;
            for (Iterator i = group.getParticles(); i.hasNext();) {
                SmParticle particle = (SmParticle) i.next();
                // A null term fails here with the group named in the message, before any
                // recursion.
                if (particle.getTerm() == null) {
                    throw new NullPointerException("Null particle term found in " + group);
                }
                SmSequenceType child = particleType(context, particle, isAttributeGroup);
                // The first particle is taken as it is. Later ones are combined left-nested, so a,
                // b, c under SEQUENCE give Join(Join(a, b), c).
                if (result == null) {
                    result = child;
                } else if (group.getCompositor() == SmModelGroup.CHOICE) {
                    result = new ChoiceSequenceType(context, result, child, group);
                } else if (group.getCompositor() == SmModelGroup.SEQUENCE) {
                    result = new JoinSequenceType(context, result, child);
                } else if (group.getCompositor() == SmModelGroup.ALL) {
                    result = new IntersectionSequenceType(context, result, child);
                } else {
                    throw new RuntimeException("Unknown model-group type: " + group.getCompositor());
                }
            }
            // A group with no particles gives the empty sequence.
            return (result == null) ? StandardSequenceTypes.emptySequenceType : result;
        } else if (term instanceof SmWildcard) {
            if (parentIsAttributeGroup) {
                return new AttributeNodeType(context, (SmWildcard) term, null);
            }
            return new ElementSequenceType(context, (SmWildcard) term, null);
        } else if (term == null) {
            throw new NullPointerException("Null particle term");
        }
        // Any other kind of term fails with its class name as the message.
        throw new RuntimeException(term.getClass().getName());
    }

    /**
     * The attributes of an attribute group.
     */
    public static SmSequenceType attributeGroupType(SmSequenceTypeContext context, SmAttributeGroup group, boolean parentIsAttributeGroup) {
        // Handled as a model group, so its particles see the attribute-group flag, and its
        // wildcards become attribute types.
        return termType(context, group, parentIsAttributeGroup);
    }

    public static SmSequenceType fromParticleTerm(SmParticleTerm term) {
        // Built with the default context and not inside an attribute group.
        return termType(null, term, false);
    }

    /**
     * The term's type repeated by the particle's bounds. A wildcard in an attribute group stands
     * for any number of attributes, whatever its bounds.
     */
    private static SmSequenceType particleType(SmSequenceTypeContext context, SmParticle particle, boolean parentIsAttributeGroup) {
        SmParticleTerm term = particle.getTerm();
        SmSequenceType child = termType(context, term, parentIsAttributeGroup);
        if (parentIsAttributeGroup && term instanceof SmWildcard) {
            // The wildcard's own min and max occurrences are ignored here.
            return CardinalitySequenceType.wrap(context, child, SmCardinality.REPEATING);
        }
        int min = particle.getMinOccurrence();
        int max = particle.getMaxOccurrence();
        // Exactly-once particles are returned unwrapped. Any other bounds, such as min 0 and max
        // 1, are wrapped with SmCardinality.create(min, max).
        if (min == 1 && max == 1) {
            return child;
        }
        return CardinalitySequenceType.wrap(context, child, SmCardinality.create(min, max));
    }
}

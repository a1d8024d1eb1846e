/*
 * Builds SmSequenceType trees, mostly from schema particle terms. create dispatches on attribute,
 * element, model group or wildcard, and createParticle wraps each child in a repeat node unless
 * its occurrence bounds are exactly 1..1. Model groups fold their children into choice, sequence
 * or interleave nodes. Arrays become right-nested binary nodes through the recursive
 * createChoiceFrom, createSequenceFrom and createInterleaveFrom helpers, so [a, b, c] yields
 * node(a, node(b, c)). The createSimplified variants drop void operands or collapse error and NONE
 * results instead of always building a node. The static schema of built-in XML Schema types is the
 * only shared state.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;

/**
 * Sequence Type Factory.
 */
public final class SmSequenceTypeFactory {

	// Schema holding the built-in XML Schema types
	private static final SmSchema xmlSchema = new NativeSchemaProvider().getSchema(XMLConstants.W3C_XML_SCHEMA_NS_URI);
	
	/**
	 * A null term gives SMDT.VOID instead of the NullPointerException the three-argument create
	 * throws. Otherwise the term is built with no context and as if outside any attribute group.
	 */
	public static SmSequenceType create(SmParticleTerm parentTerm) {
		if (parentTerm == null) {
			return SMDT.VOID;
		}
		return create(null, parentTerm, false);	
	}


	/**
	 * Builds the term's type first, then applies the particle's bounds. For example, minOccurs 0
	 * and maxOccurs 5 give a repeat node with cardinality (0, 5) around the child.
	 */
	private static SmSequenceType createParticle(SmSequenceTypeContext context, final SmParticle particle, boolean parentIsAttributeGroup) {
		final int minOccurs = particle.getMinOccurrence();
		final int maxOccurs = particle.getMaxOccurrence();

		SmParticleTerm term = particle.getTerm();
		SmSequenceType child = create(context, term, parentIsAttributeGroup);

		// A wildcard (component type 7) in an attribute group is treated as min=0,max=unbounded
		if (parentIsAttributeGroup) {
			// This check comes before the 1..1 shortcut, so inside an attribute group the
			// particle's own bounds are ignored for such a wildcard.
			if (term.getComponentType() == 7) {
				return createRepeats(context, child, SmCardinality.create(0, Integer.MAX_VALUE));
			}
		}			
		
		if (minOccurs == 1 && maxOccurs == 1) {
			// avoid trivial particles
			return child;
		}
		
		return createRepeats(context, child, SmCardinality.create(minOccurs, maxOccurs));
	}

	public static SmSequenceType createText(SmSequenceTypeContext context, SmType type) {
		return new TextNodeType(context, type);
	}
	
	/**
	 * Create a sequence type from the particles of a model group in the given range
	 * @param from the child index to start at
	 * @param to the child index to end before 
	 */
	public static SmSequenceType createRange(SmSequenceTypeContext context, SmModelGroup modelGroup, int from, int to) {
		// Walks every particle to keep a zero-based index but builds only those in [from, to). For
		// example, from 1 and to 3 over five particles keeps indices 1 and 2.
		boolean isAttributeGroup = modelGroup instanceof SmAttributeGroup;
		int compositor = modelGroup.getCompositor();
		List children = new ArrayList();
		Iterator iter = modelGroup.getParticles();
		int index = 0;
		while (iter.hasNext()) {
			SmParticle particle = (SmParticle) iter.next();
			if (index >= from && index < to) {
				children.add(createParticle(context, particle, isAttributeGroup));
			}
			index++;
		}
		SmSequenceType[] childTypes = (SmSequenceType[]) children.toArray(new SmSequenceType[children.size()]);
		// compositor: 0 = sequence, 1 = choice, 2 = all
		if (childTypes.length == 0) {
			// An empty range, including from >= to, gives SMDT.VOID, and a single kept particle is
			// returned unwrapped. The compositor is therefore only read when at least two children
			// remain, so an unknown compositor only fails in that case.
			return SMDT.VOID;
		} else if (childTypes.length == 1) {
			return childTypes[0];
		} else if (compositor == 1) {
			return createChoice(context, childTypes);
		} else if (compositor == 0) {
			return createSequence(context, childTypes);
		} else if (compositor == 2) {
			return createInterleave(context, childTypes);
		} else {
			throw new RuntimeException("Unknown model-group type: " + compositor);
		}
	}
	
	/**
	 * Create SequenceType from a Schema particle's term.
	 */
	public static SmSequenceType create(SmSequenceTypeContext context, SmParticleTerm particleTerm, boolean parentIsAttributeGroup) {
		// A null term fails every instanceof test and reaches the explicit null branch near the
		// end.
		if (particleTerm instanceof SmAttribute) {
			return new AttributeSequenceType(context, (SmAttribute) particleTerm, null);
		} else if (particleTerm instanceof SmElement) {
			return new ElementSequenceType(context, (SmElement) particleTerm, null);
		} else if (particleTerm instanceof SmModelGroup) {
			// Passed down to createParticle so that wildcard children of an attribute group become
			// attribute types with the open cardinality.
			boolean isAttributeGroup = particleTerm instanceof SmAttributeGroup;
			SmModelGroup modelGroup = (SmModelGroup) particleTerm;
			int compositor = modelGroup.getCompositor();
			List children = new ArrayList();
			Iterator iter = modelGroup.getParticles();
			while (iter.hasNext()) {
				SmParticle particle = (SmParticle) iter.next();
				// Checking here gives a message that names the enclosing group, which the null
				// branch below cannot do.
				if (particle.getTerm() == null) {
					throw new NullPointerException("Null particle term found in " + particleTerm);
				}
				children.add(createParticle(context, particle, isAttributeGroup));
			}
			
			SmSequenceType[] childTypes = (SmSequenceType[]) children.toArray(new SmSequenceType[children.size()]);
			// compositor: 0 = sequence, 1 = choice, 2 = all
			if (childTypes.length == 0) {
				// The same folding as createRange: no children gives VOID, one child is returned
				// as is, and two or more go to the node kind chosen by the compositor.
				return SMDT.VOID;
			} else if (childTypes.length == 1) {
				return childTypes[0];
			} else if (compositor == 1) {
				return createChoice(context, childTypes);
			} else if (compositor == 0) {
				return createSequence(context, childTypes);
			} else if (compositor == 2) {
				return createInterleave(context, childTypes);
			} else {
				throw new RuntimeException("Unknown model-group type: " + compositor);
			}
		} else if (particleTerm instanceof SmWildcard) {
			// Wildcards become attribute types only inside an attribute group; everywhere else
			// they become element types.
			if (parentIsAttributeGroup) {
				return new AttributeSequenceType(context, (SmWildcard) particleTerm, null);				
			}
			return new ElementSequenceType(context, (SmWildcard) particleTerm, null);
		} else if (particleTerm == null) {
			throw new NullPointerException("Null particle term");
		} else {
			throw new RuntimeException(particleTerm.getClass().getName());
		}
	}

	/**
	 * Builds the component with an explicitly given schema type and no context. Anything other
	 * than an attribute or element, including null, throws a RuntimeException with no message.
	 */
	public static SmSequenceType create(SmDataComponent xsdComponent, SmType xsType) {
		if (xsdComponent instanceof SmAttribute) {
			return new AttributeSequenceType(null, (SmAttribute) xsdComponent, xsType);
		}
		else if (xsdComponent instanceof SmElement) {
			return new ElementSequenceType(null, (SmElement) xsdComponent, xsType);
		} else {
			throw new RuntimeException();
		}
	}

	public static SmSequenceType createDocument(SmSequenceType contentType) {
		return new DocumentSequenceType(null, contentType);
	}
	
	public static SmSequenceType createDocument() {
		// Passes null content to the document type.
		return new DocumentSequenceType(null, null);
	}
	
	/**
	 * Creates the element type returned on use of element().
	 */
	public static SmSequenceType createElement(SmType type) {
		// Both name arguments are null, so the casts select the (context, SmElement, SmType)
		// constructor over the SmWildcard overload. The result is an element type known only by
		// its schema type.
		return new ElementSequenceType((SmSequenceTypeContext) null, (SmElement) null, type);
	}

	
	public static SmSequenceType createElement(SmElement element) {
		return new ElementSequenceType(null, element, null);
	}	
	
	public static SmSequenceType createElement(ExpandedName name, SmType type, boolean nillable) {
		return new ElementSequenceType(null, name, type, nillable);
	}

	public static SmSequenceType createAttribute(ExpandedName name, SmType type) {
		return new AttributeSequenceType(null, name, type);
	}


	public static SmSequenceType createAttribute(SmAttribute attribute) {
		return new AttributeSequenceType(null, attribute, null);
	}


	/**
	 * Creates the attribute type returned on use of an attribute type.
	 */
	public static SmSequenceType createAttribute(SmType xsType) {
		// The casts select the SmAttribute constructor over the SmWildcard and ExpandedName
		// overloads, which a bare null would make ambiguous.
		return new AttributeSequenceType((SmSequenceTypeContext) null, (SmAttribute) null, xsType);
	}

	/**
	 * Creates the processing instruction type returned on use of processing instruction
	 * @param name name or null for processing-instruction()
	 * @param stringLiteral filter to apply or null
	 */
	public static SmSequenceType createProcessingInstruction(ExpandedName name, String stringLiteral) {
		return new ProcessingInstructionSequenceType(null, name, stringLiteral);
	}

	/**
	 * Returns an OPTIONAL cardinality (0 or 1) variant of the particle term.
	 */
	public static SmSequenceType createOptional(SmParticleTerm term) {
		// Goes through create(SmParticleTerm), so a null term gives an optional SMDT.VOID rather
		// than an exception.
		return createRepeats(create(term), SmCardinality.OPTIONAL);
	}
	
	public static SmSequenceType createSimple(SmType type) {
		return new AtomicSequenceType(null, type, null);
	}

	public static SmSequenceType createPreviousError(String expectedType) {
		// A null or empty expected type returns the shared SMDT.PREVIOUS_ERROR instance; any other
		// text gets a new error type that carries it.
		if (expectedType == null || expectedType.length() == 0) {
			return SMDT.PREVIOUS_ERROR;
		}
		return new PreviousErrorSequenceType(expectedType);
	}
	
	public static SmSequenceType createSimple(String localTypeName) {
		// Looks up the local name, such as "string", in the built-in XML Schema namespace and
		// throws if no such type exists.
		SmType type = SmSupport.getType(xmlSchema, localTypeName);
		if (type == null) {
			throw new RuntimeException("No such primitive type: " + localTypeName);
		}
		return createSimple(type);
	}

	public static SmSequenceType createAtomic(SmType baseType, XmlAtomicValue constraint) {
		return new AtomicSequenceType(null, baseType, constraint);
	}

	public static SmSequenceType createAtomic(SmType xsType, SmSequenceType namedContent, XmlAtomicValue constraint) {
		return new AtomicSequenceType(null, xsType, namedContent, constraint);
	}

	// Choice

	public static SmSequenceType createChoice(SmSequenceType child1, SmSequenceType child2) {
		return new ChoiceSequenceType(null, child1, child2, null);
	}

	/**
	 * Creates a ChoiceSequenceType but may return SMDT.PREVIOUS_ERROR, SMDT.NONE
	 * or the first child
	 */
	public static SmSequenceType createSimplifiedChoice(SmSequenceType child1, SmSequenceType child2) {
		// The order of the tests sets the precedence. A previous error on either side beats NONE,
		// and NONE beats void. Two void children collapse to child1, while a single void child
		// still produces a choice node.
		if (SmSequenceTypeSupport.isPreviousError(child1) || SmSequenceTypeSupport.isPreviousError(child2)) {
			return SMDT.PREVIOUS_ERROR;
		} else if (SmSequenceTypeSupport.isNone(child1) || SmSequenceTypeSupport.isNone(child2)) {
			return SMDT.NONE;
		} else if (SmSequenceTypeSupport.isVoid(child1) && SmSequenceTypeSupport.isVoid(child2)) {
			return child1;
		} else {
			return new ChoiceSequenceType(null, child1, child2, null);
		}
		
	}

	public static SmSequenceType createChoice(SmSequenceType[] types) {
		return createChoiceFrom(null, types, 0, null);
	}

	public static SmSequenceType createChoice(SmSequenceTypeContext context, SmSequenceType[] types) {
		return createChoiceFrom(context, types, 0, null);
	}
	
	public static SmSequenceType createChoice(SmSequenceTypeContext context, SmSequenceType[] types, SmModelGroup modelGroup) {
		return createChoiceFrom(context, types, 0, modelGroup);
	}
	
	/**
	 * Creates a ChoiceSequenceType from an array of SmSequenceTypes, 
	 * but may return SMDT.VOID
	 */
	public static SmSequenceType createSimplifiedChoice(SmSequenceType[] types) {
		return createSimplifiedChoiceFrom(types, 0);
	}


	// Interleave

	public static SmSequenceType createInterleave(SmSequenceType child1, SmSequenceType child2) {
		return new IntersectionSequenceType(null, child1, child2);
	}

	public static SmSequenceType createInterleave(SmSequenceTypeContext context, SmSequenceType child1, SmSequenceType child2) {
		return new IntersectionSequenceType(context, child1, child2);
	}


	
	
	/// helpers


	private static SmSequenceType createChoiceFrom(SmSequenceTypeContext context, SmSequenceType[] types, int startAt, SmModelGroup modelGroup) {
		// Recursion over startAt builds Choice(a, Choice(b, c)) from [a, b, c]. Only the outermost
		// node receives modelGroup, because the recursive call passes null. An empty array gives
		// SMDT.VOID, and only a null last element is rejected.
		int childCount = types.length;
		if (startAt == childCount) {
			return SMDT.VOID;
		} else if (startAt == childCount - 1) {
			// Last value
			SmSequenceType child = types[startAt];
			if (child == null) {
				throw new NullPointerException("Null passed in choice array");
			}
			return child;
		} else {
			return new ChoiceSequenceType(context, types[startAt], createChoiceFrom(context, types, startAt + 1, null), modelGroup);
		}
	}

	/**
	 * Creates a ChoiceSequenceType from an array of SmSequenceTypes, 
	 * but may return SMDT.VOID
	 */
	private static SmSequenceType createSimplifiedChoiceFrom(SmSequenceType[] types, int startAt) {
		// The same right-nested walk, but each step goes through createSimplifiedChoice, so NONE
		// or a previous error anywhere in the array reaches the result. For example, [a, NONE, c]
		// folds to NONE unless some element is a previous error.
		int childCount = types.length;
		if (startAt == childCount) {
			return SMDT.VOID;
		} else if (startAt == childCount - 1) {
			return types[startAt];
		} else {
			return createSimplifiedChoice(types[startAt], createSimplifiedChoiceFrom(types, startAt + 1));
		}
	}


	// Sequence

	public static SmSequenceType createSequence(SmSequenceType child1, SmSequenceType child2) {
		return new CommaSequenceType(null, child1, child2);
	}

	public static SmSequenceType createSequence(SmSequenceTypeContext context, SmSequenceType child1, SmSequenceType child2) {
		return new CommaSequenceType(context, child1, child2);
	}

	public static SmSequenceType createSequence(SmSequenceType child1, SmSequenceType child2, SmSequenceType child3) {
		// Nests to the left as Comma(Comma(a, b), c), whereas the array form nests to the right.
		return createSequence(createSequence(child1, child2), child3);
	}

	public static SmSequenceType createSequence(SmSequenceType[] types) {
		return createSequenceFrom(null, types, 0);
	}


	public static SmSequenceType createSequence(SmSequenceTypeContext context, SmSequenceType[] types) {
		return createSequenceFrom(context, types, 0);
	}


	/**
	 * Creates a CommaSequenceType but may return either child if the other is void.
	 */
	public static SmSequenceType createSimplifiedSequence(SmSequenceType child1, SmSequenceType child2) {
		// A void child is dropped. If both children are void, child2 is returned.
		if (SmSequenceTypeSupport.isVoid(child1)) {
			return child2;
		} else if (SmSequenceTypeSupport.isVoid(child2)) {
			return child1;
		} else {
			return createSequence(child1, child2);
		}
	}

	/**
	 * [a, b, c] becomes Comma(a, Comma(b, c)) with the context on every node. A one-element array
	 * returns that element and an empty one gives SMDT.VOID.
	 */
	private static SmSequenceType createSequenceFrom(SmSequenceTypeContext context, SmSequenceType[] types, int startAt) {
		int childCount = types.length;
		if (startAt == childCount) {
			return SMDT.VOID;
		} else if (startAt == childCount - 1) {
			// Last value
			return types[startAt];
		} else {
			return new CommaSequenceType(context, types[startAt], createSequenceFrom(context, types, startAt + 1));
		}
	}

	
	// Interleave


	public static SmSequenceType createInterleave(SmSequenceType[] types) {
		return createInterleaveFrom(null, types, 0);
	}

	public static SmSequenceType createInterleave(SmSequenceTypeContext context, SmSequenceType[] types) {
		return createInterleaveFrom(context, types, 0);
	}

	public static SmSequenceType createSimplifiedInterleave(SmSequenceType child1, SmSequenceType child2) {
		// Mirrors createSimplifiedSequence but builds an IntersectionSequenceType with no context
		// when neither side is void.
		if (SmSequenceTypeSupport.isVoid(child1)) {
			return child2;
		} else if (SmSequenceTypeSupport.isVoid(child2)) {
			return child1;
		} else {
			return createInterleave(child1, child2);
		}
	}

	/**
	 * Interleave nodes are IntersectionSequenceType instances, nested to the right like the
	 * sequence helper.
	 */
	private static SmSequenceType createInterleaveFrom(SmSequenceTypeContext context, SmSequenceType[] types, int startAt) {

		int childCount = types.length;
		if (startAt == childCount) {
			return SMDT.VOID;
		} else if (startAt == childCount - 1) {
			// Last value
			return types[startAt];
		} else {
			return new IntersectionSequenceType(context, types[startAt], createInterleaveFrom(context, types, startAt + 1));
		}
	}

	// Repeats

	public static SmSequenceType createRepeats(SmSequenceTypeContext context, SmSequenceType content, SmCardinality cardinality) {
		// Returns a new repeat node even for 1..1 cardinality; only createParticle skips that
		// case.
		return new RepeatedSequenceType(context, content, cardinality);
	}	

	public static SmSequenceType createRepeats(SmSequenceType content, SmCardinality cardinality) {
		return new RepeatedSequenceType(null, content, cardinality);
	}

	/* Paren */
	public static SmSequenceType createParen(SmSequenceType child) {
		return new ParenSequenceType(null, child);
	}

	/* Comment */
	public static SmSequenceType createComment() {
		return new CommentSequenceType(null);
	}

	/* Void */
	public static SmSequenceType createVoid() {
		return new VoidSequenceType();
	}

	/* AnyNode */
	public static SmSequenceType createAnyNode() {
		// Passes SMDT.DOCUMENT_NODE together with a right-nested choice of the element, attribute,
		// text, comment and processing-instruction node types.
		return new AnyNodeSequenceType(null, SMDT.DOCUMENT_NODE,
				createChoiceFrom(null,
						new SmSequenceType[] {
								SMDT.ELEMENT_NODE,
								SMDT.ATTRIBUTE_NODE,
								SMDT.TEXT_NODE,
								SMDT.COMMENT_NODE,
								SMDT.PROCESSING_INSTRUCTION_NODE							
						}, 0, null), null
		);
	}

	/* AnyItem */
	public static SmSequenceType createAnyItem() {
		// With a one-element array, createChoiceFrom returns SMDT.ATOMIC_VALUE itself rather than
		// a choice node.
		return new AnyItemSequenceType(null, SMDT.NODE, createChoiceFrom(null, new SmSequenceType[] {
			SMDT.ATOMIC_VALUE
			}, 0, null), null);
	}
}

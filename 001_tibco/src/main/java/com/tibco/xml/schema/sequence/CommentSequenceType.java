/*
 * Represents the comment() node kind as a leaf sequence type. Its axes and name, text and
 * processing-instruction tests, other than self and the comment test, give anyItemType. It has no
 * terms to skip, and its typed and string values are strings. All instances are equal whatever
 * their context, and getRemainingAfterType matches only another comment, leaving nothing skipped
 * or remaining. createWithContext gives an equal instance bound to a new context.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.sequence2.SequenceTypes;

/**
 * Sequence type for a comment() node; type code 8. A comment has no name, children or
 * attributes, and its typed and string values are strings.
 */
class CommentSequenceType extends AbstractSequenceType2 implements NameType {

	public SmParticleTerm getParticleTerm() { return null; }

	public String formatAsSequenceType(NamespaceToPrefixResolver resolver) { return "comment()"; }

	public void registerAllNamespaces(NamespaceContextRegistry namespaceContext) {}

	public ExpandedName getName() { return null; }

	public SmType getElementOverrideType() { return null; }

	public boolean isNillable() { return false; }

	/**
	 * Nillability is known and is always false.
	 */
	public boolean isNillabilityKnown() { return true; }

	public String getNodeStepElement(NamespaceResolver nsResolver) { return "comment()"; }

	public SmSequenceType commentTest() { return this; }

	/**
	 * A text test on a comment gives anyItemType, not the empty sequence.
	 */
	public SmSequenceType textTest() { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType processingInstructionTest(ExpandedName target, String p) { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType selfAxis() { return this; }

	public SmSequenceType childAxis() { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType descendantAxis() { return StandardSequenceTypes.anyItemType; }

	public SmSequenceType attributeAxis() { return StandardSequenceTypes.anyItemType; }

	public boolean isAbstractType(boolean ignoringSubstitution) { return false; }

	public SmSequenceType nameTest(ExpandedName nodeTest) { return StandardSequenceTypes.anyItemType; }

	/**
	 * All comment types are equal, whatever their context.
	 */
	public boolean equalsType(SmSequenceType other) {
		return other.getTypeCode() == TYPE_CODE_COMMENT;
	}

	/**
	 * A constant hash agrees with equalsType, which treats every comment as equal.
	 */
	public int hashCode() { return 998; }

	/**
	 * Another comment gives this, any other node kind the empty sequence. Non-node types decide
	 * for themselves.
	 */
	public SmSequenceType commonPrimeWith(SmSequenceType other) {
		int otherCode = other.getTypeCode();
		// 8 is the value getTypeCode returns for this class, so another comment type gives this.
		if (otherCode == 8) return this;
		if (SequenceTypes.isNodeTypeCode(otherCode)) return StandardSequenceTypes.emptySequenceType;
		// For a type that is not a node, the question is handed back to that type with this as the
		// argument.
		return other.commonPrimeWith(this);
	}

	public SmSequenceTypeRemainder skip() {
		// A comment has no terms, so term walks such as leastCommonRemainder stop once they reach
		// it.
		return null;
	}

	public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
		// Only an equal type gives this. Anything else gives null, not the empty sequence.
		if (equalsType(other)) return this;
		return null;
	}

	public int getTypeCode() { return 8; }

	/**
	 * Only another comment matches; it leaves nothing.
	 */
	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType other, boolean forSubstitutionGroup) {
		if (other.getTypeCode() == TYPE_CODE_COMMENT) {
			return new SmSequenceTypeRemainder(this, StandardSequenceTypes.emptySequenceType, StandardSequenceTypes.emptySequenceType);
		}
		return null;
	}

	public SmSequenceType typedValue(boolean optimise) {
		return StandardSequenceTypes.stringType;
	}

	public SmSequenceType stringValue() {
		return StandardSequenceTypes.stringType;
	}

	public SmSequenceType getSubstitutionGroup() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		return new CommentSequenceType(context);
	}

	public CommentSequenceType(SmSequenceTypeContext context) {
		super(context);
	}
}

/*
 * Models a document-node sequence type that wraps an optional content type. Most navigation and
 * test methods answer with the any-item constant. The child axis is built lazily from the content
 * type in a context made from this node, and cached in childComponent under the instance lock.
 * equalsType and commonPrimeWith compare documents through that child axis. createWithContext and
 * assertChildAxis build new instances that carry over or replace the cached child.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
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
import com.tibco.xml.schema.sequence2.AxisSimplifier;
import com.tibco.xml.schema.sequence2.SequenceTypes;

final class DocumentSequenceType extends AbstractSequenceType2 implements WrappedSequenceType {
	/**
	 * The type inside document-node(...). When null, the type formats as document-node() and the
	 * child axis falls back to the element constant.
	 */
	private final SmSequenceType contentType;
	/**
	 * The cached child axis. childAxis fills it on first use, and assertChildAxis or
	 * createWithContext may preset it on a new instance. getFirstChildComponent reads it without
	 * the lock and returns null before it is filled.
	 */
	private SmSequenceType childComponent;
	public ExpandedName getName() {
		return null;
	}
	public SmParticleTerm getParticleTerm() {
		return null;
	}
	public boolean isNillable() {
		return false;
	}
	public boolean isNillabilityKnown() {
		return true;
	}
	public SmSequenceType commentTest() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType textTest() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType processingInstructionTest(ExpandedName name,
			String target) {
		return StandardSequenceTypes.anyItemType;
	}
	public SmSequenceType nameTest(ExpandedName name) {
		return StandardSequenceTypes.anyItemType;
	}
	// constant = null
	public XmlSequence getConstantValue() {
		return null;
	}
	public boolean isAbstractType(boolean elementOverridesType) {
		return false;
	}
	public String getNodeStepElement(NamespaceResolver r) {
		return null;
	}
	public boolean isInstanceFinal() {
		return false;
	}
	
	/**
	 * Code 5 identifies document types; equalsType and commonPrimeWith test for it on the other
	 * side.
	 */
	public int getTypeCode() {
		return 5;
	}

	public SmType getElementOverrideType() {
		return null;
	}

	public SmCardinality getOccurrence() {
		return null;
	}

	public SmSequenceTypeRemainder skip() {
		// Skipping matches this whole type and leaves the any-item type as both the skipped part
		// and the remainder.
		return new SmSequenceTypeRemainder(this,  StandardSequenceTypes.anyItemType,  StandardSequenceTypes.anyItemType);
	}

	public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean eitherWay) {
		return null;
		}


	public SmSequenceType parentAxis() {
		return  StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType selfAxis() {
		return this;
	}

	public SmSequenceType childAxis() {
		SmSequenceType result;
		// The lock makes concurrent first calls build the child only once. The content is rebuilt
		// in a new context made from this instance.
		synchronized(this) {
			if (childComponent == null) {
				if (contentType != null) {
					childComponent = contentType.createWithContext(new SmSequenceTypeContext(this, this));
				} else {
					childComponent = StandardSequenceTypes.elementType;
				}
			}
			result = this.childComponent;
		}
		return result;
	}

	/**
	 * Returns a copy of this document type whose child axis is the given type.
	 */
	public SmSequenceType assertChildAxis(SmSequenceType newChildAxis) {
		// Null is rejected at once because a null cache means "not yet built", and childAxis would
		// replace it with a computed value.
		if (newChildAxis == null) {
			throw new NullPointerException();
		}
		// The copy shares the context and content type but gets its own cache, so the original's
		// child axis is left untouched.
		DocumentSequenceType newType = new DocumentSequenceType(getContext(), contentType);
		newType.childComponent = newChildAxis;
		return newType;
	}

	public SmSequenceType descendantAxis() {
		return AxisSimplifier.simplifyDescendant(childAxis());
	}

	public SmSequenceType stringValue() {
		return StandardSequenceTypes.stringType;
	}

	public SmSequenceType typedValue(boolean substitutionGroup) {
		return StandardSequenceTypes.anyItemType;
	}

	
	public SmSequenceType attributeAxis() {
		return StandardSequenceTypes.anyItemType;
	}


	public String formatAsSequenceType(NamespaceToPrefixResolver prefixMapper) {
		StringBuffer buf = new StringBuffer();
		buf.append("document-node(");
		try {
			// With no content type the output is document-node(). With content E it is
			// document-node( followed by E's own format and ). The finally block still writes the
			// ) if formatting E throws.
			if (contentType != null) {
				buf.append(contentType.formatAsSequenceType(prefixMapper));
			}
		} finally {
			buf.append(")");
		}
		return buf.toString();
	}

	public void registerAllNamespaces(NamespaceContextRegistry names) {
		if (contentType != null) {
			contentType.registerAllNamespaces(names);
		}		
	}
	/**
	 * Only type code 5 can match. The other side's child axis is compared with this type's child
	 * axis, and both absent counts as equal.
	 */
	public boolean equalsType(SmSequenceType type) {
		if (type.getTypeCode() != 5) {
			return false;
		}
		// Calling childAxis on both sides forces the lazy build, so two types compare by their
		// computed child axes even when neither was cached before.
		SmSequenceType other = type.childAxis();
		SmSequenceType own = childAxis();
		if (own == null && other == null) {
			return true;
		}
		if (own != null && other != null) {
			return own.equalsType(other);
		}
		return false;
	}
	public SmSequenceType getCommonShortestRemainder(SmSequenceType type) {
		// A document type shares a remainder only with an equal type, and then it is returned
		// whole.
		return equalsType(type)? this :  null;
	}
	public int hashCode() {
		// A constant hash puts every document type in the same bucket. That stays consistent with
		// equalsType whatever the child axes are.
		return 55;
	}
	public SmSequenceType commonPrimeWith(SmSequenceType type) {
		int otherTypeCode = type.getTypeCode();
		// Non-node types decide the pairing themselves, so the call is turned around to the other
		// side.
		if (!SequenceTypes.isNodeTypeCode(otherTypeCode)) {
			return type.commonPrimeWith(this);
		}
		// Two document types combine their child axes and pass the result to
		// SequenceTypeFactory.wrapType. Any other node kind yields any-item.
		if (otherTypeCode == 5) {
			SmSequenceType otherChildComponent = type.childAxis();
			return SequenceTypeFactory.wrapType(otherChildComponent.commonPrimeWith(childAxis()));
		}
		// not document
		return StandardSequenceTypes.anyItemType;
	}

	
	public SmSequenceType createWithContext(SmSequenceTypeContext context) {
		DocumentSequenceType newType;
		if (contentType == null) {
			newType = new DocumentSequenceType(context, null);
		} else {
			newType = new DocumentSequenceType(context, contentType.createWithContext(context));
		}
		// An already built child is rebound to the new instance through its own context, using the
		// new type as document and parent, so the copy need not rebuild it.
		if (childComponent != null) {
			final SmSequenceType newChildComponent = childComponent.createWithContext(childComponent.getContext().createWithDocumentAndParent(newType, newType));
			newType.childComponent = newType.childComponent = newChildComponent;
		}
		return newType;
	}


	public SmSequenceType getSubstitutionGroup() {
		return StandardSequenceTypes.anyItemType;
	}

	public SmSequenceType getInnerType() {
		return contentType;
	}

	/**
	 * Returns the raw cache, which is null until childAxis has run or a copy has preset it.
	 */
	public SmSequenceType getFirstChildComponent() {
		return childComponent;
	}
	public DocumentSequenceType(SmSequenceTypeContext context, SmSequenceType contentType) {
		super(context);
		this.contentType = contentType;
	}


	
}

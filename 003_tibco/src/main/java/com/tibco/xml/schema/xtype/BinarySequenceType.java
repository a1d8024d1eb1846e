/*
 * Holds two component sequence types and answers most queries by asking both and joining the two
 * answers with the subclass's combine, so a subclass only has to decide how two results merge. The
 * child, descendant and attribute axes build a fresh context rooted at the document type with this
 * instance as parent; the sibling axes drop the source instead. Element and attribute lookups in
 * context do not combine but take the first non-null answer. itemTest and nodeTest are computed
 * once and cached under the instance lock. The assert methods return this when neither component
 * changes.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmType;

/**
 * A common superclass for the sequence types formed by combining two others (choice, sequence or
 * interleave). Every axis, test and assertion is applied to both components and the results are
 * joined again through combine, the combinator of the subclass.
 */
abstract class BinarySequenceType extends AbstractSequenceType {

	/**
	 * Both components are non-null for the life of the object, because the constructor rejects
	 * null, so every method calls them without checks.
	 */
	protected final SmSequenceType first;
	protected final SmSequenceType second;

	/**
	 * Filled on first use under this instance's lock; null means not yet computed.
	 */
	private SmSequenceType cachedNodeTest;
	/**
	 * Filled by itemTest on its first call under the same lock as cachedNodeTest; if combine
	 * returned null, the value would be recomputed on each call.
	 */
	private SmSequenceType cachedItemTest;

	protected BinarySequenceType(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second) {
		super(context);
		// Null components are refused at construction rather than at first use, where nearly every
		// combining method would fail.
		if (first == null || second == null) {
			throw new NullPointerException();
		}
		this.first = first;
		this.second = second;
	}

	/**
	 * Joins two component results the way this type joins its components.
	 */
	public abstract SmSequenceType combine(SmSequenceTypeContext context, SmSequenceType c1, SmSequenceType c2);

	/**
	 * A combination of two types has no single constant value.
	 */
	public XmlSequence getConstantValue() {
		return null;
	}

	/**
	 * Nillability cannot be combined, so it is reported as false and unknown.
	 */
	public boolean isNillable() {
		return false;
	}

	public boolean isNillabilityKnown() {
		return false;
	}

	/**
	 * Final only when both components are final; one non-final branch makes the combination
	 * non-final.
	 */
	public boolean isInstanceFinal() {
		return first.isInstanceFinal() && second.isInstanceFinal();
	}

	/**
	 * The first component wins; the second is asked only when the first has no answer.
	 */
	public SmSequenceType getElementInContext(ExpandedName name) {
		SmSequenceType t1 = first.getElementInContext(name);
		if (t1 != null) return t1;
		return second.getElementInContext(name);
	}

	public SmSequenceType getAttributeInContext(ExpandedName name) {
		SmSequenceType t1 = first.getAttributeInContext(name);
		if (t1 != null) return t1;
		return second.getAttributeInContext(name);
	}

	/**
	 * A known parent in the context is used as is; otherwise the components' parent axes are
	 * combined in a document-rooted context.
	 */
	public SmSequenceType parentAxis() {
		// A parent recorded in the context, such as the type a child axis was taken from, is used
		// in preference to recombining the components' own parent axes.
		if (context.getParent() != null) return context.getParent();
		return combine(new SmSequenceTypeContext(getDocumentType(), null), first.parentAxis(), second.parentAxis());
	}

	public String getNodeStepElement(NamespaceResolver resolver) {
		return "*";
	}

	public SmSequenceType childAxis() {
		// This instance becomes the parent in the new context, so a parentAxis on a result that
		// honours its context parent, as this class does, gets this type back.
		return combine(new SmSequenceTypeContext(getDocumentType(), this), first.childAxis(), second.childAxis());
	}

	public SmSequenceType descendantAxis() {
		return combine(new SmSequenceTypeContext(getDocumentType(), this), first.descendantAxis(), second.descendantAxis());
	}

	public SmSequenceType attributeAxis() {
		return combine(new SmSequenceTypeContext(getDocumentType(), this), first.attributeAxis(), second.attributeAxis());
	}

	/**
	 * The sibling axes leave the current source, so the context is rebuilt without it.
	 */
	public SmSequenceType precedingSiblingAxis() {
		return combine(context.createWithoutSource(), first.precedingSiblingAxis(), second.precedingSiblingAxis());
	}

	public SmSequenceType followingSiblingAxis() {
		return combine(context.createWithoutSource(), first.followingSiblingAxis(), second.followingSiblingAxis());
	}

	public SmSequenceType selfAxis() {
		// The self axis does not move, so the current context is kept as it is.
		return combine(context, first.selfAxis(), second.selfAxis());
	}

	public SmSequenceType getDocumentType() {
		SmSequenceType a = first.getDocumentType();
		SmSequenceType b = second.getDocumentType();
		// Each component must yield a document type; a null answer is reported with the offending
		// class name instead of failing later inside combine.
		if (a == null) throw new RuntimeException("Got null from " + first.getClass().getName());
		if (b == null) throw new RuntimeException("Got null from " + second.getClass().getName());
		// The document type sits at the root, so the two document types are combined in the
		// default context rather than this instance's context.
		return combine(DEFAULT_CONTEXT, a, b);
	}

	public SmSequenceType simplify(boolean overridesOnly) {
		return combine(context, first.simplify(overridesOnly), second.simplify(overridesOnly));
	}

	public SmSequenceType nameTest(ExpandedName name) {
		return combine(context, first.nameTest(name), second.nameTest(name));
	}

	public SmSequenceType textTest() {
		return combine(context, first.textTest(), second.textTest());
	}

	public SmSequenceType commentTest() {
		return combine(context, first.commentTest(), second.commentTest());
	}

	public SmSequenceType processingInstructionTest(ExpandedName target, String data) {
		return combine(context, first.processingInstructionTest(target, data), second.processingInstructionTest(target, data));
	}

	public SmSequenceType getSubstitutionGroup() {
		return combine(context, first.getSubstitutionGroup(), second.getSubstitutionGroup());
	}

	public SmSequenceType itemTest() {
		// Locking on this serialises the first computation so concurrent callers share one cached
		// result; later calls still take the lock but skip combine.
		synchronized (this) {
			if (cachedItemTest == null) {
				cachedItemTest = combine(context, first.itemTest(), second.itemTest());
			}
			return cachedItemTest;
		}
	}

	public SmSequenceType nodeTest() {
		synchronized (this) {
			if (cachedNodeTest == null) {
				cachedNodeTest = combine(context, first.nodeTest(), second.nodeTest());
			}
			return cachedNodeTest;
		}
	}

	public SmSequenceType getFirstChildComponent() {
		return first;
	}

	public SmSequenceType getSecondChildComponent() {
		return second;
	}

	public SmSequenceType typedValue(boolean allowSequence) {
		return combine(context, first.typedValue(allowSequence), second.typedValue(allowSequence));
	}

	public SmSequenceType stringValue() {
		return combine(context, first.stringValue(), second.stringValue());
	}

	public SmSequenceType encodedValue() {
		return combine(context, first.encodedValue(), second.encodedValue());
	}

	/**
	 * A combined type has no single occurrence; its length class comes from quantifier().
	 */
	public SmCardinality getOccurrence() {
		return null;
	}

	public SmParticleTerm getParticleTerm() {
		return null;
	}

	public SmType getElementOverrideType() {
		return null;
	}

	public SmType getSimpleType() {
		return null;
	}

	/**
	 * The assertions are applied to both components. When neither changes, this same instance
	 * is returned, so callers can tell "no change" by identity.
	 */
	public SmSequenceType assertAttributeAxis(SmSequenceType attribute) {
		SmSequenceType a = first.assertAttributeAxis(attribute);
		SmSequenceType b = second.assertAttributeAxis(attribute);
		// Identity, not equalsType, decides whether anything changed; e.g. if only the second
		// component narrows, a new combination of the unchanged first and the new second is built.
		return (a != first || b != second) ? combine(context, a, b) : this;
	}

	public SmSequenceType assertChildAxis(SmSequenceType child) {
		SmSequenceType a = first.assertChildAxis(child);
		SmSequenceType b = second.assertChildAxis(child);
		return (a != first || b != second) ? combine(context, a, b) : this;
	}

	public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType type) {
		SmSequenceType a = first.assertNameTest(name, type);
		SmSequenceType b = second.assertNameTest(name, type);
		return (a != first || b != second) ? combine(context, a, b) : this;
	}

	public SmSequenceType assertTypedValue(SmSequenceType typedValue) {
		SmSequenceType a = first.assertTypedValue(typedValue);
		SmSequenceType b = second.assertTypedValue(typedValue);
		return (a != first || b != second) ? combine(context, a, b) : this;
	}

	public SmSequenceType assertType(SmType type) {
		SmSequenceType a = first.assertType(type);
		SmSequenceType b = second.assertType(type);
		return (a != first || b != second) ? combine(context, a, b) : this;
	}
}

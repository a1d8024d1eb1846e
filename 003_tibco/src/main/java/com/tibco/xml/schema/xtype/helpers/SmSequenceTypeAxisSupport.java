package com.tibco.xml.schema.xtype.helpers;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;

public final class SmSequenceTypeAxisSupport {

	/**
	 * Get the type of nodes on the descendant-or-self axis of the context node type
	 * @param contextType the context node type
	 */
	public static SmSequenceType getDescendantOrSelfAxis(SmSequenceType contextType) {
		// When nothing lies below, the result is the context type alone. Otherwise self comes
		// first, then the descendants.
		SmSequenceType repeatDescendant = contextType.descendantAxis();
		if (SmSequenceTypeSupport.isPreviousError(repeatDescendant)) {
			return repeatDescendant;
		}
		if (SmSequenceTypeSupport.isVoid(repeatDescendant)) {
			return contextType;
		}
		return SmSequenceTypeFactory.createSequence(contextType.selfAxis(), repeatDescendant);
	}

	/**
	 * Ancestor axis used when the parent is a document or element node.
	 */
	private static final SmSequenceType rootAncestorAxis = SmSequenceTypeFactory.createSequence(
			SMDT.DOCUMENT_OR_ELEMENT_NODE,
			SMDT.REPEATING_ANY_ELEMENT);

	/**
	 * Get the type of nodes on the ancestor axis of the context node type
	 * @param contextType the context node type for which the ancestors should be
	 * found.
	 */
	public static SmSequenceType getAncestorAxis(SmSequenceType contextType) {
		// A none context passes through unchanged.
		if (SmSequenceTypeSupport.isNone(contextType)) {
			return contextType;
		}
		SmSequenceType parent = contextType.parentAxis();
		if (SmSequenceTypeSupport.isPreviousError(parent)) {
			return parent;
		}
		if (SmSequenceTypeSupport.isVoid(parent)) {
			return parent;
		}
		// Identity check: only the shared constant ends the recursion here, and an equal but
		// distinct instance recurses further. Otherwise the recursion stops when a parent is void
		// or an error.
		if (parent == SMDT.DOCUMENT_OR_ELEMENT_NODE) {
			return rootAncestorAxis;
		}
		SmSequenceType ancestor = getAncestorAxis(parent);
		if (SmSequenceTypeSupport.isVoid(ancestor)) {
			return parent;
		}
		// The nearest ancestor comes first: the parent, then its own ancestors.
		return SmSequenceTypeFactory.createSequence(parent, ancestor);
	}

	/**
	 * Get the type of nodes on the ancestor-or-self axis of the context node type
	 * @param contextType the context node type for which the ancestors should be
	 * found.
	 */
	public static SmSequenceType getAncestorOrSelfAxis(SmSequenceType contextType) {
		SmSequenceType ancestor = getAncestorAxis(contextType);
		SmSequenceType self = contextType.selfAxis();
		// An error on either side collapses to the shared PREVIOUS_ERROR constant.
		if (SmSequenceTypeSupport.isPreviousError(ancestor) || SmSequenceTypeSupport.isPreviousError(self)) {
			return SMDT.PREVIOUS_ERROR;
		}
		return SmSequenceTypeFactory.createSequence(self, ancestor);
	}
	
	
	/**
	 * given a context type (on the context node) calculate that part of a following position's type that
	 * applies to the context node (itself)
	 * @param contextTypeNode The context type for which this following type should be calculated
	 * @return the type for that part of the context following type that must apply in the context of this
	 * node
	 */
	public static SmSequenceType getFollowingAxis(SmSequenceType contextTypeNode) {
		if (SmSequenceTypeSupport.isVoid(contextTypeNode)) {
			return contextTypeNode;
		}
		if (SmSequenceTypeSupport.isPreviousError(contextTypeNode)) {
			return contextTypeNode;
		}
		if (SmSequenceTypeSupport.isNone(contextTypeNode)) {	
			return contextTypeNode;
		}

		SmSequenceType followingSiblings = contextTypeNode.followingSiblingAxis();
		// Identity compare with the repeating child-axis constant. When it matches, the ancestors'
		// following nodes are not added.
		if (followingSiblings == SMDT.REPEATING_CHILD_AXIS_NODE) {
			return followingSiblings;
		}
	
		SmSequenceType parent = contextTypeNode.parentAxis();
		SmSequenceType followingSiblingsOfAncestor;
		// Below a document-or-element parent, the parent's following part becomes the repeating
		// child-axis node, which ends the recursion.
		if (parent == SMDT.DOCUMENT_OR_ELEMENT_NODE) {
			followingSiblingsOfAncestor = SMDT.REPEATING_CHILD_AXIS_NODE;
		}
		else {
			followingSiblingsOfAncestor = getFollowingAxis(parent);
		}
		// Ancestor errors are checked before the void test, but sibling errors only after it. So a
		// void ancestor part returns the siblings as they are, even an error.
		if (SmSequenceTypeSupport.isPreviousError(followingSiblingsOfAncestor)) {
			return SMDT.PREVIOUS_ERROR;
		}
		if (SmSequenceTypeSupport.isVoid(followingSiblingsOfAncestor)) {
			return followingSiblings;
		}
		if (SmSequenceTypeSupport.isPreviousError(followingSiblings)) {
			return SMDT.PREVIOUS_ERROR;
		}
		if (SmSequenceTypeSupport.isVoid(followingSiblings)) {
			return followingSiblingsOfAncestor;
		}
		// The node's own following siblings come first, then the nodes following its ancestors.
		return SmSequenceTypeFactory.createSequence(followingSiblings, followingSiblingsOfAncestor);
	}

	/**
	 * given a context type (on the context node) calculate that part of a preceding position's type that
	 * applies to the context node (itself)
	 * @param contextTypeNode The context type (on the context node) for which this preceding type should be calculated
	 * @return the type for that part of the context preceding type that must apply in the context of this
	 * node
	 */
	public static SmSequenceType getPrecedingAxis(SmSequenceType contextTypeNode) {
		if (SmSequenceTypeSupport.isVoid(contextTypeNode)) {
			return contextTypeNode;
		}
		if (SmSequenceTypeSupport.isPreviousError(contextTypeNode)) {
			return contextTypeNode;
		}
		if (SmSequenceTypeSupport.isNone(contextTypeNode)) {	
			return contextTypeNode;
		}

		SmSequenceType precedingSiblings = contextTypeNode.precedingSiblingAxis();
		if (precedingSiblings == SMDT.REPEATING_CHILD_AXIS_NODE) {
			return precedingSiblings;
		}
	
		SmSequenceType parent = contextTypeNode.parentAxis();
		SmSequenceType precedingSiblingsOfAncestor;
		if (parent == SMDT.DOCUMENT_OR_ELEMENT_NODE) {
			precedingSiblingsOfAncestor = SMDT.REPEATING_CHILD_AXIS_NODE;
		}
		else {
			precedingSiblingsOfAncestor = getPrecedingAxis(parent);
		}
		if (SmSequenceTypeSupport.isVoid(precedingSiblingsOfAncestor)) {
			return precedingSiblings;
		}
		if (SmSequenceTypeSupport.isVoid(precedingSiblings)) {
			return precedingSiblingsOfAncestor;
		}
		// Preceding siblings come first, then the nodes preceding the ancestors, the same order as
		// in getFollowingAxis.
		return SmSequenceTypeFactory.createSequence(precedingSiblings, precedingSiblingsOfAncestor);
	}
}

/*
 * Gives the sibling types of a child by matching that child in this node's own child axis.
 */
package com.tibco.xml.xmodel.xpath.type;

/**
 * Base of the node types that can hold children (document and element) and of processing
 * instructions: the siblings of a child are found in the parent's child axis.
 */
abstract class AbstractParentNodeXType extends AbstractNodeXType {

    protected AbstractParentNodeXType(XTypeContext context) {
        super(context);
    }

    /**
     * What may follow the child in this node's content: the remainder of the child axis after the
     * child, or any child nodes when the child is not found there.
     */
    XType followingSiblingIn(AbstractNodeXType child) {
        // Passes true for ignoreRequirement. A null remainder means the child was not matched, and
        // the wide fallback then keeps the sibling step from yielding nothing.
        XTypeRemainder remainder = childAxis().getRemainingAfterType(child, true);
        if (remainder == null) {
            return SimpleXTypes.REPEATING_ANY_CHILD_NODE;
        }
        return remainder.getRemainder();
    }

    /**
     * What may precede the child in this node's content: the terms skipped before the child in the
     * child axis, or any child nodes when the child is not found there.
     */
    XType precedingSiblingIn(AbstractNodeXType child) {
        XTypeRemainder remainder = childAxis().getRemainingAfterType(child, true);
        // A missing match and a match with no skipped part both fall back to any child nodes,
        // repeating.
        if (remainder == null || remainder.getSkipped() == null) {
            return SimpleXTypes.REPEATING_ANY_CHILD_NODE;
        }
        return remainder.getSkipped();
    }
}

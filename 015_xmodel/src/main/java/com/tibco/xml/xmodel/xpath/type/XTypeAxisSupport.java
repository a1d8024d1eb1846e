/*
 * Builds a descendant-or-self style axis from a child axis, using only the shared factory and the
 * type support helpers.
 */
package com.tibco.xml.xmodel.xpath.type;

/**
 * Axis helpers shared by the node types.
 */
final class XTypeAxisSupport {

    private XTypeAxisSupport() {
    }

    /**
     * The descendant-or-self axis of a child axis: each child with its own descendants, repeated.
     * The element and document types give their descendants through descendantAxis; other nodes
     * have none.
     */
    static XType getDescendantOrSelfAxis(XType childAxis) {
        if (XTypeSupport.isEmptySet(childAxis) || XTypeSupport.isPreviousError(childAxis)) {
            return childAxis;
        }
        XType children = XTypeSupport.stripRepeatsAndParens(childAxis);
        XType descendants = children.descendantAxis();
        // Descendants add nothing when they are null, the very same object as the children, or
        // empty, and then only the child axis is repeated. Otherwise each repeat may be a child or
        // one of its descendants.
        if (descendants == null || descendants == children || XTypeSupport.isEmptySet(descendants)) {
            return XTypeFactory.createRepeats(childAxis, XOccurrence.REPEATING);
        }
        return XTypeFactory.createRepeats(XTypeFactory.createChoice(childAxis, descendants), XOccurrence.REPEATING);
    }
}

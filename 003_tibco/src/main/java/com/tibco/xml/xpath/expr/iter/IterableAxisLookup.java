/*
 * Maps each supported Axis constant to the shared IterableAxis singleton that walks it, by running
 * through a fixed chain of identity comparisons.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.xml.xquery.Axis;

/**
 * Static-only holder; the private constructor below prevents instances.
 */
public final class IterableAxisLookup {
    /**
     * Shouldn't be instantiating me.
     */
    private IterableAxisLookup() {
    }

    /**
     * Compares with ==, so only the exact Axis constants match; thirteen axes are covered, each
     * answered by its class's getInstance().
     */
    public static IterableAxis lookupAxis(Axis axis) {
        if (axis == Axis.CHILD) {
            return IterableChildAxis.getInstance();
        } else if (axis == Axis.DESCENDANT) {
            return IterableDescendantAxis.getInstance();
        } else if (axis == Axis.PARENT) {
            return IterableParentAxis.getInstance();
        } else if (axis == Axis.FOLLOWING_SIBLING) {
            return IterableFollowingSiblingAxis.getInstance();
        } else if (axis == Axis.PRECEDING_SIBLING) {
            return IterablePrecedingSiblingAxis.getInstance();
        } else if (axis == Axis.FOLLOWING) {
            return IterableFollowingAxis.getInstance();
        } else if (axis == Axis.PRECEDING) {
            return IterablePrecedingAxis.getInstance();
        } else if (axis == Axis.ATTRIBUTE) {
            return IterableAttributeAxis.getInstance();
        } else if (axis == Axis.NAMESPACE) {
            return IterableNamespaceAxis.getInstance();
        } else if (axis == Axis.SELF) {
            return IterableSelfAxis.getInstance();
        } else if (axis == Axis.DESCENDANT_OR_SELF) {
            return IterableDescendantOrSelfAxis.getInstance();
        } else if (axis == Axis.ANCESTOR_OR_SELF) {
            return IterableAncestorOrSelfAxis.getInstance();
        } else if (axis == Axis.ANCESTOR) {
            return IterableAncestorAxis.getInstance();
        }
        // Reached for any axis not listed above, including null, which gives the message
        // 'axis=null' through string concatenation.
        throw new IllegalArgumentException("axis=" + axis);
    }

}

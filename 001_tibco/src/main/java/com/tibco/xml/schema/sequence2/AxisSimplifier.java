package com.tibco.xml.schema.sequence2;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;

/**
 * The AxisSimplifier class manipulates types to remove redundancy after axis navigation.
 * The overall goal of these manipulations is to reduce the number of branches of the
 * sequence type tree.
 */
public final class AxisSimplifier {

    // ----------------------------------------------------------------
    /**
     * Simplifies a descendant of this item type.
     */
    public static SmSequenceType simplifyDescendant(SmSequenceType result) {
        // Find the descendants.
        SmSequenceType child = result.descendantAxis();

        // Sort out the return type.
        if (SequenceTypes.isErrorSequence(child)) {
            // An error from the descendant axis is passed on unchanged instead of being joined
            // with the self axis.
            return child;
        }

        if (SequenceTypes.isEmptySequence(child)) {
            // If the descendant axis comes back empty then return the
            // type itself.
            return result;
        }

        // Join the self axis with the descendants.
        return SequenceTypeFactory.joinTypes(result.selfAxis(), child);
    } // simplifyDescendant()

    // ----------------------------------------------------------------

    /**
     * Ancestor type returned when the parent is the root.
     */
    private static final SmSequenceType rootAncestor =
        SequenceTypeFactory.joinTypes(StandardSequenceTypes.elementOrAttributeChoice,
                                      StandardSequenceTypes.repeatingElement);

    /**
     * Simplifies the ancestor from this item type. An empty parent axis
     * is returned as it is.
     */
    public static SmSequenceType simplifyAncestor(SmSequenceType result) {
        if (SequenceTypes.isNoneSequence(result)) {
            // Cannot generate any ancestor axis because the
            // type only matched nothing.
            return result;
        }

        // Find the ancestor.
        SmSequenceType child = result.parentAxis();

        // Sort out the return type.
        if (SequenceTypes.isErrorSequence(child)) {
            // An error from the parent axis is returned as is and stops the climb.
            return child;
        }

        if (SequenceTypes.isEmptySequence(child)) {
            // It's the root element.
            return child;
        }

        // This is an identity test. Only the shared StandardSequenceTypes instance marks the root
        // here; an equal but distinct type is climbed like any other parent.
        if (child == StandardSequenceTypes.elementOrAttributeChoice) {
            // if your parent in the mixed element-or-attribute choice
            // then you are at the root.  There are potentially
            // an unbounded number of them but pick the repeating one.
            return rootAncestor;
        }

        // Each call climbs one parent. The recursion ends on a none input, an empty or error
        // parent axis, or the root choice.
        SmSequenceType grandchild = simplifyAncestor(child);
        if (SequenceTypes.isEmptySequence(grandchild)) {
            // The parent has no further ancestors.
            return child;
        }

        // Join the parent with its ancestors.
        return SequenceTypeFactory.joinTypes(child, grandchild);
    } // simplifyAncestor()

    // ----------------------------------------------------------------
    /**
     * Simplifies the ancestor-or-self operation
     */
    public static SmSequenceType simplifyAncestorOrSelf(SmSequenceType result) {
        // Find the ancestor.
        SmSequenceType child = simplifyAncestor(result);
        SmSequenceType grandchild = result.selfAxis();

        // Sort out the return type.
        if (SequenceTypes.isErrorSequence(child) ||
            SequenceTypes.isErrorSequence(grandchild)) {
            // Unlike simplifyAncestor, an error on either side is widened to the any-item sequence
            // rather than passed on.
            return StandardSequenceTypes.anyItemSequence;
        }

        // Self comes first in the join, followed by the ancestors.
        return SequenceTypeFactory.joinTypes(grandchild, child);
    } // simplifyAncestorOrSelf()

    // ----------------------------------------------------------------
    /**
     * Simplifies a following by this item type. The tendency is toward brutal, overly
     * pessimistic simplification of the resultant type.
     * The following is built from the following siblings of the item and
     * the following of its parent.
     */
    public static SmSequenceType simplifyFollowing(SmSequenceType result) {
        // Empty, error and none inputs are returned unchanged. These also end the recursion
        // through the parent axis below.
        if (SequenceTypes.isEmptySequence(result)) {
            return result;
        }

        if (SequenceTypes.isErrorSequence(result)) {
            return result;
        }

        if (SequenceTypes.isNoneSequence(result)) {
            return result;
        }

        // Following siblings of the item.
        SmSequenceType child = result.followingSiblingAxis();
        // This is an identity test. When the siblings are already the repeating child node, the
        // parent is never visited, so nothing can narrow the result.
        if (child == StandardSequenceTypes.repeatingChildNode) {
            // the optimum result
            return child;
        }

        // if the parent of this item is the root of the document
        // then there is no following but we pretend that there is
        // by returning the "invented" construct and we let the highest
        // cases sort it out.
        SmSequenceType parent = result.parentAxis();
        SmSequenceType grandchild;
        // The root case uses the repeating child node in place of a further recursion, so the
        // climb stops here.
        if (parent == StandardSequenceTypes.elementOrAttributeChoice) {
            // if your parent in the mixed element-or-attribute choice
            // then you are at the root.  There are potentially
            // an unbounded number of them but pick the repeating one.
            grandchild = StandardSequenceTypes.repeatingChildNode;
        } else {
            // Recurses one parent up per call until one of the early returns above applies.
            grandchild =  simplifyFollowing(parent);
        }

        // An error from the parent side widens to the any-item sequence. Because the empty-parent
        // test comes next, an error from the siblings is returned as is when the parent side is
        // empty.
        if (SequenceTypes.isErrorSequence(grandchild)) {
            return StandardSequenceTypes.anyItemSequence;
        }
        if (SequenceTypes.isEmptySequence(grandchild)) {
            return child;
        }
        if (SequenceTypes.isErrorSequence(child)) {
            return StandardSequenceTypes.anyItemSequence;
        }
        if (SequenceTypes.isEmptySequence(child)) {
            return grandchild;
        }

        // Siblings come first in the join, followed by what follows the parent.
        return SequenceTypeFactory.joinTypes(child, grandchild);
    }

    // ----------------------------------------------------------------
    /**
     * Simplifies a preceding by this item type. The tendency is toward brutal, overly
     * pessimistic simplification of the resultant type.
     * The preceding is built from the preceding siblings of the item and
     * the preceding of its parent.
     */
    public static SmSequenceType simplifyPreceding(SmSequenceType result) {
        if (SequenceTypes.isEmptySequence(result)) {
            return result;
        }

        if (SequenceTypes.isErrorSequence(result)) {
            return result;
        }

        if (SequenceTypes.isNoneSequence(result)) {
            return result;
        }

        // Preceding siblings of the item.
        SmSequenceType child = result.precedingSiblingAxis();
        // Same identity short cut as in simplifyFollowing. Repeating child node siblings end the
        // search without looking at the parent.
        if (child == StandardSequenceTypes.repeatingChildNode) {
            // the optimum result
            return child;
        }

        // if the parent of this item is the root of the document
        // then there is no preceding but we pretend that there is
        // by returning the "invented" construct and we let the highest
        // cases sort it out.
        SmSequenceType parent = result.parentAxis();
        SmSequenceType grandchild;
        if (parent == StandardSequenceTypes.elementOrAttributeChoice) {
            // if your parent in the mixed element-or-attribute choice
            // then you are at the root.  There are potentially
            // an unbounded number of them but pick the repeating one.
            grandchild = StandardSequenceTypes.repeatingChildNode;
        } else {
            grandchild =  simplifyPreceding(parent);
        }

        // If either side is empty, the other side is returned alone. Otherwise both are joined,
        // with the siblings first.
        if (SequenceTypes.isEmptySequence(grandchild)) {
            return child;
        }
        if (SequenceTypes.isEmptySequence(child)) {
            return grandchild;
        }
        return SequenceTypeFactory.joinTypes(child, grandchild);
    }


}

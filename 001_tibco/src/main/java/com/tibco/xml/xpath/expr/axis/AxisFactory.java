/*
 * Maps an XPathAxis constant to its AxisExpression by testing each supported constant in turn.
 * Every branch returns that class's getInstance result, so repeated calls for the same axis give
 * back the same object. Any other value, null included, ends in IllegalArgumentException.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.xml.xquery.XPathAxis;

/**
 * Factory to create XML axis expressions. Most of these are object singletons.
 */
public final class AxisFactory
{
    public static AxisExpression create(XPathAxis xpathAxis)
    {
        // Constants are compared by reference with ==. Only the exact XPathAxis constants match,
        // and any other object reaches the exception.
        if (XPathAxis.CHILD == xpathAxis) {
            return ChildAxis.getInstance();
        }
        else if (XPathAxis.DESCENDANT == xpathAxis) {
        	return DescendantAxis.getInstance();
        }
        else if (XPathAxis.PARENT == xpathAxis) {
        	return ParentAxis.getInstance();
        }
        else if (XPathAxis.FOLLOWING_SIBLING == xpathAxis) {
        	return FollowingSiblingAxis.getInstance();
        }
        else if (XPathAxis.PRECEDING_SIBLING == xpathAxis) {
        	return PrecedingSiblingAxis.getInstance();
        }
        else if (XPathAxis.FOLLOWING == xpathAxis) {
        	return FollowingAxis.getInstance();
        }
        else if (XPathAxis.PRECEDING == xpathAxis) {
        	return PrecedingAxis.getInstance();
        }
        else if (XPathAxis.ATTRIBUTE == xpathAxis) {
        	return AttributeAxis.getInstance();
        }
        else if (XPathAxis.NAMESPACE == xpathAxis) {
        	return NamespaceAxis.getInstance();
        }
        else if (XPathAxis.SELF == xpathAxis) {
            return SelfAxis.getInstance();
        }
        else if (XPathAxis.DESCENDANT_OR_SELF == xpathAxis) {
            return DescendantOrSelfAxis.getInstance();
        }
        else if (XPathAxis.ANCESTOR_OR_SELF == xpathAxis) {
            return AncestorOrSelfAxis.getInstance();
        }
        else if (XPathAxis.ANCESTOR == xpathAxis) {
            return AncestorAxis.getInstance();
        }
        else {
            // For a null argument the message reads "axis=null", because string concatenation
            // prints null.
            throw new IllegalArgumentException("axis=" + xpathAxis);
        }
    }

    /**
     * The private constructor keeps the class to its static create method.
     */
    private AxisFactory() {
    }
}

/*
 * Builds an XPath expression value that addresses toContext by climbing from it to the root
 * through XmlTreeNodeSupport.getParentTreeNode, making one PathStep for each ancestor that is not
 * the document. The steps are pushed onto a stack while climbing, and popping them yields
 * root-first order. fillStep sets the axis and the name or kind for each step, and fillPosition
 * adds the sibling position for child-axis steps.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodePositional;
import com.tibco.xml.xquery.Axis;

class XPathExpressionBuilder {
    
    public static XmlAtomicValue buildExpression(XmlTreeNode fromContext, XmlTreeNode toContext) { 
        if (toContext == null) {
            throw new IllegalArgumentException("to context is null");
        }
        StackLight stack = new StackLight();
        // Example: for document/a/b with toContext b, the stack receives b then a, and popping
        // gives [a, b], which serializes as /a[1]/b[1].
        for (XmlTreeNode current = toContext; current != null; current = XmlTreeNodeSupport.getParentTreeNode(current)) {
            if (current.getNodeKind() != XmlNodeKind.DOCUMENT) {
                PathStep step = new PathStep();
                fillStep(current, step);
                stack.push(step);
            }
        }
        int n = stack.size();
        PathStep[] steps = new PathStep[n];
        int i = 0;
        // This happens when toContext is itself the document; the step-less value serializes as
        // "/".
        if (n == 0) {
            return new XPathExpressionValue();
        } else {
            while (!stack.empty()) {
                steps[i++] = (PathStep)stack.pop();
            }
            return new XPathExpressionValue(steps);
        }
    }

    /**
     * Attribute and namespace steps get no position, so it stays 0, and the serializer writes no
     * predicate for them; any other kind throws.
     */
    private static void fillStep(XmlTreeNode node, PathStep step) {
        if (node.getNodeKind() == XmlNodeKind.ELEMENT) {
            step.axis = Axis.CHILD;
            step.name = node.getName();
            fillPosition(node, step);
        } else if (node.getNodeKind() == XmlNodeKind.TEXT) {
            step.axis = Axis.CHILD;
            step.kind = XmlNodeKind.TEXT;
            fillPosition(node, step);
        } else if (node.getNodeKind() == XmlNodeKind.ATTRIBUTE) {
            step.axis = Axis.ATTRIBUTE;
            step.name = node.getName();
        } else if (node.getNodeKind() == XmlNodeKind.NAMESPACE) {
            step.axis = Axis.NAMESPACE;
            step.name = node.getName();
        } else if (node.getNodeKind() == XmlNodeKind.COMMENT) {
            step.axis = Axis.CHILD;
            step.kind = XmlNodeKind.COMMENT;
            fillPosition(node, step);
        } else if (node.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION) {
            step.axis = Axis.CHILD;
            step.kind = XmlNodeKind.PROCESSING_INSTRUCTION;
            fillPosition(node, step);
        } else {
            throw new RuntimeException();
        }
    }
    
    /**
     * A positional node reports its own position; otherwise TreeNodePosition.getPosition counts
     * siblings of the same kind and name.
     */
    private static void fillPosition(XmlTreeNode node, PathStep step) {
        if (node instanceof XmlTreeNodePositional) {
            step.position = ((XmlTreeNodePositional)node).getPosition();
        } else {
            step.position = TreeNodePosition.getPosition(node);
        }
    }
    
}

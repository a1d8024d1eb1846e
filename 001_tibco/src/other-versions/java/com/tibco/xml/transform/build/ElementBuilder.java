/*
 * Compiles an element node into a report node: it records the surrounding context and types,
 * compiles each child under the new node, then looks the element's name up among the root's
 * declared patterns. A match gives the node a repeating node-or-any output type through
 * TransformPlanner.bindRemainder; no match attaches a NamedError, and a missing name attaches a
 * MissingAttributeError, both leaving an any-item remaining type. Every path ends with
 * TransformPlanner.finishContext before returning.
 */
package com.tibco.xml.transform.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.error.MissingAttributeError;
import com.tibco.xml.transform.error.NamedError;
import com.tibco.xml.transform.node.ExecutableNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.PatternHolder;
import com.tibco.xml.transform.node.PathHolder;
import com.tibco.xml.transform.node.SortKey;
import com.tibco.xml.xquery.expr.ExprContext2;

public class ElementBuilder implements CompileStep
{
    public ReportNode compile (Node2 onode, ReportNode parent, ExprContext2 context, 
                        SmSequenceType contextType, SmSequenceType remainingType,
                        int containerIndex, TransformOptions options) {
        // Any Node2 that is not an ExecutableNode makes this cast throw ClassCastException.
        return buildElement ((ExecutableNode)onode, parent, context, contextType, remainingType, containerIndex, options);
    }

    /**
     * Check an element output.
     * @param onode the element node
     * @param parent the parent report node
     * @return the report node for the element.
     */
    private ReportNode buildElement (ExecutableNode onode, ReportNode parent, ExprContext2 outerContext, 
                        SmSequenceType contextType, SmSequenceType remainingType,
                        int containerIndex, TransformOptions options) {
        // Constructing the node attaches it to the parent's children and shares the parent's
        // output holder, or makes a new holder when parent is null, so it must exist before
        // children are built under it.
        ReportNode result = new ReportNode (onode, parent);
        result.setInitialType (contextType);
        result.setContextItems (outerContext);
        // The outer context serves as context items, variables and select set alike; no wrapped
        // expression context is built for the element.
        result.setVariableSet (outerContext);
        result.setSelectSet (outerContext);
        result.setExpectedType(remainingType);
        result.setBindingType (remainingType);

        // Check all children.
        for (Node2 child : onode.getChildren ()) {
            // Path and sort-key children get their own context built with anyItemSequence as both
            // context and remaining type, keeping this element's container index; all other
            // children go through buildChild.
            if (child instanceof PathHolder || child instanceof SortKey) {
                TransformPlanner.buildContext (child, result, outerContext, StandardSequenceTypes.anyItemSequence, StandardSequenceTypes.anyItemSequence, containerIndex, options);
            }
            else {
                TransformPlanner.buildChild (true, true, child, result, options);
            }
        }
        
        // We need to find a name
        ExpandedName name = onode.getName ();
        if (name != null) {
            // The scan has no break, so when several patterns share the name the last one wins,
            // e.g. patterns [a, b, a] with name a select index 2.
            PatternHolder[] patterns = onode.getRoot ().getDeclarations ().getPatterns ();
            PatternHolder match = null;
            for (int p = 0; p < patterns.length; p++) {
                if (name.equals (patterns[p].getName ())) {
                    match = patterns[p];
                }
            }
            if (match != null) {
                SmSequenceType nodeType = StandardSequenceTypes.repeatingNodeOrAny;
                TransformPlanner.bindRemainder (result, nodeType, false, options);
                TransformPlanner.finishContext (result);
                result.setOutputType (nodeType);
                return result;
            }
            // For an unknown name the error becomes the node's action and the remaining type falls
            // back to anyItemSequence; the output type is left unset.
            result.setAction (new NamedError (name));
            result.setRemainingType (StandardSequenceTypes.anyItemSequence);
            TransformPlanner.finishContext (result);
            return result;
        }
        // With no name at all the node is reported as missing an attribute, using
        // XslNames.NO_NS_NAME.
        result.setAction (new MissingAttributeError (XslNames.NO_NS_NAME));
        result.setRemainingType (StandardSequenceTypes.anyItemSequence);
        TransformPlanner.finishContext (result);
        return result;
    }
}

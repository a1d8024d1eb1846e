/*
 * Compiles a node into a report node whose context items and variables come from an
 * expression-wrapped context, while selects keep the outer context; expected and binding types are
 * the remaining type, and the initial type is the context type. Helpers map attribute names in the
 * XML Schema instance namespace to standard sequence types, and try to push or match a binding
 * through TransformPlanner depending on the strict and trace options.
 */
package com.tibco.xml.transform.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.ExprContext2;

class XsiBindingBuilder implements CompileStep
{
    public ReportNode compile (Node2 onode, ReportNode parent, ExprContext2 outerContext, 
                        SmSequenceType contextType, SmSequenceType remainingType,
                        int containerIndex, TransformOptions options) {
        ReportNode result = new ReportNode (onode, parent);
        // Only context items and variables see the wrapped context; the select set resolves
        // against outerContext.
        ExprContext2 context = TransformPlanner.wrapExpression (onode, outerContext);
        result.setContextItems (context);
        result.setVariableSet (context);
        result.setSelectSet (outerContext);
        result.setExpectedType (remainingType);
        result.setBindingType (remainingType);
        result.setInitialType (contextType);
        // No children are compiled here; finishContext is the only step after the fields are set,
        // and the node is returned without an action or output type.
        TransformPlanner.finishContext (result);
        return result;
    }

    /**
     * Resolves the type of an xsi attribute, or null if the name is not one.
     */
    private static SmSequenceType resolveXsiType (ExpandedName name) {
        // Calling equals on the literal means a null namespace URI simply yields false, so any
        // name outside this namespace returns null.
        if ("http://www.w3.org/2001/XMLSchema-instance".equals (name.getNamespaceURI ())) {
            String localName = name.getLocalName ();
            // The local name is compared with four XSDL attribute names: type, schemaLocation,
            // noNamespaceSchemaLocation and nil; any other local name in this namespace also falls
            // through to null.
            if (XSDL.ATTR_TYPE.getName ().equals (localName)) {
                // the xsi:type attribute
                return StandardSequenceTypes.typeAttribute;
            }
            else if (XSDL.ATTR_SCHEMA_LOCATION.getName ().equals (localName)) {
                return StandardSequenceTypes.schemaLocationAttribute;
            }
            // the no-namespace version of the schema location
            else if (XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION.getName ().equals (localName)) {
                return StandardSequenceTypes.noNamespaceSchemaLocationAttribute;
            }
            else if (XSDL.ATTR_NIL.getName ().equals (localName)) {
                return StandardSequenceTypes.nilAttributeType;
            }

        }
        return null;
    }
    private void checkBinding (ReportNode parent, ReportNode node, SmSequenceType contextType, TransformOptions options) {
        // Strict mode first tries pushing the binding to a previous node, and success ends the
        // check. Otherwise, with tracing on, it looks for a remainder match against an attribute
        // type named with namespace "*" and the context type's local name, so contextType must
        // have a non-null name here. If both fail, nothing is changed.
        if (options.strict ()) {
            if (TransformPlanner.pushToPrevious (parent, node, contextType, false)) {
                return;
            }
        }
        if (options.isTraceEnabled ()) {
            if (TransformPlanner.findRemainderMatch (node, 
                                                     SequenceTypeFactory.namedAttributeType (ExpandedName.makeName ("*", contextType.getName ().getLocalName ()), (SmType) null),
                                                            false)) {
                return;
            }
        }
    }
}

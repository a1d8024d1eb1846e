/*
 * Typing node for the namespace axis step; it reports neither multi-level nor non-subtree
 * traversal, and its type never depends on the context.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class NamespaceAxisExpr extends AxisExpr {

    public NamespaceAxisExpr() {
    }

    public int getKindId() {
        return 167;
    }

    public boolean isMultiLevel() {
        return false;
    }

    public boolean hasNonSubTreeTraversal() {
        return false;
    }

    /**
     * Neither context nor evalInfo is read, and nothing is recorded in evalInfo for this node.
     */
    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
        // Namespace nodes are not modelled in the schema types; they type as node*.
        return SmSequenceTypeFactory.createRepeats(SMDT.NODE, SmCardinality.REPEATING);
    }

    public Axis getAxis() {
        return Axis.NAMESPACE;
    }
}

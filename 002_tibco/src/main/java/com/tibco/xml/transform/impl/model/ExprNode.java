/*
 * Abstract link between the plain node base and the expression interface; it only forwards parent
 * and position to TmNodeBase.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmExpr;
import com.tibco.xml.transform.model.TmNode;

abstract class ExprNode
    extends TmNodeBase
    implements TmExpr
{

    public ExprNode(TmNode parent) {
        super(parent);
    }

    public ExprNode(TmNode parent, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
    }
}

/*
 * Holds a childless tree node reported under the XSL key element name. It stores a target name, a
 * compiled pattern and a query expression through plain accessors with no validation, so any of
 * these may be null until set.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.MatchNode;
import com.tibco.xml.transform.node.TmNode;
import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xquery.expr.SerializableExpr;

public class ParamNode extends AbstractNamespaceConstructor implements MatchNode {
    private ExpandedName targetName;

    private CompiledPattern pattern;

    private SerializableExpr expression;

    public ParamNode(TmNode parent, int line, int column) {
        super(parent, line, column);
    }

    public ExpandedName getExpandedName() {
        // The reported name comes from XslNames.XSL_KEY and not from the class name, so
        // TransformNavigator.getName and other tree walkers see this node as a key element.
        return XslNames.XSL_KEY;
    }
    public ExpandedName getTargetName() {
        return targetName;
    }
    public void setTargetName(ExpandedName targetName) {
        this.targetName = targetName;
    }

    /**
     * Gets the compiled pattern used for matching.
     */
    public CompiledPattern getPattern() {
        return pattern;
    }
    public void setPattern(CompiledPattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Gets the query.
     */
    public SerializableExpr getExpression() {
        return expression;
    }
    public void setExpression(SerializableExpr expression) {
        this.expression = expression;
    }

    /**
     * This node has no children.
     */
    public boolean hasChildren() {
        return false;
    }

    /**
     * This node has no children.
     */
    public TmNode[] getChildren() {
        return BaseNode.EMPTY;
    }

}

/*
 * Evaluates its single argument through ArgExec and, for a node sequence, keeps one node per
 * string value. A HashMap keyed by that string remembers which values were already seen. String
 * values are computed with the context's load configuration and legacy-mode flag.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

import java.util.HashMap;

/*
 * A DistinctFunction returns the nodes of its argument whose string values
 * are distinct, keeping the first node of each value.
 */

class DistinctFunction extends AbstractFunction
{
    static public FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DistinctFunction(functionName, arguments);
            }

            private final void initialize() {}
        };
    }

    private DistinctFunction(ExpandedName name, Expr[] arguments)
    {
        super(name, arguments);
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException
    {
        // Exactly one argument is required. Any other count throws ArgumentCountException before
        // the argument is evaluated.
        if (m_args.length == 1) {
            XmlSequence seq = ArgExec.execute(m_args, 0, focus, context, m_name);
            if (seq.isEmpty()) {
                return ItemSequence.EMPTY;
            } else if (seq.isNodeSet()) {
                HashMap set = new HashMap();
                NodeSequence ns = new NodeSequence();
                int len = seq.size();
                // Scanning in input order means the first node with each string value is kept and
                // the output order follows the input order. For nodes whose values are a, b, a,
                // the result is the first two nodes.
                for (int i = 0; i < len; i++) {
                    XmlTreeNode node = (XmlTreeNode) seq.getItem(i);
                    String key = XmlTreeNodeSupport.getStringValue(node, context.getLoadConfig(), context.isLegacyMode());
                    if (!set.containsKey(key)) {
                        ns.add(node);
                        set.put(key, node);
                    }
                }
                return ns;
            } else if (seq.isAtomSet()) {
                // Atomic values are rejected with IllegalArgumentException. A sequence that is
                // neither empty, a node set nor an atom set fails with a bare RuntimeException.
                throw new IllegalArgumentException();                
            } else {
                throw new RuntimeException();
            }
        } else {
            throw new ArgumentCountException(m_name);
        }
    }
}

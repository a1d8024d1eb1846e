/*
 * Evaluates one argument and removes repeated nodes from it, keeping the first of each in input
 * order. execute checks the count and evaluates the argument, then the static distinctNodes does
 * the filtering. It uses a HashMap keyed on the node objects, so whether two nodes count as the
 * same is decided by their equals and hashCode.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;

import java.util.HashMap;

/*
 * A DistinctNodesFunction removes duplicate nodes from its argument,
 * keeping the first occurrence of each node.
 */

class DistinctNodesFunction extends AbstractFunction
{
    static public FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DistinctNodesFunction(functionName, arguments);
            }

            private final void initialize() {}
        };
    }

    private DistinctNodesFunction(ExpandedName name, Expr[] arguments)
    {
        super(name, arguments);
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException
    {
        if (m_args.length == 1) {
            XmlSequence seq;
            // An error while evaluating the argument is wrapped in DynamicArgumentError with index
            // 0 and the function name, keeping the original as its cause.
            try {
                seq = m_args[0].execute(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            return distinctNodes(seq);
        } else {
            throw new ArgumentCountException(m_name);
        }
    }
    
    private static XmlSequence distinctNodes(XmlSequence seq) {
        if (seq.isEmpty()) {
            return ItemSequence.EMPTY;
        } else if (seq.isNodeSet()) {
            HashMap set = new HashMap();
            NodeSequence ns = new NodeSequence();
            int len = seq.size();
            for (int i = 0; i < len; i++) {
                XmlTreeNode node = (XmlTreeNode) seq.getItem(i);
                // For the sequence n1, n2, n1, the second n1 is found in the map and skipped,
                // giving n1, n2. The stored value is never read; only the key matters.
                if (!set.containsKey(node)) {
                    ns.add(node);
                    set.put(node, node);
                }
            }
            return ns;
        } else if (seq.isAtomSet()) {
            // Atomic input throws IllegalArgumentException. Anything else that is not empty and
            // not a node set throws RuntimeException.
            throw new IllegalArgumentException();                
        } else {
            throw new RuntimeException();
        }
    }
}

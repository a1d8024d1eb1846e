/*
 * Computes the local name of a node as a string. With no argument it uses the context item, and
 * with one it uses the first item of the argument's result. A non-node, an empty sequence, a
 * missing context item or an unnamed node gives the empty string; more than one argument raises
 * ZeroOrOneArgError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

class LocalNameFunction extends AbstractStringTypeFunction {


    /**
     * Factory for instances; the constructor is private.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            
            {
                initLocalName();
            }

            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new LocalNameFunction(expandedName, args);
            }

            private final void initLocalName() {
            }
    };
    }



    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        XmlItem item = null;
        
        if (m_args.length == 0) {
            item = focus.getContextItem();
        } else if (m_args.length == 1) {
            // Only the first item of the evaluated sequence is examined.
            XmlSequence sequence = ArgExec.execute(m_args, 0, focus, context, m_name);
            if (sequence.isEmpty()) {
                
                return "";
            }
            item = sequence.getItem(0);
        } else {
            throw new ZeroOrOneArgError(m_name);
        }

        // Reached only in the zero-argument case, when no context item is set.
        if (item == null) {
            
            return "";
        }

        if (item instanceof XmlTreeNode) {
            XmlTreeNode node = (XmlTreeNode)item;
            // An unnamed tree node yields the empty string rather than an error.
            if (node.getName() != null) {
                                    
                return node.getName().getLocalName();
            }
        }
        return "";
    }

    

    private LocalNameFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}

/*
 * Evaluates its single argument and looks only at the first item. If that item is a tree node, its
 * base URI is returned as an xs:string. An empty argument, or a node whose base URI is null, gives
 * the empty sequence. A first item that is not a node raises FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

/**
 * Retrieve the base uri of the first input node.
 * <p>
 * XSLT: Return the base URI for a node
 */
class BaseUriFunction extends AbstractFunction
{
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new BaseUriFunction(functionName, args);
            }
        };
    }

    private BaseUriFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Any argument count other than exactly one is rejected before evaluation.
        if (m_args.length != 1) throw new ZeroOrOneArgError(m_name);
        XmlSequence node = ArgExec.execute(m_args, 0, focus, context, m_name);
        
         if (node.isEmpty()) return ItemSequence.EMPTY;
        // Items after the first are ignored, so a sequence of several nodes reports only the base
        // URI of the first.
        XmlItem n = node.getItem(0);
        if (n instanceof XmlTreeNode) {
            XmlTreeNode x = (XmlTreeNode) n;
            String uri = x.getBaseURI();
            // A null URI is mapped to the empty sequence instead of an empty string.
            return (uri != null) ? new XsString(uri) : ItemSequence.EMPTY;
        } else {
            throw new FunctionCallException(m_name.getLocalName()+" argument must be a node-set.");            
        }
    }
}

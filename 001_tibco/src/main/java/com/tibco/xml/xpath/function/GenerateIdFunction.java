/*
 * Generates a string id for a node. With no arguments it uses the focus's context item. With one
 * argument it uses the first item of the evaluated sequence. In both cases the result is "" when
 * there is no item, and any other argument count raises ZeroOrOneArgError. idForItem accepts only
 * tree nodes. It turns them into ids with nodeId, which is based on the node's hashCode.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

class GenerateIdFunction extends AbstractStringTypeFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new GenerateIdFunction(expandedName, args);
            }
        };
    }
    
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length == 0) {
            XmlItem contextItem = focus.getContextItem();
            if (null != contextItem) {
                // A context item that is not a node fails inside idForItem. It does not give "".
                return idForItem(contextItem);
            }
            else {
                return "";
            }
        }
        else if (m_args.length == 1) {
            XmlSequence arg0 = ArgExec.execute(m_args, 0, focus, context, m_name);
            int arg0count = arg0.size();
            if (arg0count > 0) {
                // Only the first item is used. Any further items in the sequence are ignored and
                // never checked for being nodes.
                XmlItem arg0item = arg0.getItem(0);
                return idForItem(arg0item);
            }
            else {
                return "";
            }
        }
        else {
            throw new ZeroOrOneArgError(m_name);
        }
    }
    
    private static String nodeId(XmlTreeNode node) {
        // the prefix N marks an id generated for a node; it is followed by
        // the node's hash code in upper-case hex
        int hashCode = node.hashCode();
        StringBuffer buf = new StringBuffer("N");
        // For example, hash code 255 gives "NFF". A negative hash code such as -1 is printed
        // unsigned by toHexString, which gives "NFFFFFFFF".
        buf.append(Integer.toHexString(hashCode).toUpperCase());
        return buf.toString();
    }
    
    private String idForItem(XmlItem xi) throws ExprException {
        if (xi instanceof XmlTreeNode) {
            XmlTreeNode xn = (XmlTreeNode)xi;
            return nodeId(xn);
        }
        else if (xi instanceof XmlAtomicValue) {
            // Atomic values are rejected with a FunctionCallException that describes the expected
            // node? signature.
            throw new FunctionCallException(
                    m_name.getLocalName() + "($node as node?), expecting a node, got an atomic-value."
            );
        }
        else {
            throw new RuntimeException();
        }
    }
  
    private GenerateIdFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}

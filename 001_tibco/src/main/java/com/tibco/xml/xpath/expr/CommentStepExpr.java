/*
 * Evaluates a path step that keeps only the comment nodes an axis yields from the context node. If
 * the context item is not a tree node, the result is the empty sequence. The axis is built once in
 * the constructor and reused on every execution. Linking does nothing, and plan output is not
 * supported.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.axis.AxisExpression;
import com.tibco.xml.xpath.expr.axis.AxisFactory;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * Selects the comment nodes on an axis of the context node.
 */
final class CommentStepExpr extends BaseExpr {

    private final AxisExpression axis;
    
    public void link(ExprLinkContext functionFactory) {
    }

    public void showplan(XmlContentHandler contentHandler, ExprPlanFormat language) {
        // Plan output is refused with an exception that names the concrete class.
        throw new UnsupportedOperationException(this.getClass().getName());
    }
    
	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		XmlItem item = focus.getContextItem();
		if (item instanceof XmlTreeNode) {
			return selectComments((XmlTreeNode) item);
		} else {
			return NodeSequence.EMPTY;
		}
	}

	/**
	 * No sequence is allocated until a second comment is found. With no comments the result is
	 * EMPTY, with one it is the node itself, which serves as a single-item list, and with two or
	 * more it is a NodeSequence in axis order.
	 */
	private XmlNodeList selectComments(XmlTreeNode context) {
		Iterator i = axis.iterate(context, null);
		XmlTreeNode first = null;
		NodeSequence lazyResults = null;
		while (i.hasNext()) {
			XmlTreeNode node = (XmlTreeNode) i.next();
			if (node.getNodeKind() == XmlNodeKind.COMMENT) {
				if (first == null) {
					first = node;
				} else if (lazyResults == null)  {
					lazyResults = new NodeSequence();
					lazyResults.add(first);
					lazyResults.add(node);
				} else {
					lazyResults.add(node);
				}
			}
		}
		if (lazyResults != null) {
			return lazyResults;
		} else if (first != null) {
			return first;
		} else {
			return NodeSequence.EMPTY;
		}
	}
	
    public CommentStepExpr(XPathAxis xpathAxis)
    {
        super();
        this.axis = AxisFactory.create(xpathAxis);
    }
}

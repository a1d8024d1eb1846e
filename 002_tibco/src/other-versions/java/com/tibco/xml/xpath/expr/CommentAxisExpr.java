/*
 * Walks one axis from the context node and keeps only comment nodes. The axis iterator is looked
 * up once in the constructor and reused on every evaluation. The result is an empty node sequence
 * when nothing matches, the single comment node itself for one match, or a NodeSequence once a
 * second comment is found.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.util.Iterator;

final class CommentAxisExpr extends AxisExpr {

	private final IterableAxis iterableAxis;

	public CommentAxisExpr(Axis forAxis) {
		super();
		this.iterableAxis = IterableAxisLookup.lookupAxis(forAxis);
	}

	public void link(ExprLinkContext cntx) {
		// No-op
	}

	public void showplan(XmlContentHandler handler, ExprPlanFormat format) {
		throw new UnsupportedOperationException(getClass().getName());
	}

	public XmlSequence execute(ExprFocus focus, ExprContext exprContext) {
		XmlItem item = focus.getContextItem();
		// Items that are not tree nodes, including null, select nothing.
		return item instanceof XmlTreeNode ? selectComments((XmlTreeNode)item) : NodeSequence.EMPTY;
	}
	
	private XmlNodeList selectComments(XmlTreeNode current) {
		// seq stays null until a second comment appears, so the zero- and one-match cases never
		// build a sequence.
		NodeSequence seq = null;
		XmlTreeNode first = null;
		Iterator nodes = iterableAxis.iterator(current, null);
		while (nodes.hasNext()) {
			XmlTreeNode node = (XmlTreeNode) nodes.next();
			if (node.getNodeKind() == XmlNodeKind.COMMENT) {
				if (null == first) {
					first = node;
				} else {
					if (null == seq) {
						seq = new NodeSequence();
						seq.add(first);
					}
					seq.add(node);
				}
			}
		}
		// For matches c1, c2 and c3, the loop first stores c1 in first. It then creates seq
		// holding c1 and c2, then adds c3, so seq returns all three in axis order.
		if (null != seq) {
			return seq;
		} else if (null != first) {
			return first;
		} else {
			return NodeSequence.EMPTY;
		}
	}
	

}

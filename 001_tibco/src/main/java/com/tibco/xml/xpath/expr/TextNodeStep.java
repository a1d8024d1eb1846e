/*
 * Selects the text nodes reached from the context node along one axis. execute returns an empty
 * sequence when the context item is not a node; otherwise collectTextNodes filters the axis
 * iterator by node kind.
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

final class TextNodeStep extends BaseExpr {

	private final AxisExpression nodeSelector;

	/**
	 * There are no sub-expressions to link; the axis selector is fixed at construction.
	 */
	public void link(ExprLinkContext functionCallFactory) {
		//  do nothing
	}

	/**
	 * Plan output is not supported, and calling showplan always throws.
	 */
	public void showplan(XmlContentHandler out, ExprPlanFormat queryLanguage) {
		throw new UnsupportedOperationException(getClass().getName());
	}

	public XmlSequence execute(ExprFocus focus, ExprContext runtimeContext) {
		XmlItem current = focus.getContextItem();
		if (current instanceof XmlTreeNode) {
			return collectTextNodes((XmlTreeNode)current);
		}
		return NodeSequence.EMPTY;
	}

	/**
	 * Each node from the axis is kept only if its kind is TEXT. One match returns the node itself
	 * as the list, with no NodeSequence allocated. On the second match a sequence is created
	 * holding the first match, and no match gives NodeSequence.EMPTY.
	 */
	private XmlNodeList collectTextNodes(XmlTreeNode contextItem) {
		Iterator nodes = this.nodeSelector.iterate(contextItem, null);
		XmlTreeNode first = null;	//  On the common case, there is only a single match.
		NodeSequence seq = null;	//  On the uncommon case, we need to accumulate a sequence.
		while (nodes.hasNext()) {
			final XmlTreeNode node = (XmlTreeNode)nodes.next();
			final XmlNodeKind nodeKind = node.getNodeKind();
			if (nodeKind == XmlNodeKind.TEXT) {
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
		return null != seq ? seq : (null != first ? first : NodeSequence.EMPTY);
	}

	public TextNodeStep(XPathAxis axis) {
		this.nodeSelector = AxisFactory.create(axis);
	}
}

/*
 * Name step that walks one axis from the focus node and keeps the nodes matching an expanded name.
 * The axis selector is built once in the constructor and reused by every call to selectNodes,
 * which hands the axis iterator to XmlTreeNodeSupport.iterate for name filtering.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xpath.expr.axis.AxisExpression;
import com.tibco.xml.xpath.expr.axis.AxisFactory;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

class ChildNameStep extends NameStep {

	private final AxisExpression nodeSelector;

	protected XmlNodeList selectNodes(XmlTreeNode focus, ExpandedName name) {
		final Iterator nextNodes = this.nodeSelector.iterate(focus, null);
		return XmlTreeNodeSupport.iterate(nextNodes, name);
	}

	public ChildNameStep(ExpandedName name, XPathAxis axis) {
		super(name);
		this.nodeSelector = AxisFactory.create(axis);
	}
}

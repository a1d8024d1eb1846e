/*
 * Base for axis steps that start from a tree node. execute hands the context node to the
 * subclass's selectNodes and returns its node list, or returns an empty node sequence when the
 * context item is not a tree node. Linking does nothing. The native plan writes the class name as
 * an element with a nested axis element holding the axis name.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

abstract class TreeNodeAxisExpr extends BaseExpr {

	/**
	 * In the code here the axis is read only to write its name into the plan.
	 */
	private final Axis axis;

	public TreeNodeAxisExpr(Axis which) {
		this.axis = which;
	}
	
	public final void link(ExprLinkContext cntx) {
		// No-op
	}

	public final void showplan(XmlContentHandler handler, ExprPlanFormat format)	throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			handler.startElement(name, null, XSDL.UNTYPED_ANY);
			// The nested try/finally blocks close the axis element and then the outer element even
			// if writing the text throws, so each start call keeps its matching end call.
			try {
				handler.startElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
				try {
					handler.text(axis.getName(), false);
				} finally {
					handler.endElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
				}
			} finally {
				handler.endElement(name, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
		XmlItem contextItem = focus.getContextItem();
		// A null context item fails the instanceof test and also gets the empty node sequence.
		if (contextItem instanceof XmlTreeNode) {
			return selectNodes((XmlTreeNode)contextItem, exprContext.getLoadConfig());
		} else {
			return NodeSequence.EMPTY;
		}
	}

	protected abstract XmlNodeList selectNodes(XmlTreeNode current, XmlNodeTest test);

}

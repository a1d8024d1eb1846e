/*
 * Base for name tests on the context item. execute checks its arguments, then hands a tree-node
 * context item and the stored expanded name to the subclass's selectByName. A null context item or
 * an atomic value gives an empty node sequence, and any other kind of item is rejected with an
 * exception. The native plan writes the class name with a nested name element holding the name;
 * linking does nothing.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Name test against the current context
 */
abstract class NameTestExpr extends AxisExpr {

	/**
	 * Fixed at construction; it is both the name passed to selectByName and the text written in
	 * the plan.
	 */
	private final ExpandedName name;

	public NameTestExpr(ExpandedName name) {
		super();
		this.name = name;
	}

	public final void link(ExprLinkContext cntx) {
		// No-op
	}

	/**
	 * Unlike link and execute, this method is not final, so subclasses may replace the plan
	 * output.
	 */
	public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
			try {
				handler.startElement(ExpandedName.makeName("name"), null, XSDL.UNTYPED_ANY);
				try {
					handler.text(name, false);
				} finally {
					handler.endElement(ExpandedName.makeName("name"), null, XSDL.UNTYPED_ANY);
				}
			} finally {
				handler.endElement(nodeName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	public final XmlSequence execute(ExprFocus focus, ExprContext exprContext) {
		// A null focus or context is rejected up front with a named message rather than failing
		// later on a dereference.
		if (null == focus) {
			throw new IllegalArgumentException("focus is null.");
		}
		if (null == exprContext) {
			throw new IllegalArgumentException("host is null.");
		}
		XmlItem current = focus.getContextItem();
		if (null == current) {
			return NodeSequence.EMPTY;
		} else if (current instanceof XmlTreeNode) {
			return selectByName((XmlTreeNode)current, name);
		} else if (current instanceof XmlAtomicValue) {
			// An atomic context item selects nothing instead of raising an error.
			return NodeSequence.EMPTY;
		} else {
			throw new IllegalArgumentException("context-item in focus must be either null, XmlTreeNode or XmlAtomicValue");
		}
	}

	protected abstract XmlNodeList selectByName(XmlTreeNode node, ExpandedName searchName);

}

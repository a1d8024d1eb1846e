/*
 * Base for axis steps that may start from any item, not only from a tree node. execute hands a
 * non-null context item to the subclass's selectItems and returns its sequence, or returns an
 * empty node sequence when there is no context item. Linking does nothing. The native plan writes
 * the class name with a nested axis element that holds the axis name.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

abstract class ItemAxisExpr extends AxisExpr {

	private final Axis axis;

	public ItemAxisExpr(Axis which) {
		this.axis = which;
	}
	
	public final void link(ExprLinkContext cntx) {
		// No-op
	}

	public final void showplan(XmlContentHandler handler, ExprPlanFormat format)	throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			handler.startElement(name, null, XSDL.UNTYPED_ANY);
			// The nested finally blocks keep every startElement paired with its endElement when
			// the handler throws.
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
		XmlItem node = focus.getContextItem();
		// Only null is filtered here, so atomic values reach selectItems as well, and subclasses
		// must handle them.
		if (null != node) {
			return selectItems(node, exprContext.getLoadConfig());
		} else {
			return NodeSequence.EMPTY;
		}
	}

	protected abstract XmlSequence selectItems(XmlItem node, XmlNodeTest test);

}

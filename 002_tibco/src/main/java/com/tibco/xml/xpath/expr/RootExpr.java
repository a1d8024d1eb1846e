/*
 * Evaluates the '/' step through one shared instance that holds no state. It finds the root of the
 * tree that contains the context node and returns that root as the result, or an empty sequence
 * when the context item is not a tree node. Linking does nothing, and only the native plan format
 * is written.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Represents the '/' operator
 */
class RootExpr extends XmlSequencePullExpr {

	/**
	 * One instance serves every use because the expression holds no state; the private constructor
	 * stops other instances being made.
	 */
	private final static Expr INSTANCE = new RootExpr();
	
	public static Expr getInstance() {
		return INSTANCE;
	}

	private RootExpr() {
		super();
	}
	
	public void link(ExprLinkContext cntx) {
		// No-op
	}

	public void showplan(XmlContentHandler handler, ExprPlanFormat format)
			throws SAXException {
		// The native plan is a single empty element named after the class with its qualifiers
		// stripped; any other format throws with the format's name.
		if (ExprPlanFormat.NATIVE == format) {
			ExpandedName name = new ExpandedName(StripQualifiers.strip(getClass().getName()));
			handler.startElement(name, null, XSDL.UNTYPED_ANY);
			handler.endElement(name, null, XSDL.UNTYPED_ANY);
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
		XmlItem current = focus.getContextItem();
		// A null context item fails this instanceof test too, so it also yields the empty
		// sequence.
		if (current instanceof XmlTreeNode) {
			XmlTreeNode root = XmlTreeNodeSupport.getRoot((XmlTreeNode)current);
			// The root node is returned as the sequence itself, without being wrapped in another
			// sequence.
			return root;
		} else {
			return ItemSequence.EMPTY;
		}
	}

}

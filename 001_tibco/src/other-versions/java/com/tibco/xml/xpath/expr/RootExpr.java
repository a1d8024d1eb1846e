/*
 * Singleton expression that returns the root of the context node's tree. It has no subexpressions,
 * so link does nothing, and showplan can describe it only in the native plan language.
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
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

class RootExpr extends StreamingExpr {

	public static Expr getInstance() {
		return instance;
	}
	
	public void link(FunctionCallFactory factory) {
	}
	
	/**
	 * The plan is a single empty element named after the simple class name; any other language
	 * gets UnsupportedOperationException with the language's text.
	 */
	public void showplan(XmlContentHandler host, QueryLanguage language) throws SAXException {
		if (QueryLanguage.NATIVE == language) {
			String n = getClass().getName();
			String s = StripQualifiers.strip(n);
			ExpandedName name = new ExpandedName(s);
			host.startElement(name, null, XSDL.UNTYPED_ANY);
			host.endElement(name, null, XSDL.UNTYPED_ANY);
		} else {
			throw new UnsupportedOperationException(language.toString());
		}
	}
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlItem item = focus.getContextItem();
		// A context item that is not a tree node, such as an atomic value or null, yields the
		// empty sequence rather than an error.
		if (item instanceof XmlTreeNode) {
			return XmlTreeNodeSupport.getRoot((XmlTreeNode) item);
		} else {
			return ItemSequence.EMPTY;
		}
	}

	private RootExpr() {
	}
	
	private static final Expr instance = new RootExpr();
	
}

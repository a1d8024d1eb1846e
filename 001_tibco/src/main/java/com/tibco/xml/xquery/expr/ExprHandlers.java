/*
 * Routes an expression to a handler by its runtime type. Only StringExpr is accepted, and
 * dispatchString writes nothing to the handler.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;

import org.xml.sax.SAXException;

public class ExprHandlers {

	public static void dispatch(Expr m, XmlSequenceHandler h) throws SAXException {
		if (m instanceof StringExpr) {
			dispatchString((StringExpr) m, h);
		} else if (m == null) {
			throw new NullPointerException(StripQualifiers.strip((qmExprClass != null ? qmExprClass : (qmExprClass = loadClass("com.tibco.xml.xquery.model.QmExpr"))).getName()));
		} else {
			Class mClass = m.getClass();
			// Any other expression type is rejected with its stripped class name.
			throw new IllegalArgumentException(StripQualifiers.strip(mClass.getName()));
		}
	}

	public static void dispatchString(StringExpr m, XmlSequenceHandler h) throws SAXException {
	}

	private static Class qmExprClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} //loadClass

}

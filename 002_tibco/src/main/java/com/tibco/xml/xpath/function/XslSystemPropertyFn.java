/*
 * Implements XSLT system-property(). The single argument is evaluated, reduced to an expanded
 * QName and looked up in a fixed set of keys in the XSLT namespace. An empty argument yields an
 * empty sequence, and a name outside the namespace or an unknown key yields a zero-length string.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.AtomizeFn;
import com.tibco.xml.xquery.impl.CoerceToString;

/**
 * Implements XSLT's system-property().
 */
class XslSystemPropertyFn extends FunctionCallBase {	

	/**
	 * These are built once and returned by reference for every vendor and vendor-url query.
	 */
	private static final XsString vendorName = new XsString("Example Vendor Ltd.");
	private static final XsString vendorUrl = new XsString("http://www.vendor.example");
	
	/**
	 * Constructor
	 * @param functionName Expanded Name of function.
	 * @param arguments Arguments to function.	 
	 */
	private XslSystemPropertyFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
				public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
					return new XslSystemPropertyFn(functionName, arguments);
				}
			};
	}
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (this.arguments.length != 1) {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}

		XmlSequence seq;
		try {
			seq = this.arguments[0].execute(focus, context);
		} 
		catch (ExprException e) {
			throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
		}

		if (seq.isEmpty()) {
			return ItemSequence.EMPTY;
		}
		
		// A one-item argument is atomized. If that yields exactly one atom, the atom is cast to a
		// QName with castAsQName, and a failed cast becomes an illegal-argument error.
		if (seq.isSingleton()) {
			XmlTypedValue tv = AtomizeFn.evaluate(seq, context.getLoadConfig(), context.isLegacyMode());
			
			if (tv.isEmpty()) {
				return ItemSequence.EMPTY;
			}
			if (tv.isSingleton()) {
				XmlAtomicValue av = tv.getAtom(0);
				
				try {
					ExpandedName EN = av.castAsQName(context);
					return systemProperty(EN.getNamespaceURI(), EN.getLocalName());
				}
				catch (XmlAtomicValueCastException e) {
					throw new FunctionCallExceptionIllegalArgument(functionName, e);
				}
			}
			else {
				// An item that atomizes to several atoms falls back to the string path. The whole
				// sequence is coerced to a string, parsed as a lexical QName and resolved to an
				// expanded name against the context.
				try {
					QName qname = QName.compile(CoerceToString.evaluate(seq, context));
					ExpandedName EN = qname.getExpandedName(context);
					return systemProperty(EN.getNamespaceURI(), EN.getLocalName());
				}
				catch (XmlAtomicValueParseException e) {
					throw new ExprException(e);
				}
			}
		}
		else {
			// Multi-item arguments take the same string path, and a parse failure is rethrown as
			// an ExprException wrapping the cause.
			try {
				QName qname = QName.compile(CoerceToString.evaluate(seq, context));
				ExpandedName EN = qname.getExpandedName(context);
				return systemProperty(EN.getNamespaceURI(), EN.getLocalName());
			}
			catch (XmlAtomicValueParseException e) {
				throw new ExprException(e);
			}
		}
	}
	
	private static XmlSequence systemProperty(String uri, String key) {
		// Only the XSLT namespace URI is recognised. The version key reports 1.0 and product-name
		// a fixed string, each built fresh on every call.
		if ("http://www.w3.org/1999/XSL/Transform".equals(uri)) {
			if ("version".equals(key)) {
				return new XsString("1.0");
			}
			else if ("vendor".equals(key)) {
				return vendorName;
			}
			else if ("vendor-url".equals(key)) {
				return vendorUrl;
			}
			else if ("product-name".equals(key)) {
				return new XsString("XSLT Processor");
			}
			else {
				return XsString.ZERO_LENGTH;
			}
		}
		else {
			return XsString.ZERO_LENGTH;			
		}
	}
}
